/*
 * Points the API base at a local port with nothing listening, opens the settings tab and taps the
 * version row. It then expects the loading dialog to close and the failure toast to appear.
 */
package com.dalvetix.accurate.activity;

import android.app.Dialog;

import com.dalvetix.accurate.R;
import com.dalvetix.accurate.backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static com.dalvetix.accurate.activity.ShellTabsTest.idle;
import static com.dalvetix.accurate.activity.ShellTabsTest.tab;
import static com.dalvetix.accurate.activity.ShellTabsTest.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The update check with the backend unreachable. ApiManager reads the backend address once, so this class
 * asks for a sandbox of its own (the extra instrumented package) in which the address set here is the one read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dalvetix.accurate.shelloffline")
public class ShellUpdateOfflineTest {
    /**
     * The API base as it stands after BackendServer.start(); tearDown puts it back so later tests
     * in this sandbox reach the backend again.
     */
    private String base;

    @After
    public void tearDown() {
        System.setProperty("accurate.api.base", base);
    }

    @Test
    public void aFailedCheckClosesTheLoadingDialogWithAMessage() throws Exception {
        BackendServer.start();
        base = System.getProperty("accurate.api.base");
        int closedPort;
        // Binding port 0 lets the system pick a free port, and closing the socket at once leaves
        // that port with no listener, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Must be set before the activity is built, since the address is read only once.
        System.setProperty("accurate.api.base", "http://127.0.0.1:" + closedPort + "/cloud/");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        idle();
        tab(activity, 3);
        activity.findViewById(R.id.rl_version_info).performClick();
        idle();
        // Captured right after the tap, while the check is still running; waitFor then idles until
        // the failure path dismisses the dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals("检测失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
