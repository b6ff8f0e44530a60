/*
 * Exercises the screen that pings a category's hosts. It opens with an intent carrying a list of
 * SpeedRecordDataList hosts and pings each one. It fills a RecyclerView with a header, one row per
 * host and a footer, saves the results through PingResultService and uploads them to the local
 * backend. Hosts come either from the backend's first category through
 * SpeedResultsActivityTest.openResults, or from pingList, which points them at local sockets that
 * are open, closed, unresolvable or stalled. open waits until the loading page is gone, and the
 * tests treat that as the end of the whole run.
 */
package com.dalvetix.accurate.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvetix.accurate.R;
import com.google.gson.JsonObject;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.backend.BackendServer;
import com.lannoto.BaseApp;
import com.lannoto.dao.entity.PingTestResult;
import com.lannoto.dao.service.PingResultService;
import com.lannoto.net.http.entity.TestServiceNetStatusRspBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.dalvetix.accurate.activity.SpeedResultsActivityTest.openResults;
import static com.dalvetix.accurate.activity.SpeedResultsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeedPingResultActivityTest {

    /**
     * Holds the activity opened by open so tearDown can destroy it. A test that destroys the
     * activity itself sets this to null to avoid a second destroy.
     */
    private ActivityController<SpeedPingResultActivity> controller;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // As SplashActivity does before the main screen: the uploads carry the client's IP info.
        SpeedApiHelper.fetchIpInfo(null);
        // The shared waitFor advances the main looper while it waits, so the fetch's callback can
        // set ipInfo.
        waitFor(() -> BaseApp.ipInfo != null);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private SpeedPingResultActivity open(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(SpeedPingResultActivity.class, intent).setup();
        SpeedPingResultActivity activity = controller.get();
        // setup() returns before the pings finish. The tests rely on the loading page turning GONE
        // only after every host has been pinged, so all later assertions see the finished run.
        waitFor(() -> activity.findViewById(R.id.ll_load_page).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void aCategoryPingsItsHostsShowsTheirFiguresAndRetestsATappedRow() throws Exception {
        // The first tile of the results screen is a real backend category, so the host list is
        // whatever the backend serves.
        SpeedResultsActivity results = openResults();
        RecyclerView grid = results.findViewById(R.id.rv_test_list);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(results).getNextStartedActivity();
        List<TestServiceNetStatusRspBean.Data.SpeedRecordDataList> hosts =
                (List<TestServiceNetStatusRspBean.Data.SpeedRecordDataList>) intent.getSerializableExtra(SpeedPingResultActivity.EXTRA_SPEED_TEST_LIST);

        SpeedPingResultActivity activity = open(intent);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // header, one row per host, footer
        assertEquals(hosts.size() + 2, list.getAdapter().getItemCount());
        for (int i = 0; i < hosts.size(); i++) {
            // Position i + 1 skips the header, so row 1 is hosts.get(0).
            View row = row(list, i + 1);
            assertEquals(hosts.get(i).getS_name(), text(row, R.id.tv_name));
            assertTrue(text(row, R.id.tv_svg_time).endsWith("ms"));
        }
        List<PingTestResult> saved = PingResultService.queryAll();
        // There is one saved row per host from the first run, each carrying the screen title as
        // its category.
        assertEquals(hosts.size(), saved.size());
        assertEquals(200, saved.get(0).getCode());
        assertEquals(text(activity, R.id.tv_title), saved.get(0).getS_category());
        // ...and reach the backend
        waitFor(() -> uploadedNames().contains(hosts.get(hosts.size() - 1).getS_name()));

        // A tapped row is re-tested on its own, then saved alone.
        row(list, 1).performClick();
        // A 100 ms idle shows the spinner while the retest is pending; the 2 s idle that follows
        // lets the retest run and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.pb_refresh).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> row(list, 1).findViewById(R.id.pb_refresh).getVisibility() == View.GONE);
        assertTrue(text(row(list, 1), R.id.tv_svg_time).endsWith("ms"));
        saved = PingResultService.queryAll();
        // Only one row remains after the retest, so saving a single retest replaces the earlier
        // rows instead of adding to them.
        assertEquals(1, saved.size());
        assertEquals(hosts.get(0).getS_name(), saved.get(0).getS_name());
    }

    @Test
    public void hostsThatDoNotAnswerOrDoNotResolveShowFailedAndAreSaved() throws Exception {
        // the open port is taken first, so the closed one can't be handed out again to it
        ServerSocket open = new ServerSocket(0);
        ServerSocket closed = new ServerSocket(0);
        int closedPort = closed.getLocalPort();
        // Closed at once so its port has no listener and the ping is refused.
        closed.close();
        // The .invalid top-level domain never resolves, so the first host fails at lookup, the
        // second at connect, and only the third answers.
        String[][] targets = {{"unknown", "no-such-host.invalid:80"}, {"closed", "127.0.0.1:" + closedPort},
                {"open", "127.0.0.1:" + open.getLocalPort()}};
        Intent intent = pingList(targets);

        SpeedPingResultActivity activity = open(intent);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        String failed = activity.getString(R.string.ping_failed);
        assertEquals(failed, text(row(list, 1), R.id.tv_svg_time));
        assertEquals(failed, text(row(list, 2), R.id.tv_svg_time));
        assertTrue(text(row(list, 3), R.id.tv_svg_time).endsWith("ms"));
        List<PingTestResult> saved = PingResultService.queryAll();
        assertEquals(3, saved.size());
        // Loss is 100 for both failures and 0 for the open host. The open socket never calls
        // accept, yet the connect completes through the system's listen queue.
        for (PingTestResult row : saved) {
            assertEquals(row.getS_name().equals("open") ? 0 : 100, row.getLoss());
        }
        open.close();
    }

    /**
     * Collects the s_name of every JSON row the backend received on the ping upload action. An
     * IOException is rethrown unchecked so this can be called inside a BooleanSupplier lambda.
     */
    private static Set<String> uploadedNames() {
        Set<String> names = new HashSet<>();
        try {
            for (JsonObject row : BackendServer.uploads("test/uploadPingResource.action")) {
                names.add(row.get("s_name").getAsString());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return names;
    }

    /** The row at an adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView binds holders only for laid-out positions, so the row is scrolled in and
        // the looper idled for the layout pass. Without that, findViewHolderForAdapterPosition
        // returns null for rows that are off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(SpeedPingResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void leavingTheScreenDropsTheRetestOfATappedRow() throws Exception {
        ServerSocket open = new ServerSocket(0);
        // SpeedRecordDataList is an inner class, so it needs an enclosing Data instance.
        TestServiceNetStatusRspBean.Data.SpeedRecordDataList host = new TestServiceNetStatusRspBean.Data().new SpeedRecordDataList();
        host.setS_name("open");
        host.setS_url("127.0.0.1:" + open.getLocalPort());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedPingResultActivity.class);
        intent.putExtra(SpeedPingResultActivity.EXTRA_SPEED_TEST_LIST, new ArrayList<>(Collections.singletonList(host)));
        SpeedPingResultActivity activity = open(intent);
        // The tap schedules the retest, and the activity is torn down before the looper runs it.
        row(activity.findViewById(R.id.rv_list), 1).performClick();

        controller.pause().stop().destroy();
        controller = null;
        // The retest is queued as a message with what 1 on the activity's private field named
        // handler, read by reflection, so renaming that field or changing the code breaks this
        // check. After destroy, no such message may remain queued.
        assertFalse(ReflectionHelpers.<Handler>getField(activity, "handler").hasMessages(1));
        open.close();
    }

    @Test
    public void aLastHostThatDoesNotResolveStillEndsTheList() throws Exception {
        // BackendServer.start() returns the backend's port, so the first host is the local backend
        // and it answers.
        SpeedPingResultActivity activity = open(pingList(new String[][]{{"open", "127.0.0.1:" + BackendServer.start()},
                {"unknown", "no-such-host.invalid:80"}}));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The unresolvable host is last, so open returning at all shows that the run ends even
        // after a failed final lookup.
        assertEquals(activity.getString(R.string.ping_failed), text(row(list, 2), R.id.tv_svg_time));
        assertEquals(2, PingResultService.queryAll().size());
    }

    @Test
    public void aListOfMoreThanAHundredHostsIsPingedToItsEnd() throws Exception {
        // The first host leaves every connect unanswered (a full accept queue), so the others queue up behind it.
        ServerSocket full = new ServerSocket(0, 1);
        Socket queued1 = new Socket("127.0.0.1", full.getLocalPort());
        Socket queued2 = new Socket("127.0.0.1", full.getLocalPort());
        // There are 102 targets, more than a hundred: the stalled host plus 101 entries for the
        // backend, and all 102 must be saved.
        String[][] targets = new String[102][];
        targets[0] = new String[]{"full", "127.0.0.1:" + full.getLocalPort()};
        for (int i = 1; i < targets.length; i++) {
            // Each host uses the backend port that start returns.
            targets[i] = new String[]{"host" + i, "127.0.0.1:" + BackendServer.start()};
        }
        open(pingList(targets));
        assertEquals(102, PingResultService.queryAll().size());
        queued1.close();
        queued2.close();
        full.close();
    }

    /**
     * Builds the intent that open takes: one host per name and address pair, in order, all sharing
     * one Data instance as their enclosing object, with the category name "test".
     */
    private static Intent pingList(String[][] targets) {
        TestServiceNetStatusRspBean.Data category = new TestServiceNetStatusRspBean.Data();
        ArrayList<TestServiceNetStatusRspBean.Data.SpeedRecordDataList> hosts = new ArrayList<>();
        for (String[] target : targets) {
            TestServiceNetStatusRspBean.Data.SpeedRecordDataList host = category.new SpeedRecordDataList();
            host.setS_name(target[0]);
            host.setS_url(target[1]);
            hosts.add(host);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedPingResultActivity.class);
        intent.putExtra(SpeedPingResultActivity.EXTRA_SPEED_TEST_NAME, "test");
        intent.putExtra(SpeedPingResultActivity.EXTRA_SPEED_TEST_LIST, hosts);
        return intent;
    }
}
