/*
 * Reads the Linux kernel version by running a shell command that prints /proc/version and taking
 * the token after "version ", and reports the type of the active network from ConnectivityManager;
 * both methods are static and keep no state.
 */
package com.dalvetix.accurate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DeviceInfo {

    /**
     * Linux内核版本
     */
    public static String getKernelVersion() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("cat /proc/version");
        } catch (IOException e) {
            e.printStackTrace();
        }
        InputStream is = process.getInputStream();
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr, 8 * 1024);
        String line = null;
        String text = "";
        try {
            while ((line = br.readLine()) != null) {
                // Lines are joined with no separator, so output spanning several lines becomes one
                // string before parsing.
                text += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String kernelVersion = "";
        try {
            if (text != "") {
                // Example: for "Linux version 4.14.117 (builder@host) ..." the text after "version
                // " is "4.14.117 (builder@host) ...", and cutting at its first space gives
                // "4.14.117".
                int beginIndex = text.indexOf("version ");
                String subStr = text.substring(beginIndex + ("version ").length());
                int endIndex = subStr.indexOf(" ");
                // If no space follows the version token, endIndex is -1 and substring throws; the
                // catch below then leaves the empty string as the result.
                kernelVersion = subStr.substring(0, endIndex);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return kernelVersion;
    }

    /**
     * 获取当前活动网络的类型
     * @return 活动网络的类型，没有网络时返回-1
     */
    public static int getNetworkType(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Returns a ConnectivityManager TYPE_* constant such as TYPE_WIFI, which
        // SignalTips.getTestTips compares against; -1 means there is no active network.
        return networkInfo != null ? networkInfo.getType() : -1;
    }


}
