/*
 * One process-wide limit shared by all callers. The first call passes because lastTime starts at
 * 0, and later calls pass only 3000 ms after the last pass. synchronized keeps the check and the
 * update atomic.
 */
package com.lannoto.util;

/**
 * 限频：距上一次放行超过固定间隔才再放行
 */
public class RateLimiter {

    private static final long INTERVAL_MS = 3000L;

    private static long lastTime;

    public static synchronized boolean isIntervalElapsed() {
        long now = System.currentTimeMillis();
        if (now - lastTime >= INTERVAL_MS) {
            lastTime = now;
            return true;
        }
        return false;
    }
}
