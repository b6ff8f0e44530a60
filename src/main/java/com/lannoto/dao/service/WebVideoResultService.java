/*
 * Stores WebVideoResult records for video playback tests and queries them by key or by task id.
 * save inserts the record, reloads the table sorted by id descending, and removes whatever lies
 * past the first 500 entries.
 */
package com.lannoto.dao.service;

import com.lannoto.BaseApp;
import com.lannoto.dao.WebVideoResultDao;
import com.lannoto.dao.entity.WebVideoResult;

import java.util.List;

public class WebVideoResultService {
    /**
     * save a WebVideoResult entity
     */
    public static void save(WebVideoResult info) {

        WebVideoResultDao dao = BaseApp.getInstance()
                .getDaoSession()
                .getWebVideoResultDao();

        // Because the insert happens before the reload, the new record counts toward the 500-row
        // cap.
        dao.insert(info);

        List<WebVideoResult> list = dao.queryBuilder().orderDesc(WebVideoResultDao.Properties.Id).build().list();
        //保留记录条数
        int maxRows= 500;
        // At exactly 500 rows nothing is removed. At 501 rows only index 500, the lowest id, is
        // deleted.
        if (list.size() > maxRows) {
            for (int i = maxRows; i < list.size(); i++) {
                dao.delete(list.get(i));
            }
        }
    }

    /**
     * 根据KEYID 查询网页视频播放测试结果
     */
    public static List<WebVideoResult> queryByKey(String keyId) {
        // Returns every record whose KeyId matches, in no set order.
        return BaseApp.getInstance()
                .getDaoSession()
                .getWebVideoResultDao()
                .queryBuilder()
                .where(WebVideoResultDao.Properties.KeyId.eq(keyId))
                .build()
                .list();
    }

    /**
     * 根据任务id查询网页视频播放测试结果
     * 按id降序排列
     */
    public static List<WebVideoResult> queryByTaskId(String taskId) {
        // queryByKey instead filters on KeyId with no ordering.
        return BaseApp.getInstance()
                .getDaoSession()
                .getWebVideoResultDao()
                .queryBuilder()
                .where(WebVideoResultDao.Properties.TaskId.eq(taskId))
                .orderDesc(WebVideoResultDao.Properties.Id)
                .build()
                .list();
    }
}
