/*
 * Exercises the greenDAO-backed result services through BaseApp's DAO session under Robolectric.
 * Each test saves entities with chosen sign codes and task ids. It then reads them back through
 * the services' key, task, flag and history queries. The checks pin down the row caps (300 logs,
 * 500 broadband results), newest-first ordering, and that each field survives the round trip.
 */
package com.lannoto.dao.service;

import com.lannoto.BaseApp;
import com.lannoto.dao.entity.AppLog;
import com.lannoto.dao.entity.NetworkTestResult;
import com.lannoto.dao.entity.PageTestResult;
import com.lannoto.dao.entity.PingTestResult;
import com.lannoto.dao.entity.WebDownLoadResult;
import com.lannoto.dao.entity.WebVideoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The services on the app's own greenDAO session (a real SQLite file). */
@RunWith(RobolectricTestRunner.class)
public class ResultServicesTest {

    /**
     * Builds an AppLog whose name is derived from its sign code. The task id is fixed at "t1", so
     * any row can be checked against its own key.
     */
    private static AppLog log(String signCode, int type) {
        AppLog log = new AppLog();
        log.setSignCode(signCode);
        log.setType(type);
        log.setName("server " + signCode);
        log.setTaskId("t1");
        return log;
    }

    @Test
    public void savedLogsAreListedNewestFirstAndTrimmedTo300() {
        for (int i = 1; i <= 302; i++) {
            // Types cycle from 1 to 5 through 1 + i % 5, so i = 302 gives 3. Saving 302 logs drops
            // the two oldest, "1" and "2". The newest is then "302" and the 300th is "3".
            AppLogService.save(log("" + i, 1 + i % 5));
        }
        List<AppLog> history = AppLogService.queryHistory();
        assertEquals(300, history.size());
        assertEquals("302", history.get(0).getSignCode());
        assertEquals("3", history.get(299).getSignCode());
        assertEquals(1 + 302 % 5, history.get(0).getType());
        assertEquals("t1", history.get(0).getTaskId());
        // The table itself holds 300 rows, so saving trims stored rows rather than only limiting
        // the query.
        assertEquals(300, BaseApp.getInstance().getDaoSession().getAppLogDao().count());

        AppLogService.deleteAll();
        assertTrue(AppLogService.queryHistory().isEmpty());
    }

    @Test
    public void broadbandResultsAreFoundByKeyAndTaskAndTrimmedTo500() {
        for (int i = 1; i <= 502; i++) {
            NetworkTestResult r = new NetworkTestResult();
            // Sign codes alternate between k1 and k0, and task ids cycle through task1, task2 and
            // task0. The rate, URL and ping time all derive from i, so each row can be checked
            // against its own rate.
            r.setSignCode("k" + i % 2);
            r.setTask_id("task" + i % 3);
            r.setS_urll("http://127.0.0.1:" + i);
            r.setSvg_down_rate(i);
            r.setPing_min_time(1000L * i);
            BroadbandAccessResultService.save(r);
        }
        // 502 rows are saved and 500 are kept, so rows 1 and 2 are gone.
        assertEquals(500, BaseApp.getInstance().getDaoSession().getBroadbandAccessResultDao().count());
        List<NetworkTestResult> byKey = BroadbandAccessResultService.queryByKey("k0");
        // The k0 rows are the even values of i from 4 to 502, which makes 250 rows. Row 2 was
        // trimmed, hence every rate is above 2.
        assertEquals(250, byKey.size());
        for (NetworkTestResult r : byKey) {
            assertEquals(0, r.getSvg_down_rate() % 2);
            assertTrue(r.getSvg_down_rate() > 2);
            assertEquals("http://127.0.0.1:" + r.getSvg_down_rate(), r.getS_urll());
            assertEquals(1000L * r.getSvg_down_rate(), r.getPing_min_time());
        }
        List<NetworkTestResult> byTask = BroadbandAccessResultService.queryByTaskId("task1");
        // The task1 rows have i % 3 == 1. Newest first, they start with 502 and then 499.
        assertEquals(502, byTask.get(0).getSvg_down_rate());
        assertEquals(499, byTask.get(1).getSvg_down_rate());
    }

    @Test
    public void pingResultsAreQueriedFlaggedListedAndDeleted() {
        PingTestResult batch = new PingTestResult();
        batch.setSignCode("100");
        batch.setTestType(1);
        batch.setMax_time(30000);
        batch.setLoss(20);
        // Only this first row sets a test type, max time and loss. queryFlagged must return
        // exactly this row.
        PingResultService.save(batch);
        PingTestResult task = new PingTestResult();
        task.setSignCode("200");
        task.setTask_id("p1");
        PingResultService.save(task);

        assertEquals(2, PingResultService.queryAll().size());
        List<PingTestResult> flagged = PingResultService.queryFlagged();
        assertEquals(1, flagged.size());
        assertEquals(30000, flagged.get(0).getMax_time());
        assertEquals(20, flagged.get(0).getLoss());
        assertEquals("200", PingResultService.queryByTaskId("p1").get(0).getSignCode());
        assertEquals(1, PingResultService.queryByKey("100").size());

        PingResultService.deleteAll();
        assertTrue(PingResultService.queryAll().isEmpty());
    }

    @Test
    public void pageVideoAndDownloadResultsRoundTripByKeyAndTask() {
        // Two rounds, i = 1 and 2, all under task "w". Task queries list newest first, so they
        // return the i = 2 row first: 200, 0.5 and 2000.
        for (int i = 1; i <= 2; i++) {
            PageTestResult page = new PageTestResult();
            page.setSignCode("s" + i);
            page.setTask_id("w");
            page.setScreen_rsp_time(100 * i);
            page.setDns_time(7);
            WebBrowseResultService.save(page);

            WebVideoResult video = new WebVideoResult();
            video.setSignCode("s" + i);
            video.setTask_id("w");
            video.setPause_frequen_rate(0.25f * i);
            WebVideoResultService.save(video);

            WebDownLoadResult file = new WebDownLoadResult();
            file.setSignCode("s" + i);
            file.setTask_id("w");
            file.setUseful_down_rate(1000 * i);
            WebDownLoadResultService.save(file);
        }
        assertEquals(200, WebBrowseResultService.queryByKey("s2").get(0).getScreen_rsp_time());
        assertEquals(7, WebBrowseResultService.queryByKey("s2").get(0).getDns_time());
        assertEquals(200, WebBrowseResultService.queryByTaskId("w").get(0).getScreen_rsp_time());
        assertEquals(0.25f, WebVideoResultService.queryByKey("s1").get(0).getPause_frequen_rate(), 0f);
        assertEquals(0.5f, WebVideoResultService.queryByTaskId("w").get(0).getPause_frequen_rate(), 0f);
        assertEquals(1000, WebDownLoadResultService.queryByKey("s1").get(0).getUseful_down_rate());
        assertEquals(2, WebDownLoadResultService.queryByTaskId("w").size());
        assertEquals(2000, WebDownLoadResultService.queryByTaskId("w").get(0).getUseful_down_rate());
    }
}
