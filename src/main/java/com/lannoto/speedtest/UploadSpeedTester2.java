/*
 * Measures upload speed by polling the shared UploadSpeedTester.totalUploadBytes counter from a
 * Timer every 200 ms until tick 75. When BaseApp's type is 2, ticks 1 to 20 report warm-up
 * seconds. Ticks 21 to 74 then compute a scaled per-tick rate, a running average since tick 20, a
 * peak before tick 71 and one-second averages, and at tick 70 a trimmed mean of those averages
 * replaces the peak. For other types, only an unscaled per-tick rate feeds the peak. Every type
 * ends at tick 75 with the average since tick 25, message 5 and a posted result.
 */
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
 * EventBus. tick counts timer ticks, so ticksPerSecond * 4 = 20 ticks is 4 s of
 * warm-up and 75 ticks is 15 s in all.
 */
public class UploadSpeedTester2 {

    /**
     * Shared with the caller and posted on EventBus; each tick writes into it from the Timer
     * thread.
     */
    private SpeedResult result;
    /**
     * Receives message 5 at tick 75.
     */
    private Handler notifyHandler;
    /**
     * Timer ticks since the task started, 200 ms each.
     */
    private int tick = 0;
    /**
     * Counter value at the previous tick; both speed paths use the growth since it.
     */
    private long lastTxBytes = 0;
    private long startTxBytes = 0;
    private long lastTimeStamp = 0;
    private long startTimeStamp = 0;
    /**
     * Baseline captured at tick 25 for the final average computed at tick 75.
     */
    private long txBytesAtPhase = 0;
    private long timeStampAtPhase = 0;

    /**
     * Baseline captured at tick 20, for type 2 only, for the running average.
     */
    private long txBytesAtMid = 0;
    private long timeStampAtMid = 0;

    public static int ticksPerSecond = 5;

    /**
     * Up to five per-tick speeds that make one one-second average; sampleSum is their total.
     */
    private List<Long> speedSamples = new ArrayList<Long>();
    /**
     * One-second averages; middleSum totals the six that are kept once ten exist.
     */
    private List<Long> middleSpeeds = new ArrayList<Long>();
    private long sampleSum = 0;
    private long middleSum = 0;

    TimerTask task;

    private Timer timer;

    public UploadSpeedTester2(Handler notifyHandler, SpeedResult result) {
        this.notifyHandler = notifyHandler;
        this.result = result;
    }

    /**
     * Snapshots the counter and time as both the start and the previous values, then runs
     * SampleTask at once and then every 200 ms on a new Timer.
     */
    public void start() {
        this.startTxBytes = this.lastTxBytes = UploadSpeedTester.totalUploadBytes;
        this.startTimeStamp = this.lastTimeStamp = System.currentTimeMillis();
        this.task = new SampleTask();

        this.timer = new Timer();
        this.timer.schedule(this.task, 0, 200L);
    }

