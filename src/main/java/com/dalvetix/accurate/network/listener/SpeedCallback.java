package com.dalvetix.accurate.network.listener;

/**
 * Listener receiving the signal level and its strength in dBm on each update.
 */
public interface SpeedCallback {

    void onUpdate(int level, int dbm);
}
