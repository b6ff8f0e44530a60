package com.lannoto.speedtest;

import android.os.Handler;

import com.lannoto.BaseApp;
import com.lannoto.util.DeviceInfo;
import com.lannoto.log.BoxLogger;
import com.lannoto.test.bean.SpeedResult;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Samples the shared upload byte counter every 200 ms and publishes rates through result via
 * EventBus. Despite its name, second counts timer ticks, so phaseSeconds * 4 = 20 ticks is 4 s of
 * warm-up and 75 ticks is 15 s in all.
 */
public class UploadSpeedTester2 {

    private SpeedResult result;
    private Handler notifyHandler;
    private int second = 0;
    private long lastTxBytes = 0;
    private long startTxBytes = 0;
    private long lastTimeStamp = 0;
    private long startTimeStamp = 0;
    private long txBytesAtPhase = 0;
    private long timeStampAtPhase = 0;

    private long txBytesAtMid = 0;
    private long timeStampAtMid = 0;

    public static int phaseSeconds = 5;

    private List<Long> speedSamples = new ArrayList<Long>();
    private List<Long> middleSpeeds = new ArrayList<Long>();
    private long sampleSum = 0;
    private long middleSum = 0;

    TimerTask task;

    private Timer timer;

    public UploadSpeedTester2(Handler notifyHandler, SpeedResult result) {
        this.notifyHandler = notifyHandler;
        this.result = result;
    }

    public void start() {
        // Rates are differences of the cumulative counter, so the baseline is read before the
        // first tick.
        this.startTxBytes = this.lastTxBytes = UploadSpeedTester.totalUploadBytes;
        this.startTimeStamp = this.lastTimeStamp = System.currentTimeMillis();
        this.task = new UploadTask();

        this.timer = new Timer();
        // The first tick runs at once; run() executes on the Timer thread, so result is changed
        // and posted from that thread.
        this.timer.schedule(this.task, 0, 200L);
    }

    /**
     * 作用：停止计时器
     */
    private void cancelTimer() {
        // The null checks let stop() and the final tick both call this without failing.
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
    }


    public void stop() {
        cancelTimer();
        result.setDownState(-2);
        EventBus.getDefault().post(result);
    }