    /**
     * 作用：停止计时器
     */
    private void cancelTimer() {
        // Nulls task and timer after cancelling them, so later calls find nothing to cancel; purge
        // clears cancelled tasks from the queue.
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


    /**
     * Cancels sampling and posts the result with downState -2 at once; a tick that is already
     * running can still post after this.
     */
    public void stop() {
        cancelTimer();
        result.setDownState(-2);
        EventBus.getDefault().post(result);
    }

    /**
     * Runs once per tick on the Timer thread; the type-2 block builds the detailed figures, and
     * the tail after it runs for every type.
     */
    private class SampleTask extends TimerTask {
        @Override
        public void run() {
            tick++;
            long speed = 0;
            long currentTimeMillis = System.currentTimeMillis();
            // Kept for the other types' peak below, which runs after lastTimeStamp moves on.
            long tickStartMillis = lastTimeStamp;
            long nowTotalTxBytes = UploadSpeedTester.totalUploadBytes;

            BoxLogger.debug("nowTotalTxBytes=" + nowTotalTxBytes + " lastTotalTxBytes=" + lastTxBytes);

            // Bytes uploaded during this tick; both the scaled and the unscaled speed use it.
            long txBytesSinceLastTick = nowTotalTxBytes - lastTxBytes;

            if (BaseApp.getInstance().getType() == 2) {
                // Tick 20, the last warm-up tick, sets the baseline for the running average.
                if (tick == (ticksPerSecond * 4)) {
                    txBytesAtMid = UploadSpeedTester.totalUploadBytes;
                    timeStampAtMid = System.currentTimeMillis();
                }

                // Ticks 21 to 74 measure; tick 75 misses both branches and is handled only by the
                // tail.
                if (tick > (ticksPerSecond * 4) && tick != (ticksPerSecond * 15)) {
                    //测速时间到
                    result.setNow_state(4);

                    if (currentTimeMillis - lastTimeStamp == 0) {
                        speed = 0;
                    } else {
                        // Per-second rate times DeviceInfo.scale; 40000 bytes in 200 ms with a
                        // scale of 1 gives 200000.
                        speed = (long) (1000 * txBytesSinceLastTick * DeviceInfo.scale / (currentTimeMillis - lastTimeStamp));
                    }

                    BoxLogger.debug("上传流量" + " nowTotalTxBytes=" + nowTotalTxBytes + " lastTotalTxBytes=" + lastTxBytes);
                    BoxLogger.debug("上传时间" + "lastTimeStamp=" + lastTimeStamp + " nowTimeStamp=" + currentTimeMillis + " speed=" + speed);

                    result.setNow_speed(speed);

                    result.setIsUpload(true);

                    long allSpeed = 0;

                    if (currentTimeMillis - timeStampAtMid == 0) {
                        allSpeed = 0;
                    } else {

                        // Rate over all bytes since tick 20; a negative result, as when the
                        // counter is below the baseline, is reported as 0.
                        allSpeed = (long) (1000 * (nowTotalTxBytes - txBytesAtMid) * DeviceInfo.scale / (currentTimeMillis - timeStampAtMid));
                        if (allSpeed < 0) {
                            allSpeed = 0;
                        }
                    }
                    result.setSvg_up_rate(allSpeed);

                    if (speed > result.getMax_up_rate()) {
                        // Only ticks before 71 can set the peak.
                        if (tick < (ticksPerSecond * 15) - 4) {
                            BoxLogger.debug("setMax_up_ratedddddddd=" + speed);
                            result.setMax_up_rate(speed);
                        }
                    }

                    if (speedSamples != null) {
                        speedSamples.add(speed);
                        sampleSum += speed;
                    }

                    // Five samples close one window; sampleSum / 5 is its mean, and the sort does
                    // not change it.
                    if (middleSpeeds != null && speedSamples != null && speedSamples.size() == 5) {
                        Collections.sort(speedSamples);
                        long averageSpeed = sampleSum / 5;
                        BoxLogger.debug("currentTime   ============" + averageSpeed);
                        middleSpeeds.add(averageSpeed);
                    }

                    // Ticks 21 to 74 give 54 samples, so the tenth average lands on tick 70, the
                    // only tick that also passes tick < 71; this block runs once.
                    if (middleSpeeds != null && middleSpeeds.size() == 10) {
                        if (tick < (ticksPerSecond * 15) - 4) {
                            Collections.sort(middleSpeeds);
                            BoxLogger.error("上传  downMiddleList   ============" + middleSpeeds.toString());
                            for (int i = 0; i < middleSpeeds.size(); i++) {
                                // Sums sorted indices 3 to 8, dropping the three lowest and the
                                // highest; six values of 100 each give middleAverage = 100, which replaces
                                // the peak.
                                if (i >= 3 && i < 9) {
                                    middleSum = middleSum + middleSpeeds.get(i);
                                    BoxLogger.debug("上传值======" + (middleSpeeds.get(i)));
                                }
                            }
                            long middleAverage = (middleSum / 6);
                            BoxLogger.error("num=====上传测试结束======" + middleAverage);
                            result.setMax_up_rate(middleAverage);
                        }
                    }

                    // With msg_type 3, each window's mean becomes now_speed and is posted, about
                    // once a second.
                    if (result.msg_type == 3) {
                        //上传
                        if (speedSamples != null && speedSamples.size() == 5) {
                            long averageSpeed = sampleSum / 5;
                            result.setNow_speed(averageSpeed); // 用5次采样的平均值作为实时速度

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
                    if (tick <= (ticksPerSecond * 4)) {

                        // State 5 marks upload warm-up; with msg_type 3, sec is the number of
                        // whole seconds, tick / 5.
                        result.setNow_state(5);
                        if (result.msg_type == 3) {
                            //上传
                            result.setSec(tick / ticksPerSecond);
                            EventBus.getDefault().post(result);
                        }
                    }
                }
            }




            // 结束
            lastTxBytes = nowTotalTxBytes;
            // Moved here before the tail runs, which is why the tail reads tickStartMillis for its
            // own rate.
            lastTimeStamp = currentTimeMillis;
            // The literal 75 equals ticksPerSecond * 15 only while ticksPerSecond is 5.
            if (tick == 75) {
                // Average from tick 25 to tick 75, about 10 s, which replaces the running average
                // from tick 20; 5000000 bytes over 10000 ms with a scale of 1 gives 500000.
                long allSpeed = (long) (1000 * (nowTotalTxBytes - txBytesAtPhase) * DeviceInfo.scale / (currentTimeMillis - timeStampAtPhase));
                BoxLogger.debug("nowTotalTxBytes=" + nowTotalTxBytes + " totalTxBytes5=" + txBytesAtPhase
                        + " nowTimeStamp=" + currentTimeMillis + " timeStamp5=" + timeStampAtPhase);

                result.setSvg_up_rate(allSpeed);
                // Message 5 reports the upload phase done; cancelling the timer from inside its
                // own task stops it after this run.
                notifyHandler.sendEmptyMessage(5);
                cancelTimer();
                result.isFinish = true;
                EventBus.getDefault().post(result);
            } else {
                // Ticks 21 to 74, for every type.
                if (tick > 20) {
                    if (currentTimeMillis - tickStartMillis == 0) {
                        speed = 0;
                    } else {
                        // Unscaled rate: bytes this tick per second, without DeviceInfo.scale;
                        // 40000 bytes over 200 ms gives 200000.
                        speed = 1000 * txBytesSinceLastTick / (currentTimeMillis - tickStartMillis);
                    }
                    //第25秒开始
                    if (tick == 25) {
                        // Captured once, at tick 25, five ticks into measuring.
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
