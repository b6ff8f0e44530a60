/*
 * Converts a bit count to megabits by dividing by 1,000,000; for example, 2,500,000 gives 2.50.
 */
package com.lannoto.util;

import java.util.Locale;

/**
 * 速率换算：比特/秒 → 兆（两位小数，"." 作小数点）
 */
public class FlowFormatter {

    public static String formatMegabits(long bits) {
        return String.format(Locale.US, "%.2f", bitsToMegabits(bits));
    }

    public static float bitsToMegabits(long bits) {
        return (float) (bits / 1000000.0);
    }
}
