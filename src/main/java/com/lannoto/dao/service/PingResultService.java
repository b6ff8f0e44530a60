/*
 * Persists PingTestResult rows and offers four reads: by key, by flag value 1, by task id, or
 * unfiltered. deleteAll wipes the table. Each call fetches the DAO from the application's session
 * instead of holding it, and save trims the table to the 500 highest ids.
 */
package com.lannoto.dao.service;

import com.lannoto.BaseApp;
import com.lannoto.dao.PingResultDao;
import com.lannoto.dao.entity.PingTestResult;

import java.util.List;

public class PingResultService {

    /**
     * save a PingTestResult entity
     */
    public static void save(PingTestResult info) {
        PingResultDao dao= BaseApp.getInstance().getDaoSession().getPingResultDao();

        dao.insert(info);

        // Every row is loaded on each save, so the cost of a save grows with the table, which the
        // 500-row cap bounds.
        List<PingTestResult> list = dao.queryBuilder().orderDesc(PingResultDao.Properties.Id).build().list();
        //保留记录条数
        int maxRows=500;
        // Example: 503 rows leave indices 500 to 502 to be deleted, with one delete call each.
        if( list.size()>maxRows){
            for(int i=maxRows;i<list.size();i++){
                dao.delete(list.get(i));
            }
        }
    }

    /**
     * 根据KEYID 查询Ping结果
     */
    public static List<PingTestResult> queryByKey(String keyId) {
        return BaseApp.getInstance()
                .getDaoSession()
                .getPingResultDao()
                .queryBuilder()
                .where(PingResultDao.Properties.KeyId.eq(keyId))
                .build()
                .list();
    }

    /**
     * 查询标记为1的Ping结果
     */
    public static List<PingTestResult> queryFlagged() {
        // Unlike queryByTaskId, queryByKey and this method apply no ordering, so rows come back in
        // whatever order the query yields.
        return BaseApp.getInstance()
                .getDaoSession()
                .getPingResultDao()
                .queryBuilder()
                .where(PingResultDao.Properties.Flag.eq(1))
                .build()
                .list();
    }

    /**
     * 根据任务id 查询Ping结果
     * 根据id降序排列
     */
    public static List<PingTestResult> queryByTaskId(String taskId) {
        return BaseApp.getInstance()
                .getDaoSession()
                .getPingResultDao()
                .queryBuilder()
                .where(PingResultDao.Properties.TaskId.eq(taskId))
                .orderDesc(PingResultDao.Properties.Id)
                .build()
                .list();
    }

    /**
     * 查询全部Ping结果
     */
    public static List<PingTestResult> queryAll() {
        return BaseApp.getInstance().getDaoSession().getPingResultDao().loadAll();
    }

    /**
     * Removes every ping row, flagged ones included, in one call.
     */
    public static void deleteAll() {
        BaseApp.getInstance().getDaoSession().getPingResultDao().deleteAll();
    }
}
