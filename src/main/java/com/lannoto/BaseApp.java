/*
 * Holds state for the whole process. onCreate stores the instance for getInstance and opens the
 * local database session, so both are null until the application has been created. The phone
 * number and ipInfo are plain fields that other code sets and reads.
 */
package com.lannoto;

import android.app.Application;

import com.lannoto.dao.DaoMaster;
import com.lannoto.dao.DaoSession;
import com.lannoto.net.http.entity.IpInfoRspBean;

/**
 * The application: the one Context every part reaches through getInstance(), the client's IP info,
 * the logged-in phone number and the greenDAO session.
 */
public class BaseApp extends Application {

    private static BaseApp instance;

    /**
     * 客户端IP信息（ipInfo.action 的结果）
     */
    public static IpInfoRspBean ipInfo;

    private String c_phone;

    private DaoSession daoSession;

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Opens or creates accurate.db and starts a session that keeps one cached object per key.
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "accurate.db").getWritableDb()).newSession();
    }

    public String getC_phone() {
        return c_phone;
    }

    public void setC_phone(String c_phone) {
        this.c_phone = c_phone;
    }

    /**
     * 客户端类型：1 盒子（用MAC地址作标识），2 手机
     */
    public int getType() {
        return 2;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
