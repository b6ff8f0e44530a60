/*
 * Starts the network monitor and creates and registers the WeChat API object once when the process
 * starts, and holds the app-wide isInTask flag.
 */
package com.dalvetix.accurate.activity;

import com.dalvetix.accurate.network.NetworkMonitor;
import com.lannoto.BaseApp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends BaseApp {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 是否正在执行测试任务
     */
    public static boolean isInTask;

    private static IWXAPI iwxapi;

    /**
     * The cast succeeds only when the running application object is this class; getIWXAPIInstance
     * returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return (MyApplication) BaseApp.getInstance();
    }

    public static IWXAPI getIWXAPIInstance() {
        return iwxapi;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NetworkMonitor.getInstance().init(this);
        iwxapi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        iwxapi.registerApp(APP_ID);
    }
}
