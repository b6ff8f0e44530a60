/*
 * Detects whether the activity window has a translucent status bar or navigation bar and, when it
 * does, adds plain colored views to the decor view at those bar positions so that content drawn
 * beneath the bars gets a backdrop. SystemBarConfig measures bar sizes, whether a navigation bar
 * exists and where it sits, using framework dimension resources, the theme and display metrics,
 * once at construction. The added views start hidden; setStatusBarVisible and
 * setStatusBarBackground touch the status view only when it was added. A static initializer reads
 * a system property by reflection that can override the framework's navigation bar setting.
 */
package com.dalvetix.accurate.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 * 透明状态栏帮助类
 */
public class SystemBarHelper {

    /**
     * 状态栏是否显示
     */
    private boolean statusBarShown;
   /**
     * 状态栏是否透明
     */
    private boolean translucentStatus;
    /**
     * 导航栏是否透明
     */
    private boolean translucentNavigation;
    /**
     * 状态栏配置
     */
    private final SystemBarConfig systemBarConfig;
    /**
     * 状态栏view
     */
    private View statusBarView;
    /**
     * 导航栏view
     */
    private View navBarView;
    /**
     * 导航键设置
     */
    private static String hwKeysProp;

    static {
        // Reads "qemu.hw.mainkeys" through the hidden SystemProperties.get method via reflection.
        // Any failure, or API below KitKat, leaves hwKeysProp null, which checkNavBarPresent
        // treats as no override.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Class systemPropertiesClass;
            try {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
                getMethod.setAccessible(true);
                hwKeysProp = (String) getMethod.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                hwKeysProp = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SystemBarHelper(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorView = (ViewGroup) win.getDecorView();

        // Translucency counts as on if either the theme attributes or the current window flags
        // request it; flags set on the window after construction are not seen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int[] attrs = {android.R.attr.windowTranslucentStatus,
                    android.R.attr.windowTranslucentNavigation};
            TypedArray typedArray = activity.obtainStyledAttributes(attrs);
            try {
                translucentStatus = typedArray.getBoolean(0, false);
                translucentNavigation = typedArray.getBoolean(1, false);
            } finally {
                // Recycling in finally returns the TypedArray even if a read throws.
                typedArray.recycle();
            }

            WindowManager.LayoutParams winParams = win.getAttributes();
            if ((winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
                translucentStatus = true;
            }
            if ((winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
                translucentNavigation = true;
            }
        }

        // The config receives the translucency flags before translucentNavigation may be cleared
        // below, so it keeps the requested value.
        systemBarConfig = new SystemBarConfig(activity, translucentStatus, translucentNavigation);
        // Without a navigation bar no navigation view is added, and addStatusBarView reserves no
        // right margin for one.
        if (!systemBarConfig.hasNavBar()) {
            translucentNavigation = false;
        }

        // The status view is added after translucentNavigation is final, because addStatusBarView
        // reads it to decide the right margin.
        if (translucentStatus) {
            addStatusBarView(activity, decorView);
        }

        if (translucentNavigation) {
            addNavBarView(activity, decorView);
        }
    }

    public static class SystemBarConfig {

        /**
         * 状态栏高度
         */
        private final int statusBarHeight;
        /**
         * 导航栏高度
         */
        private final int navBarHeight;
        /**
         * 导航栏宽度
         */
        private final int navBarWidth;
        /**
         * 是否存在导航栏
         */
        private final boolean navBarPresent;

        private final boolean translucentStatus;

        private final boolean translucentNavigation;

        private final int actionBarHeight;

        private final float smallestWidthDp;

        private final boolean portrait;

        private SystemBarConfig(Activity activity, boolean transStatus, boolean transNav) {
            Resources res = activity.getResources();
            // portrait is assigned first because computeNavBarHeight reads it to choose the
            // portrait or landscape dimension.
            portrait = (res.getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT);
            smallestWidthDp = getSmallestScreenDp(activity);

            statusBarHeight = getDimenPixelSize(res, "status_bar_height");

            // Resolves the theme's actionBarSize and converts it to pixels for the current display
            // density; 0 below ICE_CREAM_SANDWICH.
            actionBarHeight = computeActionBarHeight(activity);

            navBarHeight = computeNavBarHeight(activity);
            navBarWidth = computeNavBarWidth(activity);
            // Presence is judged from the height alone; a missing dimension resource therefore
            // also counts as no navigation bar.
            navBarPresent = (navBarHeight > 0);

            translucentStatus = transStatus;
            translucentNavigation = transNav;

        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private int computeActionBarHeight(Context context) {
            int result = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
                result = TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
            }
            return result;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private int computeNavBarHeight(Context context) {
            Resources res = context.getResources();
            int result = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (checkNavBarPresent(context)) {
                    final String key = portrait ?
                            "navigation_bar_height" :
                            "navigation_bar_height_landscape";
                    result = getDimenPixelSize(res, key);
                }
            }
            return result;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private int computeNavBarWidth(Context context) {
            Resources res = context.getResources();
            int result = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (checkNavBarPresent(context)) {
                    result = getDimenPixelSize(res, "navigation_bar_width");
                }
            }
            return result;
        }

        /**
         * 检查是否存在navigationBar
         */
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private boolean checkNavBarPresent(Context context) {
            Resources res = context.getResources();
            // getIdentifier returns 0 when the framework has no such bool; the fallback then
            // assumes a navigation bar whenever there is no permanent hardware menu key.
            final int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
            if (resourceId != 0) {
                boolean hasNav = res.getBoolean(resourceId);
                // A property value of "1" forces no navigation bar and "0" forces one; anything
                // else, including null, uses the framework value.
                if ("1".equals(hwKeysProp)) {
                    return false;
                }
                if ("0".equals(hwKeysProp)) {
                    return true;
                }
                return hasNav;
            } else {
                return !ViewConfiguration.get(context).hasPermanentMenuKey();
            }
        }

        private int getDimenPixelSize(Resources res, String key) {
            // Looks up a framework dimension by name; a missing one gives 0, so bar heights and
            // widths default to 0.
            int id = res.getIdentifier(key, "dimen", "android");
            if (id > 0) {
                return res.getDimensionPixelSize(id);
            } else {
                return 0;
            }
        }

        @SuppressLint("NewApi")
        private float getSmallestScreenDp(Activity activity) {
            DisplayMetrics metrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Real metrics (JELLY_BEAN and up) cover the whole display including system bars;
                // older versions fall back to getMetrics.
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            } else {
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }

            float heightDp = metrics.heightPixels / metrics.density;
            float widthDp = metrics.widthPixels / metrics.density;

            // Example: 1080x1920 pixels at density 3.0 is 360x640 dp, giving 360.
            return Math.min(widthDp, heightDp);
        }

        /**
         * Should a navigation bar appear at the bottom of the screen in the current window configuration?
         *
         * @return True if navigation should appear at the bottom of the screen, False otherwise.
         */
        public boolean isNavBarAtBottom() {
            // Example: a 360 dp phone in landscape returns false, so its navigation bar is placed
            // at the right; a display of 600 dp or more always returns true.
            return smallestWidthDp >= 600 || portrait;
        }

        /**
         * Get the height of the system status bar.
         *
         * @return The height of the status bar (in pixels).
         */
        public int getStatusBarHeight() {
            return statusBarHeight;
        }

        public boolean hasNavBar() {
            return navBarPresent;
        }

        /**
         * Get the height of the system navigation bar.
         *
         * @return The height of the navigation bar (in pixels). If the device does not have soft navigation keys, this will be 0.
         */
        public int getNavBarHeight() {
            return navBarHeight;
        }

        /**
         * Get the navigation bar width.
         */
        public int getNavBarWidth() {
            return navBarWidth;
        }
    }

    /**
     * 设置是否显示状态栏
     */
    public void setStatusBarVisible(boolean visible) {
        statusBarShown = visible;
        // statusBarShown is stored regardless; the view is touched only when translucentStatus
        // caused it to be created, otherwise statusBarView is null.
        if (translucentStatus) {
            statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置背景
     */
    public void setStatusBarBackground(int res) {
        if (translucentStatus) {
            statusBarView.setBackgroundResource(res);
        }
    }

    /**
     * 添加状态栏view
     */
    private void addStatusBarView(Context context, ViewGroup decorView) {
        statusBarView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, systemBarConfig.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        // With the navigation bar at the right, the status view stops short by the bar's width so
        // the two views do not overlap.
        if (translucentNavigation && !systemBarConfig.isNavBarAtBottom()) {
            params.rightMargin = systemBarConfig.getNavBarWidth();
        }
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(0x99000000);
        // Starts hidden; setStatusBarVisible(true) shows it.
        statusBarView.setVisibility(View.GONE);
        decorView.addView(statusBarView);
    }

    /**
     * 添加导航栏view
     */
    private void addNavBarView(Context context, ViewGroup decorView) {
        navBarView = new View(context);
        FrameLayout.LayoutParams params;
        // At the bottom the view is a full-width strip of navigation bar height; otherwise it is a
        // full-height strip of navigation bar width pinned to the right.
        if (systemBarConfig.isNavBarAtBottom()) {
            params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, systemBarConfig.getNavBarHeight());
            params.gravity = Gravity.BOTTOM;
        } else {
            params = new FrameLayout.LayoutParams(
                    systemBarConfig.getNavBarWidth(), FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.RIGHT;
        }
        navBarView.setLayoutParams(params);
        navBarView.setBackgroundColor(0x99000000);
        navBarView.setVisibility(View.GONE);
        decorView.addView(navBarView);
    }
}
