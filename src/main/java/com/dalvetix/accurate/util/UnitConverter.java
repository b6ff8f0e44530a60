/*
 * Converts bytes to binary megabytes for display.
 */
package com.dalvetix.accurate.util;

/**
 * Byte counts and byte rates shown by the file-download page.
 */
public class UnitConverter {

    /**
     * Bytes (or bytes per second) to megabytes (MB/s), two decimals.
     */
    public static float bytesToMb(long bytes) {
        // Rounded to hundredths: 1,572,864 bytes scale to 150, giving 1.5.
        return Math.round(bytes * 100f / (1024 * 1024)) / 100f;
    }
}
