/*
 * Turns byte counts and byte rates into display strings; Locale.US keeps a dot as the decimal
 * separator.
 */
package com.dalvetix.accurate.util;

import java.util.Locale;

/**
 * 数据格式化
 */
public class DataFormatUtil {

    /**
     * 字节/秒 → 兆比特/秒，两位小数（如 "12.34"）
     */
    public static String formatMegabits(long bytes) {
        // Example: 1,500,000 bytes per second times 8 is 12,000,000 bits, divided by 1,000,000
        // gives "12.00".
        return String.format(Locale.US, "%.2f", bytes * 8 / 1000000.0);
    }

    /**
     * 字节数 → 带单位的文字（B、KB、MB、GB）
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = bytes;
        int i = -1;
        // Divides by 1024 until the value drops below 1024 or GB is reached: 1536 gives "1.50KB",
        // while 2 TB stays in GB as "2048.00GB".
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[i]);
    }
}
