package com.dalvetix.accurate.util;

import android.annotation.SuppressLint;

import com.dalvetix.accurate.R;
import com.dalvetix.accurate.activity.MyApplication;

public class SignalTips {
    /**
     * Buckets the value into fixed labels, with each lower bound inclusive and upper bound
     * exclusive. Negative input and NaN match no bucket and yield "".
     */
    public static String getPercentLabel(float myPercent) {
        if (myPercent >= 0.0f && myPercent < 5.0f) {
            return "5%";
        }
        if (myPercent >= 5.0f && myPercent < 10.0f) {
            return "16%";
        }
        if (myPercent >= 10.0f && myPercent < 20.0f) {
            return "22%";
        }
        if (myPercent >= 20.0f && myPercent < 30.0f) {
            return "32%";
        }
        if (myPercent >= 30.0f && myPercent < 50.0f) {
            return "43%";
        }
        if (myPercent >= 50.0f && myPercent < 80.0f) {
            return "56%";
        }
        if (myPercent >= 80.0f && myPercent < 100.0f) {
            return "65%";
        }
        if (myPercent >= 100.0f && myPercent < 200.0f) {
            return "77%";
        }
        if (myPercent >= 200.0f && myPercent < 300.0f) {
            return "84%";
        }
        if (myPercent >= 300.0f) {
            return "96%";
        }
        return "";
    }

    @SuppressLint("StringFormatMatches")
    public static String getTestTips(int netType, int signal) {
        String netTips = MyApplication.getInstance().getResources().getString(R.string.move_tips);
        String dbTips = "";
        // 1 is ConnectivityManager.TYPE_WIFI, as returned by DeviceInfo.getNetworkType. Any other
        // type, including -1 for no network, keeps the mobile tip.
        if (netType == 1) {
            netTips = MyApplication.getInstance().getResources().getString(R.string.wifi_tips);
        }
        // Ranges include the lower bound and exclude the upper bound. A signal of 0 or above gets
        // no quality tip, so only the network tip is returned.
        if (signal < -100) {
            dbTips = MyApplication.getInstance().getResources().getString(R.string.poor_tips);
        } else if (signal >= -100 && signal < -80) {
            dbTips = MyApplication.getInstance().getResources().getString(R.string.general_tips);
        } else if (signal >= -80 && signal < -50) {
            dbTips = MyApplication.getInstance().getResources().getString(R.string.better_tips);
        } else if (signal >= -50 && signal < 0) {
            dbTips = MyApplication.getInstance().getResources().getString(R.string.good_tips);
        }
        return netTips + dbTips;
    }
}
