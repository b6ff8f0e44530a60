/*
 * Saves WebDownLoadResult records, whose ids are autoincremented, and queries them by key or by
 * task id. Each save appends one row and then deletes the rows beyond the 500 highest ids. Because
 * the ids increase, the most recent 500 records remain.
 */
package com.lannoto.dao.service;

import com.lannoto.BaseApp;
import com.lannoto.dao.WebDownLoadResultDao;
import com.lannoto.dao.entity.WebDownLoadResult;

import java.util.List;

public class WebDownLoadResultService {
    /**
     * save a WebDownLoadResult entity
     */
    public static void save(WebDownLoadResult info) {

        // The DAO comes from the application-wide session on every call, so this class keeps no
        // state of its own.
        WebDownLoadResultDao dao = BaseApp.getInstance()
                .getDaoSession()
                .getWebDownLoadResultDao();

        dao.insert(info);

        List<WebDownLoadResult> list = dao.queryBuilder().orderDesc(WebDownLoadResultDao.Properties.Id).build().list();
        //保留记录条数
        int maxRows = 500;
        // Example: if the insert brings the count to 502, indices 500 and 501 (the two oldest ids)
        // are deleted one at a time.
        if (list.size() > maxRows) {
            for (int i = maxRows; i < list.size(); i++) {
                dao.delete(list.get(i));
            }
        }
    }

    /**
     * 根据KEYID 查询网页下载测试结果
     */
    public static List<WebDownLoadResult> queryByKey(String keyId) {
        return BaseApp.getInstance()
                .getDaoSession()
                .getWebDownLoadResultDao()
                .queryBuilder()
                .where(WebDownLoadResultDao.Properties.KeyId.eq(keyId))
                .build()
                .list();
    }

    /**
     * 根据任务id查询网页下载测试结果
     * 按id降序排列
     */
    public static List<WebDownLoadResult> queryByTaskId(String taskId) {
        return BaseApp.getInstance()
                .getDaoSession()
                .getWebDownLoadResultDao()
                .queryBuilder()
                .where(WebDownLoadResultDao.Properties.TaskId.eq(taskId))
                .orderDesc(WebDownLoadResultDao.Properties.Id)
                .build()
                .list();
    }
}
