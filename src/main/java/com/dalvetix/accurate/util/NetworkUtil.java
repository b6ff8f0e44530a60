/*
 * Static helpers over the active network and the Wi-Fi interface. Connection checks read
 * ConnectivityManager's active NetworkInfo, addresses come from Java's NetworkInterface list, and
 * the Wi-Fi channel and signal level come from WifiManager; no state is kept between calls.
 */
package com.dalvetix.accurate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.dalvetix.accurate.view.WifiHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络状态和WLAN信息
 */
public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        // Connected means traffic can pass now, whereas isNetworkAvailable only reports that a
        // connection is possible.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * 本机IPv4地址（非回环），没有时返回null
     */
    public static String getLocalIpAddress(Context context) {
        try {
            // Takes the first non-loopback IPv4 address in enumeration order, so with several
            // interfaces up the result depends on that order; a device with only IPv6 addresses
            // gets null.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces also ends in null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * wlan0 的MAC地址，没有时返回null
     */
    public static String getWifiMacAddress() {
        try {
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Each byte becomes two lower-case hex digits joined by colons; for example, bytes
                // 0x0a and 0x1b give "0a:1b".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getWifiChannel(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The frequency in MHz of the current connection is handed to WifiHelper to get the
        // channel number.
        return WifiHelper.channelFromFrequency(wifiManager.getConnectionInfo().getFrequency());
    }

    public static int calculateSignalLevel(WifiManager wifiManager, int rssi, int levels) {
        // The result ranges from 0 to levels - 1.
        return WifiManager.calculateSignalLevel(rssi, levels);
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which both checks above treat as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
