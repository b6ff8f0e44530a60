/*
 * Maps a loose duration onto Toast's two lengths; the caller still has to show the returned Toast.
 */
package com.dalvetix.accurate.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast：duration 可以是 Toast.LENGTH_SHORT / LENGTH_LONG，也可以是毫秒数（超过2秒按长时间显示）
 */
public class ToastUtils {

    public static Toast makeText(Context context, String msg, int duration) {
        // LENGTH_SHORT is 0 and LENGTH_LONG is 1, so 3000 ms gives long, 1500 ms gives short, and
        // 1 means long.
        int length = (duration == Toast.LENGTH_LONG || duration > 2000) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        return Toast.makeText(context, msg, length);
    }

    public static Toast makeToast(Context context, String msg, int duration) {
        return makeText(context, msg, duration);
    }
}
