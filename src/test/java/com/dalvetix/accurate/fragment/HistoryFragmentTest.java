/*
 * Exercises the history tab of FragmentActivity under Robolectric. saveTest records finished tests
 * through SpeedApiHelper against the local BackendServer. showTab selects a tab on the bottom
 * navigation bar and polls the list adapter until it holds the expected number of rows. Each test
 * then checks one of these: the row text built with DataFormatUtil, the detail screen a row click
 * opens, the confirm-before-clear dialog, or a recycled row view. tearDown destroys the
 * controller, so every test gets a fresh activity.
 */
package com.dalvetix.accurate.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.activity.BroadbandAccessLogsActivity;
import com.dalvetix.accurate.activity.FragmentActivity;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.backend.BackendServer;
import com.dalvetix.accurate.util.DataFormatUtil;
import com.lannoto.dao.entity.NetworkTestResult;
import com.lannoto.dao.service.AppLogService;
import com.lannoto.test.bean.PingResult;
import com.lannoto.test.bean.SpeedResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    private ActivityController<FragmentActivity> controller;
    private FragmentActivity main;

    @Before
    public void setUp() {
        BackendServer.start();
        // setup() drives the activity through create, start and resume, so its views and the
        // bottom navigation bar exist before any test looks them up.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** Saves a finished speed test the way NetworkSpeedFragment does at its end. */
    private static void saveTest(String server, int down, int up) throws InterruptedException {
        SpeedResult result = new SpeedResult();
        result.s_name = server;
        // The address is loopback plus the port that BackendServer.start() returns, so the upload
        // reaches the local backend.
        result.s_url = "127.0.0.1:" + BackendServer.start();
        result.setSvg_down_rate(down);
        // The maxima are twice the averages. The detail log in the first test relies on this:
        // "second" shows down 3000000 over max 6000000.
        result.setMax_down_rate(down * 2);
        result.setSvg_up_rate(up);
        result.setMax_up_rate(up * 2);
        SpeedApiHelper.uploadBroadbandAccess(result);
        // tests are keyed by their start time in milliseconds
        Thread.sleep(5);
    }

    /**
     * Selects a tab and runs the main looper. Only tab 1 is then polled, every 20 ms for up to 30
     * s, until the adapter count equals expectedRows; any other tab returns null unchecked. The
     * final assertEquals fails the test if the count never arrives.
     */
    private ListView showTab(int tab, int expectedRows) throws InterruptedException {
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(tab);
        idle();
        if (tab != 1) {
            return null;
        }
        ListView list = main.findViewById(R.id.lv_list);
        long end = System.currentTimeMillis() + 30000;
        // The rows are loaded asynchronously, so the looper has to be idled again on each pass for
        // posted results to reach the adapter.
        while (list.getAdapter().getCount() != expectedRows && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(expectedRows, list.getAdapter().getCount());
        return list;
    }

    private static void idle() {
        // Moves the paused main looper's clock on by 200 ms and runs everything due in that
        // window, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void twoSavedTestsAreListedNewestFirstAndARowOpensItsDetailLog() throws Exception {
        saveTest("first", 1000000, 400000);
        saveTest("second", 3000000, 900000);

        // There are two saves, so there are two rows. Index 0 must be the later save, "second",
        // because the list is newest first.
        ListView list = showTab(1, 2);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals(DataFormatUtil.formatMegabits(3000000), text(newest, R.id.tv_down_svg));
        assertEquals(DataFormatUtil.formatMegabits(900000), text(newest, R.id.tv_up_svg));
        assertTrue(text(newest, R.id.tv_time).length() > 0);
        assertEquals(DataFormatUtil.formatMegabits(1000000), text(list.getAdapter().getView(1, null, list), R.id.tv_down_svg));

        // Clicking position 0 must start BroadbandAccessLogsActivity with an "INFO" extra. That
        // extra holds only the results of this one test.
        list.performItemClick(newest, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BroadbandAccessLogsActivity.class.getName(), detail.getComponent().getClassName());
        List<NetworkTestResult> rows = (List<NetworkTestResult>) detail.getSerializableExtra("INFO");
        assertEquals(1, rows.size());
        assertEquals("second", rows.get(0).getS_name());

        // The captured intent builds the real detail screen, which reads the same serialized list.
        // Its tv_down shows the average and the max joined by " / ".
        BroadbandAccessLogsActivity logs = Robolectric.buildActivity(BroadbandAccessLogsActivity.class, detail).setup().get();
        ListView logList = logs.findViewById(R.id.lv_result);
        View row = logList.getAdapter().getView(0, null, logList);
        assertEquals("second", text(row, R.id.tv_name));
        assertEquals(DataFormatUtil.formatMegabits(3000000) + " / " + DataFormatUtil.formatMegabits(6000000), text(row, R.id.tv_down));
    }

    @Test
    public void anEmptyHistoryShowsNothingAndClearAsksBeforeEmptyingTheList() throws Exception {
        // The tab is opened while empty and then left. The row saved afterwards can therefore
        // appear only if showing the tab again loads the list anew.
        showTab(1, 0);
        showTab(0, 0);
        saveTest("only", 2000000, 500000);
        // the list is reloaded each time the tab is shown
        ListView list = showTab(1, 1);

        main.findViewById(R.id.btn_clean).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("清空列表数据？", shadowOf(ask).getMessage().toString());
        // The negative button dismisses the dialog without clearing, so the single row must
        // remain.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());

        main.findViewById(R.id.btn_clean).performClick();
        // The positive button must empty both the adapter and the history stored by AppLogService.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, AppLogService.queryHistory().size());
    }

    /**
     * Finds the TextView with the given id inside a row view and returns its current text as a
     * String.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aRecycledRowOfATestWithoutSpeedsShowsNoSpeeds() throws Exception {
        saveTest("broadband", 1000000, 400000);
        PingResult ping = new PingResult();
        ping.s_name = "ping";
        // The ping is saved after the broadband test, so it becomes the newest row, index 0, and
        // carries no speeds.
        SpeedApiHelper.uploadPing(ping);

        ListView list = showTab(1, 2);
        // Row 1, the broadband test, is inflated from scratch and shows its download average.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(DataFormatUtil.formatMegabits(1000000), text(row, R.id.tv_down_svg));
        // That same view is passed back as convertView for row 0. The speed fields must be blanked
        // rather than keep the broadband figures.
        row = list.getAdapter().getView(0, row, list);
        assertEquals("", text(row, R.id.tv_down_svg));
        assertEquals("", text(row, R.id.tv_up_svg));
    }
}
