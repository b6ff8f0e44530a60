/*
 * Stores NetworkTestResult rows through the broadband-access DAO and reads them back by key or by
 * task id. save keeps the table at 500 rows, so the query methods only see the highest-id records.
 */
package com.lannoto.dao.service;

import com.lannoto.BaseApp;
import com.lannoto.dao.BroadbandAccessResultDao;
import com.lannoto.dao.entity.NetworkTestResult;

import java.util.List;

public class BroadbandAccessResultService {

    /**
     * 保存宽带接入测试结果
     */
    public static void save(NetworkTestResult result) {

        BroadbandAccessResultDao dao= BaseApp.getInstance().getDaoSession().getBroadbandAccessResultDao();

        dao.insert(result);

        // The table is read in descending id order after the insert, so the new row is part of the
        // count that decides what gets trimmed.
        List<NetworkTestResult> list = dao.queryBuilder().orderDesc(BroadbandAccessResultDao.Properties.Id).build().list();
        //保留记录条数
        int maxRows=500;
        // Rows past index 499 have the lowest ids. With 501 rows only index 500 is deleted, and
        // with 500 or fewer rows nothing is deleted.
        if( list.size()>maxRows){
            for(int i=maxRows;i<list.size();i++){
                dao.delete(list.get(i));
            }
        }

    }

    /**
     * 根据keyid查询宽带接入测试结果
     */
    public static List<NetworkTestResult> queryByKey(String keyId) {
        return BaseApp.getInstance()
                .getDaoSession()
                .getBroadbandAccessResultDao()
                .queryBuilder()
                .where(BroadbandAccessResultDao.Properties.KeyId.eq(keyId))
                .build()
                .list();
    }

    /**
     * 根据任务id查询，按id降序排列
     */
    public static List<NetworkTestResult> queryByTaskId(String taskId) {
        return BaseApp.getInstance()
                .getDaoSession()
                .getBroadbandAccessResultDao()
                .queryBuilder()
                .where(BroadbandAccessResultDao.Properties.TaskId.eq(taskId))
                .orderDesc(BroadbandAccessResultDao.Properties.Id)
                .build()
                .list();
    }
}
