/*
 * Drives the main screen's bottom bar in Robolectric the way a user does. It checks which fragment
 * the container shows, what the toolbox rows start, how a running task pins the current page, and
 * what a connectivity broadcast refreshes. Each test gets a freshly set-up FragmentActivity from
 * setUp, after the local backend is started and phone-state and location permissions are granted.
 * The static helpers idle, waitFor and tab are also imported by ShellUpdateOfflineTest. Every
 * click is followed by idling the main looper, so posted fragment transactions and callbacks have
 * run before the next assertion.
 */
package com.dalvetix.accurate.activity;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetix.accurate.R;
import com.dalvetix.accurate.api.event.BroadbandAccessEvent;
import com.dalvetix.accurate.backend.BackendServer;
import com.dalvetix.accurate.fragment.ExperienceSpeedFragment;
import com.dalvetix.accurate.fragment.HistoryFragment;
import com.dalvetix.accurate.fragment.NetworkSpeedFragment;
import com.dalvetix.accurate.fragment.SettingFragment;
import com.dalvetix.accurate.fragment.ToolBoxFragment;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.util.SharedPrefsUtils;
import com.lannoto.BaseApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellTabsTest {
    /**
     * Rebuilt for every test by setUp and never destroyed in this class.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        BackendServer.start();
        // Granted before the activity is built, so its startup already finds these permissions
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup() takes the activity through create, start and resume and makes it visible; the
        // idle then runs the work it posted while starting.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        // The flag is static and outlives a test.
        // aRunningTestKeepsTheCurrentPageEvenOnTheExperiencePage sets it, so it is cleared here
        // even when an assertion fails midway.
        MyApplication.isInTask = false;
    }

    /**
     * Advances the paused main looper by 300 ms of simulated time and runs every task due by then,
     * delayed ones included.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Polls the condition until it holds and fails with "timed out" once 30 seconds of wall-clock
     * time have passed. Each pass sleeps 20 ms so background threads, such as calls to the
     * backend, can progress, then idles the main looper so results they post to it are delivered.
     * Without the idle, main-thread callbacks would never run and the condition could not turn
     * true.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /** Taps bar item i as a user does. */
    static void tab(FragmentActivity activity, int i) {
        // The navigation bar library's item container holds one view per tab, in tab order, so
        // child i is tab i. The click goes through the bar's own listener instead of selecting the
        // tab programmatically.
        ViewGroup items = activity.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        items.getChildAt(i).performClick();
        idle();
    }

    /** The one fragment the container shows. */
    static Fragment shown(FragmentActivity activity) {
        // Returns null when no fragment in R.id.fragment_container is visible, and fails the test
        // if more than one non-hidden fragment sits there.
        Fragment visible = null;
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_container && !f.isHidden()) {
                assertEquals("one page at a time", null, visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void theFourBarTabsOpenTheirScreens() {
        // Tab 0 is the page shown right after startup.
        assertTrue(shown(activity) instanceof NetworkSpeedFragment);
        tab(activity, 1);
        assertTrue(shown(activity) instanceof HistoryFragment);
        tab(activity, 2);
        assertTrue(shown(activity) instanceof ToolBoxFragment);
        // The view lookups show that the fragment's layout was inflated, not just that the
        // fragment object exists.
        assertNotNull(activity.findViewById(R.id.ll_game_speed));
        tab(activity, 3);
        assertTrue(shown(activity) instanceof SettingFragment);
        assertNotNull(activity.findViewById(R.id.rl_version_info));
        tab(activity, 0);
        assertTrue(shown(activity) instanceof NetworkSpeedFragment);
    }

    @Test
    public void toolboxEntriesOpenTheirScreensAndExperiencePagesAndBackReturns() throws Exception {
        tab(activity, 2);
        activity.findViewById(R.id.ll_phone_signal_detection).performClick();
        // getNextStartedActivity consumes the recorded intent, so each click's intent is read
        // fresh. Because 0 is also the default passed here, the phone case would pass with the
        // extra missing; the Wi-Fi case must carry 2.
        Intent phone = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiAndPhoneSignalActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals(0, phone.getIntExtra("TO_WIFI_SIGNAL", 0));
        idle();
        activity.findViewById(R.id.ll_wifi_signal_detection).performClick();
        Intent wifi = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiAndPhoneSignalActivity.class.getName(), wifi.getComponent().getClassName());
        assertEquals(2, wifi.getIntExtra("TO_WIFI_SIGNAL", 0));
        idle();

        // the speed-record groups behind the app rows come from the backend, one group per row
        int[] rows = {R.id.ll_game_speed, R.id.ll_voide_speed, R.id.ll_search_speed, R.id.ll_online_retailers_speed};
        // Each row is clicked again and again until it starts an activity, because a click before
        // the backend's groups have arrived starts nothing. peek leaves the intent in place for
        // getNextStartedActivity below. row copies the array element so the lambda captures an
        // effectively final value. The rows map to test types 1 to 4 in order.
        for (int i = 0; i < rows.length; i++) {
            int row = rows[i];
            waitFor(() -> {
                activity.findViewById(row).performClick();
                idle();
                return shadowOf(activity).peekNextStartedActivity() != null;
            });
            Intent list = shadowOf(activity).getNextStartedActivity();
            assertEquals(SpeedPingResultActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(i + 1, list.getIntExtra(SpeedPingResultActivity.EXTRA_SPEED_TEST_TYPE, 0));
            assertNotNull(list.getSerializableExtra(SpeedPingResultActivity.EXTRA_SPEED_TEST_LIST));
        }

        int[] entries = {R.id.ll_browse_online, R.id.ll_network_voide, R.id.ll_network_download, R.id.ll_tcping_test};
        // The four entries open ExperienceSpeedFragment on pages 0 to 3 in the same order. Back
        // must return to the toolbox each time, so every iteration starts from the same screen.
        for (int page = 0; page < entries.length; page++) {
            activity.findViewById(entries[page]).performClick();
            idle();
            assertTrue(shown(activity) instanceof ExperienceSpeedFragment);
            assertEquals(page, ((ViewPager) activity.findViewById(R.id.vp_experience_speed)).getCurrentItem());
            activity.onBackPressed();
            idle();
            assertTrue(shown(activity) instanceof ToolBoxFragment);
        }
    }

    @Test
    public void aRunningTestKeepsTheCurrentPageEvenOnTheExperiencePage() {
        tab(activity, 2);
        activity.findViewById(R.id.ll_tcping_test).performClick();
        idle();
        // Set directly to stand for a task in progress without running one.
        MyApplication.isInTask = true;

        // With the flag set, both a tab tap and back leave the experience page in place, and the
        // tap also raises the isIntask toast.
        tab(activity, 0);
        assertTrue(shown(activity) instanceof ExperienceSpeedFragment);
        assertEquals(activity.getString(R.string.isIntask), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof ExperienceSpeedFragment);

        // With the flag cleared, the same tap switches pages again, which shows that the block
        // came from the flag.
        MyApplication.isInTask = false;
        tab(activity, 0);
        assertTrue(shown(activity) instanceof NetworkSpeedFragment);
    }

    public static class ServerLists {
        final List<BroadbandAccessEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(BroadbandAccessEvent event) {
            events.add(event);
        }
    }

    @Test
    public void aNetworkChangeRefreshesTheIpInfoAndTheServerList() throws Exception {
        // the server list the speed tab fetches on start is in, so the next one on the bus is the refresh's
        TextView server = activity.findViewById(R.id.tv_servername);
        waitFor(() -> server.getText().length() > 0 && !"暂无服务器".equals(server.getText().toString()));
        ServerLists lists = new ServerLists();
        EventBus.getDefault().register(lists);
        try {
            // Clearing the IP info and the flag first means that seeing them set again can only
            // come from the broadcast.
            BaseApp.ipInfo = null;
            SharedPrefsUtils.putPreference(activity, AppConstants.SYSTEM_INFO_CACHE_KEY, AppConstants.SELECTED_SERVER_DEFAULT_KEY, false);
            // The connectivity broadcast is sent by hand; receivers registered for it get it when
            // the looper idles inside waitFor.
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // the IP info comes first, then the flag and the list that follow it
            waitFor(() -> BaseApp.ipInfo != null && !lists.events.isEmpty() && Boolean.TRUE.equals(SharedPrefsUtils.getPreference(
                    activity, AppConstants.SYSTEM_INFO_CACHE_KEY, AppConstants.SELECTED_SERVER_DEFAULT_KEY, false)));
            // Only the newest event is checked, in case more than one list arrived.
            assertTrue(lists.events.get(lists.events.size() - 1).isSuccess());
            assertNotNull(BaseApp.ipInfo);
            assertEquals(true, SharedPrefsUtils.getPreference(activity, AppConstants.SYSTEM_INFO_CACHE_KEY,
                    AppConstants.SELECTED_SERVER_DEFAULT_KEY, false));
        } finally {
            // Unregistering in finally keeps the subscriber off the shared default bus for later
            // tests, even when waitFor times out.
            EventBus.getDefault().unregister(lists);
        }
    }
}
