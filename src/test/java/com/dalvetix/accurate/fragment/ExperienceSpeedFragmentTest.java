/*
 * Robolectric tests that drive the experience pages of FragmentActivity against a local
 * BackendServer and check what each page shows, saves to the DAO session and uploads back to that
 * server. Every activity is started through open, which records its controller so tearDown can
 * pause, stop and destroy it. openPage reaches a page through the bottom navigation bar and an
 * entry click, then returns that page's view from the pager's DetailsPageAdapter. Results arrive
 * from background network work, so checks go through waitFor, which polls a condition while
 * advancing the main looper and sleeping in real time. Some tests swap a backend action or
 * register on the default EventBus, and restore or unregister in finally blocks so later tests see
 * the usual state.
 */
package com.dalvetix.accurate.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import com.dalvetix.accurate.activity.PingResultActivity;
import com.dalvetix.accurate.activity.WebPlayActivity;
import com.dalvetix.accurate.activity.WebTestResultActivity;
import com.dalvetix.accurate.api.event.PingNetResult;
import com.lannoto.dao.entity.AppLog;
import com.lannoto.dao.entity.WebDownLoadResult;
import com.lannoto.dao.entity.WebVideoResult;
import com.lannoto.dao.service.AppLogService;
import com.lannoto.net.http.entity.PingResourceRspBean;
import com.lannoto.test.bean.PlayTestInfo;
import com.lannoto.net.http.entity.WebBrowseResourceRspBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import java.net.ServerSocket;
import android.widget.Spinner;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.activity.FragmentActivity;
import com.dalvetix.accurate.activity.MyApplication;
import com.dalvetix.accurate.adapter.DetailsPageAdapter;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.backend.BackendServer;
import com.lannoto.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ExperienceSpeedFragmentTest {
    /**
     * Controllers in the order they were opened; main is always at index 0 because setUp opens it
     * first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private FragmentActivity main;

    @Before
    public void setUp() throws Exception {
        // Its return value is the port the backend serves on, which later tests rebuild expected
        // URLs from.
        BackendServer.start();
        // Only fetched when not yet set, and setUp blocks until it is, so every page opens with
        // the IP info already present.
        if (BaseApp.ipInfo == null) {
            SpeedApiHelper.fetchIpInfo(null);
            waitFor(() -> BaseApp.ipInfo != null);
        }
        main = open(Robolectric.buildActivity(FragmentActivity.class));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        // The static task flag is cleared so a test that ends mid-task cannot leave the next test
        // seeing a task as running.
        MyApplication.isInTask = false;
    }

    @Test
    public void eachPageShowsItsListFromTheBackend() throws Exception {
        // The page index passed here must match the position in the array built at the end of
        // openPage: 0 web, 1 video, 2 download, 3 ping.
        View web = openPage(R.id.ll_browse_online, 0);
        TabLayout webTabs = web.findViewById(R.id.tablayout_categroy);
        // Tabs are added only once the backend list arrives, so the count is polled rather than
        // read straight away.
        waitFor(() -> webTabs.getTabCount() == 2);
        assertEquals("新闻", webTabs.getTabAt(0).getText().toString());
        assertEquals(2, ((ListView) web.findViewById(R.id.lv_resource)).getAdapter().getCount());

        // the four lists are fetched at once and land in any order: each page waits for its own
        View video = openPage(R.id.ll_network_voide, 1);
        TabLayout videoTabs = video.findViewById(R.id.tablayout_categroy);
        waitFor(() -> videoTabs.getTabCount() > 0);
        assertEquals(1, videoTabs.getTabCount());
        assertEquals("点播", videoTabs.getTabAt(0).getText().toString());

        View download = openPage(R.id.ll_network_download, 2);
        Spinner categories = download.findViewById(R.id.spinner_category);
        // A non-null selection means the category list has been filled and its first entry chosen.
        waitFor(() -> categories.getSelectedItem() != null);
        assertEquals("文件", categories.getSelectedItem());
        Spinner files = download.findViewById(R.id.spinner_select_file);
        waitFor(() -> files.getAdapter() != null && files.getAdapter().getCount() == 2);

        View ping = openPage(R.id.ll_tcping_test, 3);
        TextView url = ping.findViewById(R.id.edt_url);
        waitFor(() -> url.getText().length() > 0);
        // The ping page fills its address field from the backend's first host, here the backend
        // itself.
        assertEquals("localhost:" + BackendServer.start(), url.getText().toString());
    }

    @Test
    public void pingPageShowsEachChosenHostAndAnUnreachableOneAsFailed() throws Exception {
        View ping = openPage(R.id.ll_tcping_test, 3);
        TextView url = ping.findViewById(R.id.edt_url);
        waitFor(() -> url.getText().length() > 0);
        // Runs the same flow for each of the two listed hosts, choosing host i by its position in
        // the popup list.
        for (int i = 0; i < 2; i++) {
            ping.findViewById(R.id.v_show_list).performClick();
            // Tapping v_show_list opens a popup window; its list view holds the selectable hosts.
            ListView hosts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.lv_urls);
            assertEquals(2, hosts.getAdapter().getCount());
            hosts.performItemClick(null, i, i);
            // The ping result is read from the PingResultActivity that the submit click asks to
            // start.
            PingResultActivity result = submitPing(ping);
            TextView figures = result.findViewById(R.id.tv_result);
            waitFor(() -> figures.getText().toString().contains("平均"));
            // The host name is read back from the adapter item so the upload check matches what
            // was actually chosen.
            String host = ((PingResourceRspBean.Resource) hosts.getAdapter().getItem(i)).getS_name();
            waitFor(() -> uploaded("test/uploadPingResource.action", host));
        }
        // Binding to port 0 takes a free port; closing the socket right away leaves a port that
        // nothing listens on.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Pointing the field at that closed port makes the next ping fail rather than measure
        // anything.
        url.setText("127.0.0.1:" + closed);
        TextView failed = submitPing(ping).findViewById(R.id.tv_result);
        waitFor(() -> failed.getText().toString().equals(main.getString(R.string.exp_ping_failed)));
    }

    @Test
    public void fileDownloadPageDownloadsTheFileThenSavesAndUploadsIt() throws Exception {
        View download = openPage(R.id.ll_network_download, 2);
        Spinner files = download.findViewById(R.id.spinner_select_file);
        // Waits for the file spinner to settle on the expected file before starting.
        waitFor(() -> "2MB 文件".equals(files.getSelectedItem()));
        Button start = download.findViewById(R.id.bt_download);
        start.performClick();
        // The label switches to stop synchronously on the click, before any download progress
        // arrives.
        assertEquals(main.getString(R.string.stop), start.getText().toString());
        // The label returns to test only when the download has ended, which is what the rest of
        // the checks rely on.
        waitFor(() -> start.getText().toString().equals(main.getString(R.string.test)));
        assertEquals("2.0 mb", ((TextView) download.findViewById(R.id.tv_have_download)).getText().toString());
        assertEquals("2.0 mb", ((TextView) download.findViewById(R.id.tv_file_size)).getText().toString());
        assertNotEquals("0.00 mb/s", ((TextView) download.findViewById(R.id.tv_average_speed)).getText().toString());
        // Exactly one stored result is expected; the upload check below looks for its test_time in
        // what the backend received.
        List<WebDownLoadResult> saved = BaseApp.getInstance().getDaoSession().getWebDownLoadResultDao().loadAll();
        assertEquals(1, saved.size());
        assertEquals(200, saved.get(0).getCode());
        waitFor(() -> uploaded("test/uploadWebDownLoadResource.action", saved.get(0).getTest_time()));
    }

    @Test
    public void webTestRunsTheChosenSitesInTurnAndListsAndSavesThemOnce() throws Exception {
        View web = openPage(R.id.ll_browse_online, 0);
        TabLayout tabs = web.findViewById(R.id.tablayout_categroy);
        waitFor(() -> tabs.getTabCount() == 2);
        web.findViewById(R.id.btn_test).performClick();
        // Robolectric records started intents instead of launching them, so the player is built
        // from the intent the click asked for.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebPlayActivity player = open(Robolectric.buildActivity(WebPlayActivity.class, play));
        WebView page = player.findViewById(R.id.web_data);
        assertEquals(WebSettings.LOAD_NO_CACHE, page.getSettings().getCacheMode()); // no run is served from the cache
        String base = "http://127.0.0.1:" + BackendServer.start() + "/page/";
        // The sites must load in this order; each round first waits until the view has actually
        // been told to load that URL.
        for (String site : new String[]{"news.html", "sports.html"}) {
            waitFor(() -> (base + site).equals(shadowOf(page).getLastLoadedUrl()));
            // the page loads as a browser would report it
            shadowOf(page).getWebViewClient().onPageStarted(page, base + site, null);
            shadowOf(page).getWebChromeClient().onReceivedTitle(page, site);
            long now = System.currentTimeMillis();
            shadowOf(page).getWebChromeClient().onJsPrompt(page, base + site, "firstscreen:" + (now + 40), "", new JsPromptResult(r -> { }));
            shadowOf(page).getWebChromeClient().onJsPrompt(page, base + site, "load:" + (now + 80), "", new JsPromptResult(r -> { }));
        }
        // Lets the posted work after the last site run, including the start of the result screen.
        idle();
        Intent shown = shadowOf(player).getNextStartedActivity();
        assertEquals(WebTestResultActivity.class.getName(), shown.getComponent().getClassName());
        // A second started activity would mean the result screen was opened twice; this consumes
        // the queue and expects nothing left.
        assertEquals(null, shadowOf(player).getNextStartedActivity());
        // Opening the result screen twice must still list two rows and keep two stored results, so
        // showing it does not save again.
        for (int view = 0; view < 2; view++) {
            ListView rows = open(Robolectric.buildActivity(WebTestResultActivity.class, shown)).findViewById(R.id.lv_result);
            assertEquals(2, rows.getAdapter().getCount());
            assertEquals(2, BaseApp.getInstance().getDaoSession().getWebBrowseResultDao().loadAll().size());
        }
        waitFor(() -> uploaded("test/uploadWebBrowseResource.action", "体育频道"));
    }

    @Test
    public void videoPagePlaysTheChosenUrlSavesAFinishedTestAndARefreshKeepsOneTabPerCategory() throws Exception {
        String url = "http://127.0.0.1:" + BackendServer.start() + "/video/scenery.mp4";
        // The shadow player only plays sources registered with media info: here a 600000 ms (ten
        // minute) video with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each created player's shadow is collected, so the test can tell the first run from the
        // second and drive their listeners.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        View video = openPage(R.id.ll_network_voide, 1);
        ListView list = video.findViewById(R.id.lv_resource);
        waitFor(() -> list.getChildCount() == 1);
        Button test = list.getChildAt(0).findViewById(R.id.bt_test);
        test.performClick();
        waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(url), players.get(0).getDataSource());
        // A second tap on the same button stops the running test.
        test.performClick();
        waitFor(() -> !MyApplication.isInTask);
        assertEquals(main.getString(R.string.test), ((Button) list.getChildAt(0).findViewById(R.id.bt_test)).getText().toString());
        // With the test stopped, no video result may be stored.
        assertEquals(0, BaseApp.getInstance().getDaoSession().getWebVideoResultDao().loadAll().size()); // a stopped test stays unsaved

        // played to its end with one stall: saved with the row's figures, listed in the history, uploaded
        test.performClick();
        waitFor(() -> players.size() == 2 && players.get(1).getState() == ShadowMediaPlayer.State.STARTED);
        // One buffering start and end pair is one stall, which the saved pause_frequen below
        // expects to be 1.
        players.get(1).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        players.get(1).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        // Completion ends the run as a finished test, which is what gets it saved and uploaded.
        players.get(1).invokeCompletionListener();
        waitFor(() -> !MyApplication.isInTask);
        List<WebVideoResult> saved = BaseApp.getInstance().getDaoSession().getWebVideoResultDao().loadAll();
        assertEquals(1, saved.size());
        assertEquals(200, saved.get(0).getCode());
        assertEquals(1, saved.get(0).getPause_frequen());
        // The toast is built from the same format resource, with 0, 1 and the saved average rate
        // divided by 1024.
        assertEquals(main.getString(R.string.video_figures, 0, 1, saved.get(0).getSvg_down_rate() / 1024), ShadowToast.getTextOfLatestToast());
        List<AppLog> history = AppLogService.queryHistory();
        assertEquals(1, history.size());
        assertEquals(3, history.get(0).getType());
        assertEquals(saved.get(0).getS_name(), history.get(0).getName());
        waitFor(() -> uploaded("test/uploadWebVideoResource.action", saved.get(0).getS_name()));

        // Refresh reloads the video list; waiting for the dialog to be gone or hidden means the
        // reload has finished.
        video.findViewById(R.id.iv_refresh).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        TabLayout tabs = video.findViewById(R.id.tablayout_categroy);
        // After the reload there is still one tab per category rather than duplicates.
        assertEquals(1, tabs.getTabCount());
        assertEquals("点播", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void aSuccessEventWithoutDataLeavesThePagesAsTheyAre() throws Exception {
        View ping = openPage(R.id.ll_tcping_test, 3);
        TextView url = ping.findViewById(R.id.edt_url);
        waitFor(() -> url.getText().length() > 0);
        List<SubscriberExceptionEvent> failures = new ArrayList<>();
        // Collects any exception EventBus reports from a subscriber, so a crash in the page's
        // handler shows up as a failure here.
        Object watcher = new Object() {
            @Subscribe
            public void onEvent(SubscriberExceptionEvent e) {
                failures.add(e);
            }
        };
        EventBus.getDefault().register(watcher);
        try {
            // A result marked successful but with no data set, which the page must handle without
            // throwing or changing its field.
            PingNetResult empty = new PingNetResult();
            empty.setSuccess(true);
            EventBus.getDefault().post(empty);
            idle();
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
        assertTrue(failures.isEmpty());
        assertEquals("localhost:" + BackendServer.start(), url.getText().toString());
    }

    @Test
    public void aWebTestStartedOnAnotherTabSendsThatTabsCategory() throws Exception {
        View web = openPage(R.id.ll_browse_online, 0);
        TabLayout tabs = web.findViewById(R.id.tablayout_categroy);
        waitFor(() -> tabs.getTabCount() == 2);
        // Selects the second category before starting, so the intent should carry that category's
        // sites.
        tabs.getTabAt(1).select();
        web.findViewById(R.id.btn_test).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Unchecked cast; the extra is read as the serialized list of chosen resources.
        List<WebBrowseResourceRspBean.Resource> chosen = (List<WebBrowseResourceRspBean.Resource>) play.getSerializableExtra("RESOURCES");
        assertEquals("商城首页", chosen.get(0).getS_name());
        assertEquals("购物", chosen.get(0).getS_category());
    }

    @Test
    public void theEndOfAVideoTestResetsItsOwnRowInAScrolledList() throws Exception {
        String url = "http://127.0.0.1:" + BackendServer.start() + "/video/scenery.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        // A one-slot array lets the lambda reach the action that on returns, which it wraps and
        // the finally block puts back.
        BackendServer.Action[] served = new BackendServer.Action[1];
        served[0] = BackendServer.on("test/webVideoResource.action", (req, ip) -> {
            // The wrapped action's answer is deep-copied so adding rows does not change the list
            // that action keeps.
            JsonObject list = served[0].handle(req, ip).getAsJsonObject().deepCopy();
            JsonArray videos = list.getAsJsonArray("datas").get(0).getAsJsonObject().getAsJsonArray("resources");
            // 29 copies of the first video plus the original give the 30 rows the wait below
            // expects.
            for (int i = 0; i < 29; i++) {
                videos.add(videos.get(0).deepCopy());
            }
            return list;
        });
        try {
            ListView list = openPage(R.id.ll_network_voide, 1).findViewById(R.id.lv_resource);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
            // Scrolls so row 5 is first on screen, making its child index differ from its adapter
            // position.
            list.setSelection(5);
            waitFor(() -> list.getFirstVisiblePosition() == 5);
            // The child index is recomputed on every call because list rows are reused views; row
            // 5 sits at 5 minus the first visible position.
            Callable<Button> row = () -> list.getChildAt(5 - list.getFirstVisiblePosition()).findViewById(R.id.bt_test);
            List<ShadowMediaPlayer> players = new ArrayList<>();
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
            row.call().performClick();
            waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
            assertEquals(main.getString(R.string.stop), row.call().getText().toString());
            row.call().performClick();
            waitFor(() -> !MyApplication.isInTask);
            // The label must be reset on row 5 itself, not on whichever child happens to sit at
            // the same index.
            assertEquals(main.getString(R.string.test), row.call().getText().toString());
        } finally {
            BackendServer.on("test/webVideoResource.action", served[0]);
        }
    }

    @Test
    public void thePingPageLeavesTheEventBusWhenTheScreenCloses() throws Exception {
        View ping = openPage(R.id.ll_tcping_test, 3);
        assertTrue(EventBus.getDefault().isRegistered(ping));
        // Removing main's controller here both destroys it for the check and keeps tearDown from
        // destroying it a second time.
        opened.remove(0).pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(ping));
    }

    private PingResultActivity submitPing(View ping) {
        // Submitting asks to start PingResultActivity; its intent is taken from the application
        // and opened here.
        ping.findViewById(R.id.btn_submit).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return open(Robolectric.buildActivity(PingResultActivity.class, started));
    }

    /**
     * Looks for the value anywhere in the text of what the backend recorded for that action.
     */
    static boolean uploaded(String action, String value) throws Exception {
        return BackendServer.uploads(action).toString().contains(value);
    }

    /** Opens the toolbox tab, taps its entry and returns the experience page that shows. */
    private View openPage(int entry, int page) throws Exception {
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        // Lets the tab switch finish before the entry inside it is clicked.
        idle();
        main.findViewById(entry).performClick();
        // the page is chosen a moment after the jump
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ViewPager pager = main.findViewById(R.id.vp_experience_speed);
        // The experience pager must be visible and on the requested page after the jump.
        assertTrue(pager.isShown());
        assertEquals(page, pager.getCurrentItem());
        DetailsPageAdapter pages = (DetailsPageAdapter) pager.getAdapter();
        // Pages come back in a fixed order, so the page index also picks the matching view here.
        return new View[]{pages.getWebTestView(), pages.getVideoTestView(), pages.getFileDownloadView(), pages.getPingView()}[page];
    }

    /**
     * Recorded before setup so tearDown destroys the activity even if setup fails part way.
     */
    private <T extends Activity> T open(ActivityController<T> c) {
        opened.add(c);
        return c.setup().get();
    }

    /**
     * Runs only main-looper work already due, without moving the clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the condition first, so a condition that is already true returns at once; the
     * deadline is 30 seconds of real time.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Moves the looper clock 20 ms for delayed tasks and sleeps 20 ms of real time so
            // background HTTP threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void aVideoShorterThanFiveMinutesEndsOnceAsAPlayFailure() throws Exception {
        String url = "http://127.0.0.1:" + BackendServer.start() + "/video/scenery.mp4";
        // 60000 ms is one minute, under the five minutes the test name sets as the limit for a
        // valid play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Registers this test object so onVideoEvent receives PlayTestInfo events while the video
        // runs.
        EventBus.getDefault().register(this);
        try {
            ListView list = openPage(R.id.ll_network_voide, 1).findViewById(R.id.lv_resource);
            waitFor(() -> list.getChildCount() == 1);
            list.getChildAt(0).findViewById(R.id.bt_test).performClick();
            waitFor(() -> !MyApplication.isInTask);
            assertEquals(main.getString(R.string.play_fail2), ShadowToast.getTextOfLatestToast());
            // past the player's ten-second start timeout
            long end = System.currentTimeMillis() + 12000;
            // Either a second finish event arrives, which would fail the final check, or the wait
            // runs out just after the player's start timeout.
            waitFor(() -> videoCodes.size() > 1 || System.currentTimeMillis() > end);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Exactly one finished event, with code -3, is expected for the short video.
        assertEquals(Collections.singletonList(-3), videoCodes);
    }

    /**
     * Filled by onVideoEvent, which can run on whichever thread posts the event, while the test
     * thread reads it.
     */
    private final List<Integer> videoCodes = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onVideoEvent(PlayTestInfo info) {
        // Only finished events are counted; progress events are ignored.
        if (info.isFinish) videoCodes.add(info.getCode());
    }

    @Test
    public void theExperiencePagesBuildTheirViewAgainAndFollowTheJumps() throws Exception {
        openPage(R.id.ll_browse_online, 0);
        // The framework FragmentManager, not the support one, is where ExperienceSpeedFragment is
        // looked for.
        android.app.FragmentManager fragments = main.getFragmentManager();
        for (android.app.Fragment f : fragments.getFragments()) {
            if (f instanceof ExperienceSpeedFragment) {
                // Detaching and attaching destroys and rebuilds the fragment's view; commitNow
                // makes each step run before the next line.
                fragments.beginTransaction().detach(f).commitNow();
                fragments.beginTransaction().attach(f).commitNow();
            }
        }
        // After the rebuild, the jump to the ping page must still work and its address field must
        // be filled again.
        TextView url = openPage(R.id.ll_tcping_test, 3).findViewById(R.id.edt_url);
        waitFor(() -> url.getText().length() > 0);
    }
}
