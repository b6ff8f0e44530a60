/*
 * Runs the speed tab end to end under Robolectric, on a 360x640 dp xhdpi screen, against the local
 * BackendServer. startApp opens the app, clicks on bt_test start and stop real tests, and waitFor
 * polls conditions while the test works in the background. The checks cover the stage texts, the
 * result screen's intent and extras, what AppLogService and BroadbandAccessResultService saved,
 * and what the backend received. They also cover keeping a chosen server, a failed host lookup,
 * speed text under a comma locale, chart points, and leaving the app just after a test ends.
 * MyApplication.isInTask is the shared flag read throughout to tell whether a test is running.
 * Controllers built here are added to StartAppTest.STARTED beside those from startApp.
 */
package com.dalvetix.accurate.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetix.accurate.R;
import com.dalvetix.accurate.StartAppTest;
import com.dalvetix.accurate.activity.FragmentActivity;
import com.dalvetix.accurate.activity.MyApplication;
import com.dalvetix.accurate.activity.ServerSettingActivity;
import com.dalvetix.accurate.activity.SpeedResultsActivity;
import com.dalvetix.accurate.backend.BackendServer;
import com.dalvetix.accurate.util.DataFormatUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannoto.dao.entity.AppLog;
import com.lannoto.dao.entity.NetworkTestResult;
import com.lannoto.dao.service.AppLogService;
import com.lannoto.dao.service.BroadbandAccessResultService;
import com.lannoto.test.bean.SpeedResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static com.dalvetix.accurate.StartAppTest.STARTED;
import static com.dalvetix.accurate.StartAppTest.startApp;
import static com.dalvetix.accurate.StartAppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NetworkSpeedFragmentTest {

    @Before
    public void setUp() {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        new StartAppTest().tearDown();
    }

    @Test
    public void aSpeedTestMeasuresTheServerSavesTheResultAndOpensTheResultScreen() throws Exception {
        FragmentActivity main = startApp().get();
        TextView state = main.findViewById(R.id.tv_state);
        // The click sets isInTask before it returns, so the flag is already true here.
        main.findViewById(R.id.bt_test).performClick();
        assertTrue(MyApplication.isInTask);

        Set<String> states = new LinkedHashSet<>();
        Intent[] result = new Intent[1];
        // Runs repeatedly until an activity start appears, for up to 120 s. Each pass records the
        // visible stage text, so the LinkedHashSet gathers every stage seen, each only once.
        waitFor(() -> {
            if (state.getVisibility() == View.VISIBLE) {
                // Removes a " (n)" suffix with a single digit, so "X (3)" becomes "X" and the
                // counting variants of one stage collapse into one entry.
                states.add(state.getText().toString().replaceAll(" \\(\\d\\)", ""));
            }
            result[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return result[0] != null;
        }, 120000);

        assertEquals(SpeedResultsActivity.class.getName(), result[0].getComponent().getClassName());
        // Only containment is checked, so extra stages may appear. On failure the message prints
        // the whole set.
        assertTrue(states.toString(), states.containsAll(java.util.Arrays.asList(main.getString(R.string.in_dns), "正在准备下载", main.getString(R.string.in_download),
                "正在准备上传", main.getString(R.string.in_upload))));
        assertFalse(MyApplication.isInTask);
        // Once the test ends, the button label returns to its idle text.
        assertEquals("开始测试", ((TextView) main.findViewById(R.id.bt_test)).getText().toString());

        // The figures come from the bytes moved: the stand-in sends at most 5 x 32 MB/s, so no more than ~1340 Mbit/s.
        int down = result[0].getIntExtra("BROADBAND_AVERAGE", -1);
        int up = result[0].getIntExtra("UPLOAD_SVG", -1);
        assertTrue("download " + down, down > 0 && down < 1400);
        assertTrue("upload " + up, up > 0);
        // The maximum can never be below the average.
        assertTrue(result[0].getIntExtra("BROADBAND_MAX", -1) >= down);
        // The shown download figure is a float string. Truncated to int, it must equal the average
        // from the intent.
        assertEquals(down, (int) Float.parseFloat(((TextView) main.findViewById(R.id.tv_download_speed)).getText().toString()));

        // Saved on the phone (the history's log row and the result it names) and sent to the backend.
        List<AppLog> logs = AppLogService.queryHistory();
        assertEquals(1, logs.size());
        // The log row's sign code is the key under which the result rows were saved.
        NetworkTestResult saved = BroadbandAccessResultService.queryByKey(logs.get(0).getSignCode()).get(0);
        assertEquals("深圳电信测速点", saved.getS_name());
        // The stored rate is in bytes per second, and times 8 over 1,000,000 gives Mbit/s. For
        // example, 12,500,000 B/s becomes 100, which must match the integer in the intent.
        assertEquals(down, (int) (saved.getSvg_down_rate() * 8 / 1000000.0));
        assertEquals(0, saved.getPing_loss()); // all five TCP connects to the server answered
        // the upload figure of the speed tab is the one that the history row and the detail log show
        assertTrue(saved.getSvg_up_rate() > 0);
        // The 0.011 tolerance absorbs rounding between the figure on the speed tab and the
        // two-decimal output of formatMegabits.
        assertEquals(Float.parseFloat(((TextView) main.findViewById(R.id.tv_upload_speed)).getText().toString()),
                Float.parseFloat(DataFormatUtil.formatMegabits(saved.getSvg_up_rate())), 0.011f);
        // the backend keeps every upload of this JVM: this test's row is the one with its start time
        JsonObject[] sent = new JsonObject[1];
        // The upload to the backend finishes asynchronously, so this polls for up to 30 s. If
        // several rows match the start time, the last one wins.
        waitFor(() -> {
            for (JsonObject row : sent()) {
                if (saved.getTest_time().equals(row.get("test_time").getAsString())) {
                    sent[0] = row;
                }
            }
            return sent[0] != null;
        }, 30000);
        // The backend's copy must carry the same average rates as the saved row.
        assertEquals(saved.getSvg_down_rate(), sent[0].get("svg_down_rate").getAsInt());
        assertEquals(saved.getSvg_up_rate(), sent[0].get("svg_up_rate").getAsInt());

        // 再测一次 on the result screen: back on the speed tab, a new test runs to its end and is saved as well
        ActivityController<SpeedResultsActivity> resultScreen = Robolectric.buildActivity(SpeedResultsActivity.class, result[0]).setup();
        STARTED.add(resultScreen);
        // Clicking ll_logo must finish the result screen and start a new test on the speed tab
        // within 5 s.
        resultScreen.get().findViewById(R.id.ll_logo).performClick();
        assertTrue(resultScreen.get().isFinishing());
        waitFor(() -> MyApplication.isInTask, 5000);
        assertTrue(main.findViewById(R.id.bt_test).isShown());
        // A second result screen means the second test has ended, and it must have added a second
        // history log.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null, 120000);
        assertFalse(MyApplication.isInTask);
        assertEquals(2, AppLogService.queryHistory().size());
    }

    @Test
    public void aServerPickedByHandIsTheOneTestedAndStaysPickedAfterARestart() throws Exception {
        // The controller is kept so the main screen can later be paused and resumed after the
        // server screen closes.
        ActivityController<FragmentActivity> mainController = startApp();
        FragmentActivity main = mainController.get();
        main.findViewById(R.id.tv_servername).performClick();
        // Clicking the server name starts ServerSettingActivity. The captured intent builds that
        // activity so it gets the same extras.
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<ServerSettingActivity> settingController = Robolectric.buildActivity(ServerSettingActivity.class, open).setup();
        STARTED.add(settingController);
        ServerSettingActivity setting = settingController.get();
        ListView provinces = setting.findViewById(R.id.lv_list);
        // The province list fills asynchronously, so this waits until rows are laid out before
        // scanning them.
        waitFor(() -> provinces.getChildCount() > 0, 30000);
        assertEquals("深圳电信测速点", ((TextView) setting.findViewById(R.id.tv_select_server)).getText().toString());

        View beijing = null;
        // Scans the laid-out rows. The last row whose province text contains the search text is
        // the one kept.
        for (int i = 0; i < provinces.getChildCount(); i++) {
            if (((TextView) provinces.getChildAt(i).findViewById(R.id.tv_province)).getText().toString().contains("北京")) {
                beijing = provinces.getChildAt(i);
            }
        }
        beijing.findViewById(R.id.iv_expand).performClick();
        ListView servers = beijing.findViewById(R.id.lv_city_list);
        waitFor(() -> servers.getChildCount() > 0, 30000);
        // Picks the first server in that province. The selection label must update at once, and
        // cb_select must stay unchecked.
        servers.performItemClick(servers.getChildAt(0), 0, 0);
        assertEquals("北京移动测速点", ((TextView) setting.findViewById(R.id.tv_select_server)).getText().toString());
        assertFalse(((android.widget.CheckBox) setting.findViewById(R.id.cb_select)).isChecked());
        setting.findViewById(R.id.iv_back).performClick();
        assertTrue(setting.isFinishing());
        // Pausing and resuming the main screen is what must bring the new server name onto the
        // speed tab.
        mainController.pause().resume();

        TextView serverName = main.findViewById(R.id.tv_servername);
        assertEquals("北京移动测速点", serverName.getText().toString());
        // Catcher records the s_name of the first SpeedResult posted on the default EventBus. That
        // shows which server the started test actually uses.
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        try {
            main.findViewById(R.id.bt_test).performClick();
            waitFor(() -> catcher.server != null, 30000);
            assertEquals("北京移动测速点", catcher.server);
        } finally {
            EventBus.getDefault().unregister(catcher);
            // A second click stops the running test. It sits in finally so a failed assertion
            // still leaves no test running.
            main.findViewById(R.id.bt_test).performClick(); // stop
        }
        assertFalse(MyApplication.isInTask);

        // Tearing down and starting again checks that the chosen server survives a restart of the
        // app.
        new StartAppTest().tearDown();
        FragmentActivity again = startApp().get();
        assertTrue(StartAppTest.PERMISSION_CODES.isEmpty()); // agreed and granted before: straight on
        assertEquals("北京移动测速点", ((TextView) again.findViewById(R.id.tv_servername)).getText().toString());
    }

    @Test
    public void aServerWhoseHostCannotBeResolvedEndsTheTestAndFreesTheStartButton() throws Exception {
        // The server list names hosts that no DNS knows, so the lookup before the download fails.
        BackendServer.Action[] served = new BackendServer.Action[1];
        // on() returns the previous action, which is kept in served[0]. The new handler calls it
        // for the normal list, then rewrites every server's s_url to an unresolvable .invalid
        // host. The array is filled before any request can arrive, so the lambda always finds the
        // previous action.
        served[0] = BackendServer.on("test/broadbandAccessResource.action", (req, ip) -> {
            JsonObject list = served[0].handle(req, ip).getAsJsonObject();
            for (JsonElement province : list.getAsJsonArray("datas")) {
                for (JsonElement server : province.getAsJsonObject().getAsJsonArray("resources")) {
                    server.getAsJsonObject().addProperty("s_url", "http://no-such-host.invalid:9");
                }
            }
            return list;
        });
        try {
            FragmentActivity main = startApp().get();
            TextView button = main.findViewById(R.id.bt_test);
            button.performClick();
            assertTrue(MyApplication.isInTask);
            // The test must end on its own within 30 s, with the button back on its idle label.
            waitFor(() -> "开始测试".equals(button.getText().toString()), 30000);
            assertFalse(MyApplication.isInTask);
            assertEquals("服务器暂无响应", ShadowToast.getTextOfLatestToast());
        } finally {
            // The previous handler goes back even if the test fails, so later tests get the normal
            // server list.
            BackendServer.on("test/broadbandAccessResource.action", served[0]);
        }
    }

    @Test
    public void theSpeedFiguresFollowEachOtherWhereTheDecimalSeparatorIsAComma() throws Exception {
        FragmentActivity main = startApp().get();
        // The fragment is taken from fragment_container so showSpeedText can be called on it
        // directly.
        NetworkSpeedFragment speed = (NetworkSpeedFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container);
        Locale before = Locale.getDefault();
        // The German default locale writes decimals with a comma. The figures must still appear
        // exactly as passed, for example "1.50" and not "1,50".
        Locale.setDefault(Locale.GERMANY);
        try {
            for (String figure : new String[]{"1.50", "3.25"}) {
                speed.showSpeedText(speed.dtvSpeed, figure);
                // Two seconds of looper time let any animated change to the new figure finish
                // before the text is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                assertEquals(figure, speed.dtvSpeed.getText().toString());
            }
        } finally {
            // The default locale is shared by the whole JVM, so it is restored even if an
            // assertion fails.
            Locale.setDefault(before);
        }
    }

    /**
     * Returns the rows the backend recorded for the upload action. The IOException is rethrown
     * unchecked so this can be called inside waitFor lambdas.
     */
    private static List<JsonObject> sent() {
        try {
            return BackendServer.uploads("test/uploadBroadbandAccessResource.action");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sees which server the speed test's first progress event names. */
    public static class Catcher {
        /**
         * Declared volatile so a write from whichever thread delivers the event is seen by the
         * waitFor polling loop.
         */
        volatile String server;

        @Subscribe
        public void on(SpeedResult result) {
            // Only the first event counts, and later events never overwrite it.
            if (server == null) {
                server = result.s_name;
            }
        }
    }

    @Test
    public void steadySpeedsDrawFlatCharts() throws Exception {
        FragmentActivity main = startApp().get();
        main.findViewById(R.id.bt_test).performClick();
        // the tester's own progress waits on the main looper, so these samples, all at one speed, come first
        for (int state : new int[]{3, 4}) {
            for (int i = 0; i < 3; i++) {
                SpeedResult sample = new SpeedResult();
                // Three samples per state value, 3 and 4, are posted, all at 1,250,000. Each of
                // the two charts must then hold exactly three points with the same Y value.
                sample.msg_type = 3;
                sample.setNow_state(state);
                sample.setNow_speed(1250000);
                EventBus.getDefault().post(sample);
            }
        }
        // Each chart's first data set must have three entries, and every Y must equal the first
        // exactly, which is a flat line.
        for (int chart : new int[]{R.id.lc_line_download, R.id.lc_line_upload}) {
            List<Entry> points = ((LineChart) main.findViewById(chart)).getData().getDataSetByIndex(0).getValues();
            assertEquals(3, points.size());
            for (Entry point : points) {
                assertEquals(points.get(0).getY(), point.getY(), 0f);
            }
        }
        main.findViewById(R.id.bt_test).performClick(); // stop
        assertFalse(MyApplication.isInTask);
    }

    @Test
    public void leavingTheAppWithinASecondOfATestsEndOpensNoResultScreen() throws Exception {
        ActivityController<FragmentActivity> mainController = startApp();
        FragmentActivity main = mainController.get();
        // animation frames wait for the clock instead of moving it on, so the wait below ends within the second
        ShadowChoreographer.setPaused(true);
        main.findViewById(R.id.bt_test).performClick();
        // Waits until the test ends on its own, for up to 120 s.
        waitFor(() -> !MyApplication.isInTask, 120000);
        // The stage text still shows the last stage, the upload.
        assertEquals(main.getString(R.string.in_upload), ((TextView) main.findViewById(R.id.tv_state)).getText().toString());
        // the result screen is due a second after the end
        mainController.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
