/*
 * Measures download speed by polling the shared DownloadSpeedTester.totalDownloadBytes counter
 * from a Timer every 200 ms for 75 ticks, about 15 s. Ticks 1 to 20 are warm-up that only report
 * elapsed seconds. Ticks 21 to 74 compute a scaled per-tick rate, a running average since tick 20
 * and a peak held before tick 71, and each five samples fold into one one-second average. At tick
 * 75 the middle six of the ten one-second averages become the final average, notifyHandler gets
 * message 4 and the result is posted on EventBus. stop() instead cancels the timer and posts an
 * interrupted result after a delay.
 */
package com.lannoto.speedtest;

import android.os.Handler;
import android.os.Message;

import com.lannoto.util.DeviceInfo;
import com.lannoto.log.BoxLogger;
import com.lannoto.test.bean.SpeedResult;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadSpeedTester2 {

    /**
     * Receives message 4 when the run reaches tick 75.
     */
    private Handler notifyHandler;
    /**
     * Timer ticks since start(), 200 ms each, so with ticksPerSecond at 5, tick 20 ends warm-up
     * and tick 75 ends the test.
     */
    private int tick = 0;
    private long lastRxBytes = 0;
    private long lastTimeStamp = 0;

    /**
     * Counter value and time captured at tick 25.
     */
    private long rxBytesAtPhase = 0;
    private long timeStampAtPhase = 0;

    /**
     * Baseline at tick 20 for the running average written to svg_down_rate on each measuring tick.
     */
    private long rxBytesAtMid = 0;
    private long timeStampAtMid = 0;

    public static int tickMillis = 1000;
    /**
     * Every phase boundary is a multiple of this, but the 200 ms period in start() is fixed, so
     * the two agree only while it is 5.
     */
    public static int ticksPerSecond = 5;

    TimerTask task;
    private Timer timer;
    private SpeedResult result;

    /**
     * Counter value at the previous tick; the per-tick speed is the growth since it.
     */
    private long prevRxBytes = 0;

    /**
     * Up to five per-tick speeds, the window for one one-second average; sampleSum is their total.
     */
    private List<Long> speedSamples = new ArrayList<Long>();
    /**
     * One-second averages, ten of them by tick 75; middleSum totals the six kept at the end.
     */
    private List<Long> middleSpeeds = new ArrayList<Long>();
    private long sampleSum = 0;
    private long middleSum = 0;

    public DownloadSpeedTester2(SpeedResult result, Handler notifyHandler) {
        this.result = result;
        this.notifyHandler = notifyHandler;
    }


    /**
     * Resets the run state, snapshots the byte counter and time, and schedules SampleTask at once
     * and then every 200 ms on a fresh Timer, cancelling any earlier timer so that only one task
     * samples.
     */
    public void start() {

        // Drops the ticks, samples and sums left from an earlier run.
        if (speedSamples != null) {
            speedSamples.clear();
        }
        middleSpeeds.clear();
        tick = 0;
        sampleSum = 0;
        middleSum = 0;

        // lastRxBytes keeps this start value, so rxBytesSinceStart is bytes since start and is only
        // logged; prevRxBytes moves every tick and drives speed.
        lastRxBytes = DownloadSpeedTester.totalDownloadBytes;
        prevRxBytes = DownloadSpeedTester.totalDownloadBytes;

        lastTimeStamp = System.currentTimeMillis();
        task = new SampleTask();

        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        timer.schedule(this.task, 0, 200L);

    }


    /**
     * 作用：停止计时器
     */
    private void cancelTimer() {
        // Nulls task and timer after cancelling them, so a repeated call or start() finds nothing
        // left to cancel; purge drops cancelled tasks from the timer's queue.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Ends the run early; a tick that is already running can still finish and post.
     */
    public void stop() {
        cancelTimer();
        // The final result is posted after DeviceInfo.interruptDelayMillis ms through handler, not straight
        // from here.
        handler.sendEmptyMessageDelayed(6, DeviceInfo.interruptDelayMillis);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this tester; it ignores msg.what and marks the result interrupted with downState -2 and
     * isFinish set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            result.setDownState(-2);
            result.isFinish = true;
            EventBus.getDefault().post(result);
        }
    };


    /**
     * Runs on the Timer thread once per tick and writes into result, which EventBus subscribers
     * read.
     */
    private class SampleTask extends TimerTask {

        @Override
        public void run() {
            tick++;
            long speed = 0;

            long timeStamp = System.currentTimeMillis();
            long nowRxBytes = DownloadSpeedTester.totalDownloadBytes;

            long rxBytesSinceStart = nowRxBytes - lastRxBytes;

            // Tick 20, the last warm-up tick, fixes the baseline for the running average.
            if (tick == ticksPerSecond * 4) {
                rxBytesAtMid = DownloadSpeedTester.totalDownloadBytes;
                timeStampAtMid = System.currentTimeMillis();
            }

            // Measuring ticks are 21 to 74; tick 75 falls into the else branch, where the warm-up
            // test fails, so that tick only finishes the run below.
            if (tick > (ticksPerSecond * 4) && tick != (ticksPerSecond * 15)) {
                result.setNow_state(3);
                if (timeStamp - lastTimeStamp == 0) {
                    speed = 0;
                } else {
                    // Bytes since the previous tick over the elapsed ms, times 1000 for a
                    // per-second rate, scaled by DeviceInfo.scale; 50000 bytes in 200 ms with a
                    // scale of 1 gives 250000.
                    speed = (long) (1000 * (nowRxBytes - prevRxBytes) * DeviceInfo.scale / (timeStamp - lastTimeStamp));

                }

                BoxLogger.debug("下载速度："+"tmpRxTytes=" + rxBytesSinceStart + "  nowTimeStamp=" + timeStamp + " lastTimeStamp=" + lastTimeStamp+" speed="+speed);
                result.setNow_speed(speed);
                result.setIsUpload(false);
                long allSpeed = 0;
                if (timeStamp - timeStampAtMid == 0) {
                    allSpeed = 0;
                } else {
                    // Average since tick 20, rewritten each tick; at tick 75 the trimmed average
                    // replaces it.
                    allSpeed = (long) (1000 * (nowRxBytes - rxBytesAtMid) * DeviceInfo.scale / (timeStamp - timeStampAtMid));
                }
                result.setSvg_down_rate(allSpeed);
                if (speed > result.getMax_down_rate()) {
                    // The peak is kept only before tick 71, so the last four measuring ticks
                    // cannot raise it.
                    if (tick < (ticksPerSecond * 15) - 4) {
                        BoxLogger.debug("getMax_down_rate=" + speed);
                        result.setMax_down_rate(speed);
                    }
                }

                BoxLogger.debug("speed   ============" + speed);

                if (speedSamples != null) {
                    speedSamples.add(speed);
                    sampleSum += speed;
                }

                // Five samples close one window, and sampleSum / 5 becomes one one-second average;
                // the sort does not change that mean.
                if (middleSpeeds != null && speedSamples != null && speedSamples.size() == 5) {
                    Collections.sort(speedSamples);

                    long averageSpeed = sampleSum / 5;
                    BoxLogger.debug("currentTime   ============" + averageSpeed);
                    middleSpeeds.add(averageSpeed);
                }
            } else {
                //开始预热
                if (tick <= (ticksPerSecond * 4)) {

                    // State 6 marks warm-up; with msg_type 3, sec is the number of whole seconds
                    // elapsed, so ticks 5 to 9 give 1.
                    result.setNow_state(6);
                    if (result.msg_type == 3) {
                        result.setSec(tick / ticksPerSecond);
                        EventBus.getDefault().post(result);
                    }
                }

            }

            // Posts the live speed every fifth measuring tick, about once a second, when msg_type
            // is 3; the window resets for every msg_type.
            if (result.msg_type == 3) {
                //下载
                if (speedSamples != null && speedSamples.size() == 5) {
                    long averageSpeed = sampleSum / 5;
                    result.setNow_speed(averageSpeed); // 用5次采样的平均值作为实时速度

                    EventBus.getDefault().post(result); //实时发生
                    speedSamples.clear();
                    sampleSum = 0;
                }
            } else if (speedSamples != null && speedSamples.size() == 5) {
                speedSamples.clear();
                sampleSum = 0;
            }



            // Advanced after both speed paths, so the next tick measures only its own 200 ms.
            prevRxBytes = nowRxBytes;
            lastTimeStamp = timeStamp;

             // The 54 measuring ticks make ten full windows, the tenth closing at tick 70, so
             // after a fresh start the list holds ten here.
             if (tick == ticksPerSecond * 15) {
                 BoxLogger.debug("结束");
                if (middleSpeeds != null && middleSpeeds.size() == 10) {
                    Collections.sort(middleSpeeds);
                    for (int i = 0; i < middleSpeeds.size(); i++) {
                        // On the sorted list, indices 3 to 8 leave out the three lowest averages
                        // and the single highest; six kept values of 100 each give 100.
                        if (i >= 3 && i < 9) {
                            middleSum = middleSum + middleSpeeds.get(i);
                        }
                    }
                    long middleAverage = (middleSum / 6);
                    BoxLogger.error("num=====下载测试结束平均值======" + middleAverage);
                    result.setSvg_down_rate(middleAverage);
                }
                // Message 4 tells notifyHandler the download phase is done; the timer is cancelled
                // from inside its own task, which stops it after this run.
                notifyHandler.sendEmptyMessage(4);
                cancelTimer();
                result.setIsDownloadFinish(true);
                EventBus.getDefault().post(result);
            }else {
                if (tick > (ticksPerSecond * 4)) {
                    // At tick 25 the counter value and time are captured as a second baseline.
                    if (tick == ticksPerSecond * 5) {
                        rxBytesAtPhase = DownloadSpeedTester.totalDownloadBytes;
                        timeStampAtPhase = System.currentTimeMillis();

                    }
                    if (speed > result.getMax_down_rate()) {
                        if (tick < (ticksPerSecond * 15) - 4) {
                            result.setMax_down_rate(speed);
                        }
                    }
                }

            }
        }
    }
}
