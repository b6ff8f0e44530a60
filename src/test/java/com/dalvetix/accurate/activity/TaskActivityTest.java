/*
 * Drives the task list screen against the local backend. setUp reaches it as a user would, from
 * the tasks row of the settings tab, and waits for the three packages the backend serves. Tests
 * run single tasks or whole packages by their buttons. They then check the rows stored through the
 * DAO session, the rows the backend received for each task_id, and the report counts on the
 * buttons. Every activity is opened through open so tearDown can destroy it, and each waitFor pass
 * idles the main looper so results posted back from worker threads are applied.
 */
package com.dalvetix.accurate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.backend.BackendServer;
import com.google.gson.JsonObject;
import com.lannoto.BaseApp;
import com.lannoto.dao.entity.NetworkTestResult;
import com.lannoto.dao.entity.PingTestResult;
import com.lannoto.dao.entity.WebDownLoadResult;
import com.lannoto.test.bean.PingResult;
import com.lannoto.test.bean.PlayTestInfo;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
    /**
     * Controllers of every activity opened during a test, in opening order, for tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private TaskActivity tasks;
    private ExpandableListView list;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // BaseApp.ipInfo is static and may be set by an earlier test, so it is fetched only when
        // missing. aTaskRunWithoutIpInfoStoresItsResult clears it, so the next setUp fetches it
        // again.
        if (BaseApp.ipInfo == null) {
            SpeedApiHelper.fetchIpInfo(null);
            waitFor(() -> BaseApp.ipInfo != null);
        }
        // Settings tab, "tasks" row
        FragmentActivity main = open(FragmentActivity.class, null);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        idle();
        main.findViewById(R.id.rl_tasks).performClick();
        // The intent the tasks row started is reused, so TaskActivity gets exactly the extras the
        // main screen gave it.
        tasks = open(TaskActivity.class, shadowOf(main).getNextStartedActivity());
        list = tasks.findViewById(R.id.lv_task);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        MyApplication.isInTask = false;
    }

    @Test
    public void listShowsTheBackendPackagesWithTheirTasks() {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Group names as the backend serves them, in order.
        String[] names = {"基础测试包", "媒体测试包", "离线主机测试包"};
        for (int g = 0; g < names.length; g++) {
            View group = adapter.getGroupView(g, false, null, list);
            assertEquals(names[g], ((TextView) group.findViewById(R.id.tv_name)).getText().toString());
        }
        // Group 0 has four children and child 0 is the header row, so its tasks are 1 to 3 and
        // child(0, 3) is the third task.
        assertEquals(4, adapter.getChildrenCount(0));
        View ping = child(0, 3);
        assertEquals("本机门户", ((TextView) ping.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Tcping", ((TextView) ping.findViewById(R.id.tv_type)).getText().toString());
        // The count is 0 because nothing has run yet in this test.
        assertEquals("报告（0）", ((Button) ping.findViewById(R.id.btn_report)).getText().toString());
    }

    @Test
    public void runningAPingAndADownloadTaskStoresThemAndEachReportOpensItsLog() throws Exception {
        assertTrue(runAndOpenReport(0, 3, PingLogsActivity.class).startsWith("本机门户"));
        // Task 3 of group 0 is a ping logged in PingLogsActivity; task 2 of group 1 is a download
        // logged in DowloadFileLogsActivity.
        assertTrue(runAndOpenReport(1, 2, DowloadFileLogsActivity.class).startsWith("2MB 文件"));
    }

    @Test
    public void runAllSendsEveryTaskResultOfThePackageToTheBackend() throws Exception {
        String video = "http://127.0.0.1:" + BackendServer.start() + "/video/scenery.mp4";
        // Gives the shadow player this source with a length of 300000 ms, so it can prepare and
        // play the video URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(300000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created, so the test can wait for playback to
        // start.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Upload counts taken before the run, since rows from earlier tests may already be on the
        // backend.
        int videos = count("test/uploadWebVideoResource.action", "T21");
        int files = count("test/uploadWebDownLoadResource.action", "T22");
        groupView(1).findViewById(R.id.btn_all_run).performClick();
        waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        // the five minutes of playback pass
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        waitFor(() -> count("test/uploadWebDownLoadResource.action", "T22") == files + 1);
        assertEquals(videos + 1, count("test/uploadWebVideoResource.action", "T21"));
        // Both tasks of group 1 now show one report.
        assertEquals("报告（1）", report(1, 1).getText().toString());
        assertEquals("报告（1）", report(1, 2).getText().toString());
    }

    @Test
    public void aPackageWhoseHostDoesNotAnswerEndsWithFailedResultsAndARefusedUploadStopsNoOther() throws Exception {
        int files = count("test/uploadWebDownLoadResource.action", "T32");
        // on returns the action it replaces, and the finally puts it back so later tests get
        // normal ping uploads.
        BackendServer.Action pingUpload = BackendServer.on("test/uploadPingResource.action", (req, ip) -> {
            throw new BackendServer.Refused("服务暂停");
        });
        try {
            // The download upload arriving shows that the run went on past the refused ping
            // upload.
            groupView(2).findViewById(R.id.btn_all_run).performClick();
            waitFor(() -> count("test/uploadWebDownLoadResource.action", "T32") == files + 1);
        } finally {
            BackendServer.on("test/uploadPingResource.action", pingUpload);
        }
        List<PingTestResult> pings = BaseApp.getInstance().getDaoSession().getPingResultDao().loadAll();
        List<WebDownLoadResult> downloads = BaseApp.getInstance().getDaoSession().getWebDownLoadResultDao().loadAll();
        assertEquals(1, pings.size());
        // A failed task is stored with code -1, for the ping and for the download alike.
        assertEquals(-1, pings.get(0).getCode());
        assertEquals(1, downloads.size());
        assertEquals(-1, downloads.get(0).getCode());
        assertEquals("报告（1）", report(2, 1).getText().toString());
        assertEquals("报告（1）", report(2, 2).getText().toString());
    }

    @Test
    public void aPingsMinimumAndAVideosBufferRatioAreStoredAsTheTesterReportedThem() throws Exception {
        // Starts task 1 of group 2 and posts a PingResult by hand as if the tester had finished,
        // with distinct min and max values (2000 and 9000) so a swap of the two fields would show.
        child(2, 1).findViewById(R.id.btn_run).performClick();
        PingResult ping = new PingResult();
        ping.type = "PING";
        ping.msg_type = 2;
        ping.task_id = "T31";
        ping.isFinish = true;
        ping.setCode(200);
        ping.setMin_time(2000);
        ping.setMax_time(9000);
        EventBus.getDefault().post(ping);
        // Read right after post, so the row must already be stored when post returns.
        PingTestResult stored = BaseApp.getInstance().getDaoSession().getPingResultDao().loadAll().get(0);
        assertEquals(9000, stored.getMax_time());
        assertEquals(2000, stored.getMin_time());

        String video = "http://127.0.0.1:" + BackendServer.start() + "/video/scenery.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(300000, 0));
        child(1, 1).findViewById(R.id.btn_run).performClick();
        PlayTestInfo play = new PlayTestInfo();
        play.type = "MEDIA_LOAD";
        play.msg_type = 2;
        play.task_id = "T21";
        play.isFinish = true;
        play.setCode(200);
        // A buffer_ratio of 3 must be stored unchanged.
        play.setBuffer_ratio(3);
        play.setPause_frequen_rate(150f);
        EventBus.getDefault().post(play);
        assertEquals(3, BaseApp.getInstance().getDaoSession().getWebVideoResultDao().loadAll().get(0).getBuffer_ratio());
        // break off the rest of the run
        Dialog running = ShadowDialog.getLatestDialog();
        // The break button stops the run still in progress, and waiting for the dialog to close
        // keeps that run from spilling into tearDown.
        running.findViewById(R.id.btn_break).performClick();
        waitFor(() -> !running.isShowing());
    }

    /** Runs one task, waits for its report count and returns the first row of the log it opens. */
    private String runAndOpenReport(int group, int task, Class<? extends Activity> log) throws Exception {
        // The report count turns 1 once the result is stored, and only then does the report button
        // open a log that has a row.
        child(group, task).findViewById(R.id.btn_run).performClick();
        waitFor(() -> report(group, task).getText().toString().equals("报告（1）"));
        report(group, task).performClick();
        waitFor(() -> shadowOf(tasks).peekNextStartedActivity() != null);
        Intent intent = shadowOf(tasks).getNextStartedActivity();
        assertEquals(log.getName(), intent.getComponent().getClassName());
        ListView rows = open(log, intent).findViewById(R.id.lv_result);
        assertEquals(1, rows.getAdapter().getCount());
        // Each log entry is one string; callers check its first line.
        return ((String) rows.getAdapter().getItem(0)).split("\n")[0];
    }

    private Button report(int group, int task) {
        return child(group, task).findViewById(R.id.btn_report);
    }

    private View groupView(int group) {
        return list.getExpandableListAdapter().getGroupView(group, false, null, list);
    }

    /** A task's row as the list binds it (child 0 is the header row). */
    private View child(int group, int task) {
        // Each call binds a fresh view with no convertView, so a view captured earlier is never
        // updated; callers fetch the row again after every change.
        return list.getExpandableListAdapter().getChildView(group, task, false, null, list);
    }

    /**
     * Counts the rows the backend received on the given upload action whose task_id matches. Rows
     * from earlier runs count too, so callers compare against a baseline.
     */
    private static int count(String action, String taskId) throws Exception {
        int n = 0;
        for (JsonObject row : BackendServer.uploads(action)) {
            n += taskId.equals(row.get("task_id").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /**
     * The controller is recorded before setup runs, so tearDown has it in its list.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        return c.setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each pass idles the looper 20 ms, then sleeps 20 ms. Taking a Callable lets conditions call
     * count, which throws checked exceptions.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void aTaskRunWithoutIpInfoStoresItsResult() throws Exception {
        // Cleared so the run below proves a task result is stored without ipInfo.
        BaseApp.ipInfo = null;
        assertTrue(runAndOpenReport(0, 3, PingLogsActivity.class).startsWith("本机门户"));
    }

    @Test
    public void aSpeedTaskStoresTheTrimmedMeanOfItsPerSecondRates() throws Exception {
        child(0, 1).findViewById(R.id.btn_run).performClick();
        // The tester logs ten per-second rates for the download, then ten for the upload.
        waitFor(() -> perSecondRates().size() >= 10); // the download's
        waitFor(() -> perSecondRates().size() >= 20); // the upload's
        waitFor(() -> report(0, 1).getText().toString().equals("报告（1）"));

        List<Long> perSecond = perSecondRates();
        assertEquals(20, perSecond.size());
        NetworkTestResult stored = BaseApp.getInstance().getDaoSession().getBroadbandAccessResultDao().loadAll().get(0);
        // The stored download figure is svg_down_rate and the upload figure is max_up_rate, each
        // the trimmed mean of its ten rates.
        assertEquals(trimmedMean(perSecond.subList(0, 10)), stored.getSvg_down_rate());
        assertEquals(trimmedMean(perSecond.subList(10, 20)), stored.getMax_up_rate());
    }

    /** The per-second rates that the speed testers logged as they kept them, in order. */
    private static List<Long> perSecondRates() {
        List<Long> rates = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BoxLogger")) {
            // Rates are parsed from the BoxLogger lines that carry this prefix; if the log format
            // changes, the list stays empty and waitFor times out.
            if (item.msg.startsWith("currentTime   ============")) {
                rates.add(Long.parseLong(item.msg.substring("currentTime   ============".length())));
            }
        }
        return rates;
    }

    /** The mean of the fourth to ninth of ten rates, in order. */
    private static long trimmedMean(List<Long> rates) {
        List<Long> sorted = new ArrayList<>(rates);
        Collections.sort(sorted);
        long sum = 0;
        // Sorted indices 3 to 8 keep six values, dropping the three smallest and the largest. For
        // rates 1 to 10 that sums 4 through 9 to 39, and integer division by 6 gives 6, not 6.5.
        for (int i = 3; i < 9; i++) {
            sum += sorted.get(i);
        }
        return sum / 6;
    }
}
