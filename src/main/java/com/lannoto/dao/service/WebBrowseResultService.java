/*
 * Saves PageTestResult rows for web browsing tests and reads them back by key or by task id. After
 * each insert, save deletes every row outside the 500 highest ids.
 */
package com.lannoto.dao.service;

import com.lannoto.BaseApp;
import com.lannoto.dao.WebBrowseResultDao;
import com.lannoto.dao.entity.PageTestResult;

import java.util.List;

public class WebBrowseResultService {

    /**
     * save a PageTestResult entity
     */
    public static void save(PageTestResult info) {
        WebBrowseResultDao dao= BaseApp.getInstance().getDaoSession().getWebBrowseResultDao();

        dao.insert(info);

        // Descending id order puts the rows to keep first, so everything from index 500 on is
        // surplus. For example, 501 rows delete just index 500.
        List<PageTestResult> list = dao.queryBuilder().orderDesc(WebBrowseResultDao.Properties.Id).build().list();
        //保留记录条数
        int maxRows=500;
        if( list.size()>maxRows){
            for(int i=maxRows;i<list.size();i++){
                dao.delete(list.get(i));
            }
        }
    }

    /**
     * 根据KEYID 查询网页浏览测试结果
     */
    public static List<PageTestResult> queryByKey(String keyId) {
        // Applies no ordering, while queryByTaskId returns the highest id first.
        return BaseApp.getInstance()
                .getDaoSession()
                .getWebBrowseResultDao()
                .queryBuilder()
                .where(WebBrowseResultDao.Properties.KeyId.eq(keyId))
                .build()
                .list();
    }

    /**
     * 根据任务id查询网页浏览测试结果
     * 按id降序排列
     */
    public static List<PageTestResult> queryByTaskId(String taskId) {
        return BaseApp.getInstance()
                .getDaoSession()
                .getWebBrowseResultDao()
                .queryBuilder()
                .where(WebBrowseResultDao.Properties.TaskId.eq(taskId))
                .orderDesc(WebBrowseResultDao.Properties.Id)
                .build()
                .list();
    }
}
