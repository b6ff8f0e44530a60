/*
 * Measures receive throughput during playback and sends rates to a Handler. start() takes baseline
 * byte counts and times, then a Timer runs sampleTask each second: what 4 carries the one-second
 * rate, what 2 the ten-second rate every tenth tick, and what 3 the average since start at tick
 * 300, after which the timer stops. reportFinalSpeed() sends the same what 3 average early. Byte
 * counts come from TrafficStats.getTotalRxBytes, or 0 when per-uid counting is unsupported.
 */
package com.lannoto.playback;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import com.lannoto.log.BoxLogger;

public class TrafficMonitor {

    private Timer timer;

    private int second = 0;
    private long startRxBytes = 0;
    private long startTime = 0;
    private long lastRxBytes10s = 0;
    private long lastTimeStamp10s = 0;
    private long lastRxBytes1s = 0;
    private long lastTimeStamp1s = 0;
    private boolean stopped = false;
    private Context context;

    public TrafficMonitor(Handler handler, Context context) {
        this.context = context;
        second = 0;
        this.handler = handler;
    }

    public void start() {
        // The per-uid query only tests for support; the value stored is the device-wide total, the
        // same one each sample reads.
        startRxBytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes());
        lastRxBytes10s = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes());
        lastRxBytes1s = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes());
        startTime = System.currentTimeMillis();
        lastTimeStamp10s = System.currentTimeMillis();
        lastTimeStamp1s = System.currentTimeMillis();
        timer = new Timer();
        // sampleTask is a single instance and a TimerTask cannot be scheduled again once scheduled
        // or cancelled, so start() can run only once per object.
        timer.schedule(sampleTask, 1000, 1000);
    }

    public void stop() {
        stopped = true;
        cancelTimer();
    }

    public void pause() {
        cancelTimer();
    }

    private void cancelTimer() {
        if (sampleTask != null) {
            sampleTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * second counts ticks since start() and drives the ten-second and 300-tick branches.
     */
    TimerTask sampleTask = new TimerTask() {
        @Override
        public void run() {
            second++;
            BoxLogger.d("视频播放时间1:" + second);
            long nowTotalRxBytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes());

            long nowTimeStamp = System.currentTimeMillis();
            // The zero-difference test skips the division when nothing arrived, as when counting
            // is unsupported; e.g. 2,500,000 bytes over 1,000 ms gives 2,500,000 bytes per second.
            long rateLong1s = nowTotalRxBytes - lastRxBytes1s == 0 ? 0 : ((nowTotalRxBytes - lastRxBytes1s) * 1000 / (nowTimeStamp - lastTimeStamp1s));
            lastTimeStamp1s = nowTimeStamp;
            lastRxBytes1s = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes());
            Message msgLong1s = new Message();
            msgLong1s.what = 4;
            msgLong1s.obj = rateLong1s;
            handler.sendMessage(msgLong1s);
            if (second % 10 == 0) {

                // Covers about ten ticks, e.g. 20,000,000 bytes over 10,000 ms gives 2,000,000
                // bytes per second.
                long rateLong10s = nowTotalRxBytes - lastRxBytes10s == 0 ? 0 : ((nowTotalRxBytes - lastRxBytes10s) * 1000 / (nowTimeStamp - lastTimeStamp10s));
                lastTimeStamp10s = nowTimeStamp;
                lastRxBytes10s = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes());
                Message msgLong10s = new Message();
                msgLong10s.what = 2;
                msgLong10s.obj = rateLong10s;
                handler.sendMessage(msgLong10s);
            }
            // Tick 300 is about five minutes; the average since start() goes out as what 3 and
            // sampling ends.
            if (second == 300) {
                long speedLong = nowTotalRxBytes - startRxBytes == 0 ? 0 : ((nowTotalRxBytes - startRxBytes) * 1000 / (nowTimeStamp - startTime));
                BoxLogger.d("nowTotalRxBytes=" + nowTotalRxBytes + " lastTotalRxBytes=" + startRxBytes + " nowTimeStamp=" + nowTimeStamp + "lastTimeStamp=" + startTime + "speed=" + speedLong);
                Message msgFinal = new Message();
                msgFinal.what = 3;
                msgFinal.obj = speedLong;
                BoxLogger.d("speedLong=" + msgFinal.obj);
                handler.sendMessage(msgFinal);
                cancelTimer();
            }
        }
    };

    private Handler handler;

    /**
     * Stops sampling and posts the average since start() at once, e.g. 60,000,000 bytes over
     * 30,000 ms gives 2,000,000 bytes per second.
     */
    public void reportFinalSpeed() {
        cancelTimer();
        long speedLong;
        long nowTotalRxBytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes());
        long nowTimeStamp = System.currentTimeMillis();
        speedLong = nowTotalRxBytes - startRxBytes == 0 ? 0 : ((nowTotalRxBytes - startRxBytes) * 1000 / (nowTimeStamp - startTime));
        BoxLogger.d("nowTotalRxBytes=" + nowTotalRxBytes + " lastTotalRxBytes=" + startRxBytes + " nowTimeStamp=" + nowTimeStamp + "lastTimeStamp=" + startTime + "speed=" + speedLong);
        Message msgFinal = new Message();
        msgFinal.what = 3;
        msgFinal.obj = speedLong;
        BoxLogger.d("speedLong=" + msgFinal.obj);
        handler.sendMessage(msgFinal);
    }
}
