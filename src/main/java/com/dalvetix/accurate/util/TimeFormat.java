/*
 * Formats epoch millisecond strings as local date-time text and counts of seconds as compact hour,
 * minute and second strings.
 */
package com.dalvetix.accurate.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormat {
    public static String formatTimestamp(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // time must be decimal milliseconds; non-numeric text throws NumberFormatException. The
        // default time zone is used.
        return sdf.format(new Date(Long.parseLong(time)));
    }

    /**
     * Zero hour and minute parts are omitted but seconds always appear: 3725 gives h=1, m=2, s=5
     * and "1h2m5s", while 3600 gives "1h0s".
     */
    public static String formatDuration(int duration) {
        int h = duration / 3600;
        int m = (duration - (h * 3600)) / 60;
        int s = (duration - (h * 3600)) - (m * 60);
        StringBuffer sb = new StringBuffer();
        if (h > 0) {
            sb.append(h + "h");
        }
        if (m > 0) {
            sb.append(m + "m");
        }
        if (s > 0) {
            sb.append(s + "s");
        }
        if (s == 0) {
            sb.append("0s");
        }
        return sb.toString();
    }
}
