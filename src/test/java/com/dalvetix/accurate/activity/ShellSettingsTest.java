/*
 * Exercises the settings tab of FragmentActivity: where each row leads, the account rows that
 * follow the login state, and the update check against BackendServer. setUp builds the activity
 * and switches to tab 3 through ShellTabsTest's helpers. tearDown clears the phone in BaseApp so a
 * login set here does not leak into other tests. The update test changes the version the package
 * manager reports, taps the version row, and waits for the loading dialog to close before reading
 * the toast or dialog it led to.
 */
package com.dalvetix.accurate.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dalvetix.accurate.R;
import com.dalvetix.accurate.backend.BackendServer;
import com.lannoto.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.dalvetix.accurate.activity.ShellTabsTest.idle;
import static com.dalvetix.accurate.activity.ShellTabsTest.tab;
import static com.dalvetix.accurate.activity.ShellTabsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellSettingsTest {
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        BackendServer.start();
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        idle();
        tab(activity, 3);
    }

    @After
    public void tearDown() {
        BaseApp.getInstance().setC_phone(null);
    }

    /**
     * Clicks a row and returns the intent it started, consuming it, so each call sees only its own
     * intent.
     */
    private Intent open(int row) {
        activity.findViewById(row).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertOpens(int row, Class<?> screen) {
        assertEquals(screen.getName(), open(row).getComponent().getClassName());
    }

    @Test
    public void everyRowOpensItsScreenAndLoginDecidesTheAccountRows() {
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.tv_version_name)).getText().toString());
        assertOpens(R.id.rl_test_record, SystemInfoActivity.class);
        assertOpens(R.id.rl_server_setting, ServerSettingActivity.class);
        assertOpens(R.id.rl_tasks, TaskActivity.class);
        assertOpens(R.id.rl_feedback, FeedBackActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_Modpwd).getVisibility());
        // While logged out, the change-password row is hidden and the login button opens the login
        // screen.
        assertOpens(R.id.bt_login, LoginActivity.class);

        Intent privacy = open(R.id.rl_privacy_policy);
        assertEquals(PrivacyProtocol.class.getName(), privacy.getComponent().getClassName());
        // Built with the very intent the row started, so the page is checked as the row opens it.
        PrivacyProtocol page = Robolectric.buildActivity(PrivacyProtocol.class, privacy).setup().get();
        assertEquals("file:///android_asset/privacy_protocol.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        BaseApp.getInstance().setC_phone("13800138000");
        // The phone is set from outside the screen, so pausing and resuming makes the tab read the
        // login state again.
        controller.pause().resume();
        Button login = activity.findViewById(R.id.bt_login);
        assertEquals(activity.getString(R.string.back), login.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_Modpwd).getVisibility());
        assertOpens(R.id.rl_Modpwd, ModpwdActivity.class);

        login.performClick();
        idle();
        assertEquals(null, BaseApp.getInstance().getC_phone());
        assertEquals(activity.getString(R.string.login), login.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_Modpwd).getVisibility());
    }

    private void reportVersion(String version) {
        // Replaces the version name in Robolectric's package info for this package, so the next
        // check runs as if that version were installed.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = version;
    }

    /** Taps the version row and waits until the backend's answer has closed the loading dialog. */
    private void checkUpdate() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.rl_version_info).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // A new dialog must have opened; otherwise the wait on the earlier dialog could pass at
        // once.
        assertNotSame(before, loading);
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void theUpdateCheckSaysUpToDateOrOffersTheNewVersionAndDownloadsIt() throws Exception {
        reportVersion("1.1");
        checkUpdate();
        // With 1.1 reported nothing newer is found, while 1.0 below is offered 1.1.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        reportVersion("1.0");
        checkUpdate();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals("版本更新", shadowOf(offer).getTitle().toString());
        assertTrue(shadowOf(offer).getMessage().toString().contains("1.1"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The file path is built from the offered version, so it only exists once the positive
        // button has started the download.
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "accurate-1.1.apk");
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("下载完成"));
        // 4 << 20 is 4 MiB: the file must hold exactly this many bytes once the completion toast
        // has shown.
        assertEquals(4 << 20, apk.length());

        // below the oldest supported version the update is forced: refusing it closes the app
        reportVersion("0.9");
        checkUpdate();
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        // A forced offer cannot be dismissed by going back, so its negative button is the only way
        // out.
        assertFalse(shadowOf(forced).isCancelable());
        forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
