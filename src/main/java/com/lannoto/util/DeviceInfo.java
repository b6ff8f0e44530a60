/*
 * Static helpers that read device identifiers, build strings and the app version from Android
 * services, plus shared constants. Each getter takes a Context where it needs a system service or
 * a package lookup; Build values need none. The error-code constants are boxed Integer and Long
 * rather than primitives, which matters when comparing them with == or using them as map keys.
 */
package com.lannoto.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息和几个共用的码值
 */
public class DeviceInfo {

    /**
     * 中断测试后，延迟多少毫秒再发出结果
     */
    public static final long interruptDelayMillis = 1000L;

    /**
     * 速率的倍数
     */
    public static final double scale = 1.0;

    /**
     * TcpPinger 测试异常时发出的事件
     */
    public static final Integer pingErrorCode = 1001;

    /**
     * 解析IP失败时发出的事件
     */
    public static final Long ipErrorCode = 1002L;

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns an empty string when no WifiManager is available; otherwise it returns whatever
        // the connection info reports.
        return wifiManager == null ? "" : wifiManager.getConnectionInfo().getMacAddress();
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(Context context) {
        // Any exception, including a SecurityException or a missing TelephonyManager, falls
        // through to ANDROID_ID, and so does a null device id.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            if (id != null) {
                return id;
            }
        } catch (Exception e) {
            // Android 10 起普通应用不能读取IMEI
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersionName(Context context) {
        try {
            // Falls back to an empty string if the package lookup fails, so callers never get an
            // exception from here.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