    private class UploadTask extends TimerTask {
        @Override
        public void run() {
            second++;
            long speed = 0;
            long currentTimeMillis = System.currentTimeMillis();
            // Kept for the other types' peak below, which runs after lastTimeStamp moves on.
            long tickStartMillis = lastTimeStamp;
            long nowTotalTxBytes = UploadSpeedTester.totalUploadBytes;

            BoxLogger.debug("nowTotalTxBytes=" + nowTotalTxBytes + " lastTotalTxBytes=" + lastTxBytes);

            long nowTxTytes = nowTotalTxBytes - lastTxBytes;

            // Sampling and warm-up updates happen only for app type 2; other types only reach the
            // finishing step below.
            if (BaseApp.getInstance().getType() == 2) {
                // Baseline for the running average, taken on the last warm-up tick (tick 20).
                if (second == (phaseSeconds * 4)) {
                    txBytesAtMid = UploadSpeedTester.totalUploadBytes;
                    timeStampAtMid = System.currentTimeMillis();
                }

                // Measurement covers ticks 21 to 74; tick 75 is left to the finishing step.
                if (second > (phaseSeconds * 4) && second != (phaseSeconds * 15)) {
                    //测速时间到
                    result.setNow_state(4);

                    if (currentTimeMillis - lastTimeStamp == 0) {
                        speed = 0;
                    } else {
                        // Bytes per millisecond times 1000, then scaled: 50,000 bytes in 200 ms
                        // gives 250,000 before DeviceInfo.scale.
                        speed = (long) (1000 * nowTxTytes * DeviceInfo.scale / (currentTimeMillis - lastTimeStamp));
                    }

                    BoxLogger.debug("上传流量" + " nowTotalTxBytes=" + nowTotalTxBytes + " lastTotalTxBytes=" + lastTxBytes);
                    BoxLogger.debug("上传时间" + "lastTimeStamp=" + lastTimeStamp + " nowTimeStamp=" + currentTimeMillis + " speed=" + speed);

                    result.setNow_speed(speed);

                    result.setIsUpload(true);

                    long allSpeed = 0;

                    if (currentTimeMillis - timeStampAtMid == 0) {
                        allSpeed = 0;
                    } else {

                        allSpeed = (long) (1000 * (nowTotalTxBytes - txBytesAtMid) * DeviceInfo.scale / (currentTimeMillis - timeStampAtMid));
                        // Clamped so a counter that falls below the mid baseline never yields a
                        // negative average.
                        if (allSpeed < 0) {
                            allSpeed = 0;
                        }
                    }
                    result.setSvg_up_rate(allSpeed);

                    if (speed > result.getMax_up_rate()) {
                        // Peaks from the last four measuring ticks (71 to 74) are not recorded.
                        if (second < (phaseSeconds * 15) - 4) {
                            BoxLogger.debug("setMax_up_ratedddddddd=" + speed);
                            result.setMax_up_rate(speed);
                        }
                    }

                    if (speedSamples != null) {
                        speedSamples.add(speed);
                        sampleSum += speed;
                    }

                    // Five 200 ms samples make one per-second average; the sort does not change
                    // the sum.
                    if (middleSpeeds != null && speedSamples != null && speedSamples.size() == 5) {
                        Collections.sort(speedSamples);
                        long currentTime = sampleSum / 5;
                        BoxLogger.debug("currentTime   ============" + currentTime);
                        middleSpeeds.add(currentTime);
                    }

                    // Ticks 21 to 74 give 54 samples, so the tenth average lands on tick 70, the
                    // only tick that also passes second < 71; this block runs once.
                    if (middleSpeeds != null && middleSpeeds.size() == 10) {
                        if (second < (phaseSeconds * 15) - 4) {
                            Collections.sort(middleSpeeds);
                            BoxLogger.error("上传  downMiddleList   ============" + middleSpeeds.toString());
                            for (int i = 0; i < middleSpeeds.size(); i++) {
                                // Sums sorted indices 3 to 8, dropping the three lowest and the
                                // highest; six values of 100 each give num = 100, which replaces
                                // the peak.
                                if (i >= 3 && i < 9) {
                                    middleSum = middleSum + middleSpeeds.get(i);
                                    BoxLogger.debug("上传值======" + (middleSpeeds.get(i)));
                                }
                            }
                            long num = (middleSum / 6);
                            BoxLogger.error("num=====上传测试结束======" + num);
                            result.setMax_up_rate(num);
                        }
                    }

                    if (result.msg_type == 3) {
                        //上传
                        if (speedSamples != null && speedSamples.size() == 5) {
                            long currentTime = sampleSum / 5;
                            result.setNow_speed(currentTime); // 用5次采样的平均值作为实时速度

                            EventBus.getDefault().post(result); //实时发生
                            speedSamples.clear();
                            sampleSum = 0;
                        }
                    } else if (speedSamples != null && speedSamples.size() == 5) {
                        // Other types post nothing here, but the window still resets for the next
                        // per-second average.
                        speedSamples.clear();
                        sampleSum = 0;
                    }

                } else {
                    //开始预热
                    if (second <= (phaseSeconds * 4)) {

                        result.setNow_state(5);
                        if (result.msg_type == 3) {
                            //上传
                            result.setSec(second / phaseSeconds);
                            EventBus.getDefault().post(result);
                        }
                    }
                }
            }




            // 结束
            lastTxBytes = nowTotalTxBytes;
            lastTimeStamp = currentTimeMillis;
            // The literal 75 equals phaseSeconds * 15 only while phaseSeconds is 5.
            if (second == 75) {
                // Average over ticks 25 to 75, from the baseline stored at tick 25 below.
                long allSpeed = (long) (1000 * (nowTotalTxBytes - txBytesAtPhase) * DeviceInfo.scale / (currentTimeMillis - timeStampAtPhase));
                BoxLogger.debug("nowTotalTxBytes=" + nowTotalTxBytes + " totalTxBytes5=" + txBytesAtPhase
                        + " nowTimeStamp=" + currentTimeMillis + " timeStamp5=" + timeStampAtPhase);

                result.setSvg_up_rate(allSpeed);
                notifyHandler.sendEmptyMessage(5);
                // Cancelling inside run() lets this tick finish; no later tick runs.
                cancelTimer();
                result.isFinish = true;
                EventBus.getDefault().post(result);
            } else {
                if (second > 20) {
                    if (currentTimeMillis - tickStartMillis == 0) {
                        speed = 0;
                    } else {
                        speed = 1000 * nowTxTytes / (currentTimeMillis - tickStartMillis);
                    }
                    //第25秒开始
                    if (second == 25) {
                        txBytesAtPhase = UploadSpeedTester.totalUploadBytes;
                        timeStampAtPhase = System.currentTimeMillis();
                    }

                    // Type 2 took its peak, and the median that replaces it, above.
                    if (BaseApp.getInstance().getType() != 2 && speed > result.getMax_up_rate()) {
                        result.setMax_up_rate(speed);
                    }


                }
            }
        }
    }
}
