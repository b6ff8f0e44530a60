/*
 * Keeps entries in the AppLog table, reaching the DAO through the application singleton's session
 * on every call. save inserts a row and then caps the table at 300 rows, queryHistory reads the
 * status-1 rows, and deleteAll empties the table.
 */
package com.lannoto.dao.service;

import com.lannoto.BaseApp;
import com.lannoto.dao.AppLogDao;
import com.lannoto.dao.entity.AppLog;

import java.util.List;

public class AppLogService {

    public static void save(AppLog bean) {
        AppLogDao appLogDao = BaseApp.getInstance().getDaoSession().getAppLogDao();
        appLogDao.insert(bean);
        List<AppLog> list = appLogDao.queryBuilder().orderDesc(AppLogDao.Properties.Id).build().list();
        //保留记录条数
        int maxRows=300;
        // Example: with 302 rows after the insert, indices 300 and 301 (the two lowest ids) are
        // deleted.
        if( list.size()>maxRows){
            for(int i=maxRows;i<list.size();i++){
                appLogDao.delete(list.get(i));
            }
       }

    }

    /**
     * 读取状态为1的日志，按降序排列
     */
    public static List<AppLog> queryHistory() {
        return BaseApp.getInstance()
                .getDaoSession()
                .getAppLogDao()
                .queryBuilder()
                .orderDesc(AppLogDao.Properties.Id)
                .where(AppLogDao.Properties.Status.eq(1))
                .build()
                .list();
    }

    public static void deleteAll() {
        BaseApp.getInstance().getDaoSession().getAppLogDao().deleteAll();
    }
}
