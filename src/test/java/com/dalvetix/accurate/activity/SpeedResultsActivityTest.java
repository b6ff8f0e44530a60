/*
 * Checks the results screen shown after a speed test. openResults builds it with the figures of a
 * Wi-Fi run as intent extras and waits until the grid of backend categories has bound its first
 * tile. One test reads the figures and tip text back and taps the first tile; the other works the
 * share sheet. SpeedPingResultActivityTest also uses openResults and waitFor to reach a real
 * backend category.
 */
package com.dalvetix.accurate.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalvetix.accurate.R;
import com.dalvetix.accurate.backend.BackendServer;
import com.lannoto.net.http.entity.TestServiceNetStatusRspBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeedResultsActivityTest {

    @Before
    public void setUp() {
        BackendServer.start();
    }

    /** The result screen as NetworkSpeedFragment opens it after a Wi-Fi test. */
    static SpeedResultsActivity openResults() throws InterruptedException {
        // Per the assertions below, NETWORK_TYPE 1 selects the wifi_tips text, BROADBAND_MAX 120
        // and BROADBAND_AVERAGE 95 feed the bandwidth labels, and UPLOAD_SVG 30 shows in
        // tv_beyond_users.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedResultsActivity.class);
        intent.putExtra("NETWORK_TYPE", 1);
        intent.putExtra("BROADBAND_MAX", 120);
        intent.putExtra("BROADBAND_AVERAGE", 95);
        intent.putExtra("SIGNAL", -60);
        intent.putExtra("UPLOAD_SVG", 30);
        SpeedResultsActivity activity = Robolectric.buildActivity(SpeedResultsActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_test_list);
        // Both conditions are needed, because the adapter can hold items before the RecyclerView
        // has laid out and bound position 0.
        waitFor(() -> grid.getAdapter().getItemCount() > 0 && grid.findViewHolderForAdapterPosition(0) != null);
        return activity;
    }

    /**
     * Works like ShellTabsTest.waitFor, except that each pass advances the main looper by 100 ms
     * of simulated time.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void showsTheFiguresOfTheTestAndOpensACategoryOfTheBackend() throws Exception {
        SpeedResultsActivity activity = openResults();

        assertTrue(text(activity, R.id.tv_bandwidth).contains("120"));
        assertTrue(text(activity, R.id.tv_transcend).contains("77%"));
        assertEquals("95", text(activity, R.id.tv_current_broadband));
        assertEquals("30", text(activity, R.id.tv_beyond_users));
        assertEquals(activity.getString(R.string.wifi_tips) + activity.getString(R.string.better_tips), text(activity, R.id.tv_type));

        RecyclerView grid = activity.findViewById(R.id.rv_test_list);
        String tile = ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString();
        // The tile's label is read before the click so it can be compared with the name extra of
        // the intent the click starts.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeedPingResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tile, next.getStringExtra(SpeedPingResultActivity.EXTRA_SPEED_TEST_NAME));
        // The first tile starts type 1, and its host list must not be empty because the backend
        // supplies it.
        assertEquals(1, next.getIntExtra(SpeedPingResultActivity.EXTRA_SPEED_TEST_TYPE, 0));
        List<TestServiceNetStatusRspBean.Data.SpeedRecordDataList> hosts =
                (List<TestServiceNetStatusRspBean.Data.SpeedRecordDataList>) next.getSerializableExtra(SpeedPingResultActivity.EXTRA_SPEED_TEST_LIST);
        assertFalse(hosts.isEmpty());
    }

    @Test
    public void copyLinkPutsTheShareLinkOnTheClipboardAndWeChatRowsCloseTheSheet() throws Exception {
        SpeedResultsActivity activity = openResults();

        Dialog sheet = openShareSheet(activity);
        sheet.findViewById(R.id.ll_share_paste).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // shareUrl is static on the activity, so the clip is compared with the very value the
        // activity uses.
        assertEquals(SpeedResultsActivity.shareUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(sheet.isShowing());

        // WeChat chat and Moments hand the page to the WeChat SDK (no WeChat app here) and close the sheet.
        for (int row : new int[]{R.id.ll_share_wx, R.id.ll_share_wx_wechat_moments}) {
            // Each row gets a fresh sheet, since the previous tap closed the last one.
            sheet = openShareSheet(activity);
            sheet.findViewById(row).performClick();
            assertFalse(sheet.isShowing());
        }
    }

    /**
     * Idles first so posts left by the previous tap have run, opens the sheet through the screen's
     * own share row, and returns the newest dialog, failing if it is not showing.
     */
    private static Dialog openShareSheet(SpeedResultsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ll_share_wx).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    private static String text(SpeedResultsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
