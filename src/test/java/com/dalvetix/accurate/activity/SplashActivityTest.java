/*
 * Covers the splash screen's privacy and permission steps. Refusing the privacy dialog must close
 * the app without a permission request or a started activity. Granting everything except storage
 * must lead to a single permission request and one main screen. tearDown is delegated to
 * StartAppTest, whose startApp the second test uses.
 */
package com.dalvetix.accurate.activity;

import android.Manifest;
import android.app.Dialog;

import com.dalvetix.accurate.R;
import com.dalvetix.accurate.StartAppTest;
import com.dalvetix.accurate.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        new StartAppTest().tearDown();
    }

    @Test
    public void refusingThePrivacyPolicyClosesTheAppWithoutAskingForPermissions() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After setup, the privacy dialog is the latest dialog shown.
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.tv_refuse).performClick();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // No activity may be recorded as started on the application either.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void allowingAMissingGroupOfTwoPermissionsOpensTheMainScreenOnce() throws Exception {
        // Everything but storage (two permissions) was allowed earlier.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        StartAppTest.startApp(); // fails unless exactly one FragmentActivity is started

        // Exactly one permission request is made, with request code 110, for the missing group.
        assertEquals(Collections.singletonList(110), StartAppTest.PERMISSION_CODES);
    }
}
