/*
 * Gives an activity a visible status bar tinted with the app colour through SystemBarHelper.
 */
package com.dalvetix.accurate.util;

import android.app.Activity;

import com.dalvetix.accurate.R;

/**
 * 状态栏样式：由 SystemBarHelper 为透明状态栏加上着色
 */
public class StatusBarUtil {

    public static void applyStatusBarStyle(Activity activity) {
        SystemBarHelper helper = new SystemBarHelper(activity);
        helper.setStatusBarVisible(true);
        // Passes a colour resource id, not a colour value.
        helper.setStatusBarBackground(R.color.status_bar_color);
    }
}
