package com.dalvetix.accurate.network.listener;

/**
 * Listener receiving a status value and a sum on each update.
 */
public interface SpeedCallback {

    void onUpdate(int status, int sum);
}
