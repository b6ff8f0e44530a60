/*
 * Shared names for preference files and keys, and the integer codes passed through EventBus and
 * Handler messages; senders and receivers must use these same constants.
 */
package com.dalvetix.accurate.util;

/**
 * 常量：SharedPreferences 的文件名和键，EventBus / Handler 的事件码
 */
public class AppConstants {

    // SharedPreferences 文件名
    public static final String SYSTEM_INFO_CACHE_KEY = "system_info_cache";
    public static final String NET_DEFAULT_DATA_KEY = "net_default_data";
    public static final String PRIVACY_POLICY_KEY = "privacy_policy";
    public static final String WX_INFO_KEY = "wx_info";

    // SharedPreferences 键
    public static final String SELECTED_SERVER_DEFAULT_KEY = "selected_server_default";
    public static final String SELECTED_SERVER_WIFI_KEY = "selected_server_wifi";
    public static final String SELECTED_SERVER_MOBILE_KEY = "selected_server_mobile";
    public static final String PRIVACY_POLICY_ALLOWED_KEY = "privacy_policy_allowed";

    // 事件码：各不相同，且不为0（FragmentActivity 的 Handler 用 0 切回首页）
    public static final Integer WIFI_STATE_CHANGED_EVENT = 50;
    public static final Integer SHOW_WLAN_INFO_EVENT = 51;
    public static final Integer SHOW_MOBILE_INFO_EVENT = 52;
    public static final Integer NETWORK_CONNECTED_EVENT = 54;
    public static final Integer SHOW_SPEED_TAB_EVENT = 274;
    public static final Integer SHOW_HISTORY_TAB_EVENT = 275;
    public static final Integer SHOW_WEB_TEST_EVENT = 276;
    public static final Integer SHOW_VIDEO_TEST_EVENT = 277;
    public static final Integer SHOW_DOWNLOAD_TEST_EVENT = 278;
    public static final Integer SHOW_PING_TEST_EVENT = 279;
    public static final Integer RETEST_EVENT = 280;
    public static final Integer SHOW_PERMISSION_DIALOG_EVENT = 281;
    public static final Integer RETEST_SHOW_SPEED_TAB_EVENT = 282;
    /**
     * 返回：与其它页面的返回一样切到测试记录页
     */
    public static final Integer BACK_EVENT = SHOW_HISTORY_TAB_EVENT;
    /**
     * 再测一次：结果页发出，测速页收到后开始新的测试
     */
    public static final Integer TEST_TRIGGER_EVENT = RETEST_EVENT;
}
