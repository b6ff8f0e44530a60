/*
 * Turns measured values into display text: a percent into a fixed label chosen by band, and a
 * network type plus signal value into a tip built from string resources. Resources come from the
 * MyApplication singleton, so getTestTips needs that instance to exist.
 */
package com.dalvetix.accurate.util;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;

import com.dalvetix.accurate.R;
import com.dalvetix.accurate.activity.MyApplication;

public class SignalTips {
    /**
     * Bands are half-open [low, high); for example 25.0 falls in [20, 30) and returns "32%", and
     * exactly 100.0 returns "77%". Negative input or NaN matches no band and yields the empty
     * string.
     */
    public static String getPercentLabel(float percent) {
        if (percent >= 0.0f && percent < 5.0f) {
            return "5%";
        }
        if (percent >= 5.0f && percent < 10.0f) {
            return "16%";
        }
        if (percent >= 10.0f && percent < 20.0f) {
            return "22%";
        }
        if (percent >= 20.0f && percent < 30.0f) {
            return "32%";
        }
        if (percent >= 30.0f && percent < 50.0f) {
            return "43%";
        }
        if (percent >= 50.0f && percent < 80.0f) {
            return "56%";
        }
        if (percent >= 80.0f && percent < 100.0f) {
            return "65%";
        }
        if (percent >= 100.0f && percent < 200.0f) {
            return "77%";
        }
        if (percent >= 200.0f && percent < 300.0f) {
            return "84%";
        }
        if (percent >= 300.0f) {
            return "96%";
        }
        return "";
    }

    @SuppressLint("StringFormatMatches")
    public static String getTestTips(int netType, int signal) {
        String netTips = MyApplication.getInstance().getResources().getString(R.string.move_tips);
        String dbTips = "";
        // netType is as returned by DeviceInfo.getNetworkType. Any type other than Wi-Fi,
        // including -1 for no network, keeps the mobile tip.
        if (netType == ConnectivityManager.TYPE_WIFI) {
            netTips = MyApplication.getInstance().getResources().getString(R.string.wifi_tips);
        }
        // Bands: below -100 poor, [-100, -80) general, [-80, -50) better, [-50, 0) good; for
        // example -85 picks general_tips. A value of 0 or more matches none and leaves dbTips
        // empty, so only the network tip is returned.
        if (signal < -100) {
            dbTips = MyApplication.getInstance().getResources().getString(R.string.poor_tips);
        } else if (signal >= -100 && signal < -80) {
            dbTips = MyApplication.getInstance().getResources().getString(R.string.general_tips);
        } else if (signal >= -80 && signal < -50) {
            dbTips = MyApplication.getInstance().getResources().getString(R.string.better_tips);
        } else if (signal >= -50 && signal < 0) {
            dbTips = MyApplication.getInstance().getResources().getString(R.string.good_tips);
        }
        // The two tips are joined with no separator.
        return netTips + dbTips;
    }
}
