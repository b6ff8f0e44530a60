/*
 * Listens for connectivity and Wi-Fi state broadcasts and turns them into app events on the
 * default EventBus. When the active network is connected it posts a connected event, then asks
 * SpeedApiHelper for IP info; once a message reaches the handler passed in, it may set a
 * preference flag and starts two further fetches. Wi-Fi changes are de-duplicated through
 * lastWifiState, which lives on this receiver instance, so only a switch between enabled and
 * disabled is posted.
 */
package com.dalvetix.accurate.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.lannoto.BaseApp;
import com.lannoto.log.BoxLogger;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.util.SharedPrefsUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Network change receiver
 */

public class NetChangeReceiver extends BroadcastReceiver {

    // 100 is no valid wifi state, so the first enabled/disabled state is always posted
    private int lastWifiState = 100;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectMgr = (ConnectivityManager) BaseApp.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
            // Only a present, available network in the CONNECTED state counts; a null result (no
            // active network) or a CONNECTING state falls through to the error log.
            if (networkInfo != null && networkInfo.isAvailable()
                    && NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                EventBus.getDefault().post(AppConstants.NETWORK_CONNECTED_EVENT);
                // The sticky broadcast replayed on registration is no change: the server picked by hand stays.
                final boolean changed = !isInitialStickyBroadcast();
                // The no-argument Handler binds to the looper of the thread calling onReceive, so
                // the callback below runs on that thread when SpeedApiHelper sends it a message.
                SpeedApiHelper.fetchIpInfo(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (changed) SharedPrefsUtils.putPreference(BaseApp.getInstance(), AppConstants.SYSTEM_INFO_CACHE_KEY, AppConstants.SELECTED_SERVER_DEFAULT_KEY, true);
                        SpeedApiHelper.fetchBroadbandAccess();
                        SpeedApiHelper.fetchAllResources();
                    }
                });
            } else {
                BoxLogger.error("xxx 无网络");
            }
        }

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // A missing extra yields 0, the value of WIFI_STATE_DISABLING, which no case handles,
            // so nothing is posted and lastWifiState stays as it was.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLED: {
                    // Repeats are dropped: ENABLED, ENABLED, DISABLED posts two events, and
                    // intermediate states such as ENABLING never touch lastWifiState.
                    if (lastWifiState != wifiState) {
                        lastWifiState = wifiState;
                        EventBus.getDefault().post(AppConstants.WIFI_STATE_CHANGED_EVENT);
                    }
                    break;
                }
                case WifiManager.WIFI_STATE_DISABLED: {
                    if (lastWifiState != wifiState) {
                        lastWifiState = wifiState;
                        EventBus.getDefault().post(AppConstants.WIFI_STATE_CHANGED_EVENT);
                    }
                }
                break;
            }
        }
    }
}
