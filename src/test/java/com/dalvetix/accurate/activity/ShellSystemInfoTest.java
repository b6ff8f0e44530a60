/*
 * Tests the system-information screen, as SystemInfoActivity and as SystemInfoFragment, against
 * Robolectric's telephony, Wi-Fi, connectivity and location services. setUp grants the phone-state
 * and location permissions and enables GPS. Each test seeds that state, builds the screen and
 * idles the main looper so listeners and posted updates reach the views. fix builds GPS locations
 * with fixed accuracy and altitude. signal delivers an empty SignalStrength whose arrival makes
 * the screen read the operator again. Further tests check that the panels fold, the map button
 * passes the latest fix on, a denied permission is not asked for again, and nothing updates a
 * destroyed screen.
 */
package com.dalvetix.accurate.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.fragment.SystemInfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellSystemInfoTest {
    private Context app;
    private TelephonyManager telephony;
    private LocationManager locations;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front for every test; the permission tests then deny phone state themselves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be enabled for simulated fixes to reach the screen's location
        // listener.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static Location fix(double lat, double lon, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(12f);
        location.setAltitude(48.0);
        location.setTime(time);
        // Elapsed realtime is derived from the same time in nanoseconds, at 1,000,000 ns per
        // millisecond.
        location.setElapsedRealtimeNanos(time * 1000000L);
        return location;
    }

    private static String text(SystemInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(SystemInfoActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SignalStrength signal() throws Exception {
        // Built through the no-argument constructor by reflection. It carries no readings; its
        // only use is to make the signal listener fire.
        return SignalStrength.class.getDeclaredConstructor().newInstance();
    }

    @Test
    public void wifiSimAndFixShowInTheirPanelsAndTheMapGetsTheSameCoordinates() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is active, so the Wi-Fi panel shows and the mobile panel stays
        // gone.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("lab-ap");
        shadowOf(wifi).setBSSID("02:11:22:33:44:55");
        shadowOf(wifi).setFrequency(2437);
        shadowOf(wifi).setLinkSpeed(144);
        shadowOf(wifi).setRssi(-55);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf(telephony).setDeviceId("861234567890123");
        shadowOf(telephony).setSubscriberId("460001234567890");
        long now = System.currentTimeMillis();
        shadowOf(locations).simulateLocation(fix(31.2304, 121.4737, now));

        SystemInfoActivity activity = Robolectric.buildActivity(SystemInfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_wlan_info).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_network_info).getVisibility());
        assertTrue(text(activity, R.id.tv_ssid).contains("lab-ap"));
        assertEquals("02:11:22:33:44:55", text(activity, R.id.tv_bssid));
        assertEquals("2437", text(activity, R.id.tv_frequency));
        // 2437 MHz is channel 6 of the 2.4 GHz band: (2437 - 2407) / 5 = 6.
        assertEquals("6", text(activity, R.id.tv_channel));
        assertEquals("144", text(activity, R.id.tv_max_speed));
        assertEquals("-55", text(activity, R.id.tv_rssi));
        assertEquals("861234567890123", text(activity, R.id.tv_device_num));
        assertEquals("460001234567890", text(activity, R.id.tv_imsi));
        assertEquals("31.2304", text(activity, R.id.tv_latitude));
        assertEquals("121.4737", text(activity, R.id.tv_longitude));
        assertEquals("12.0", text(activity, R.id.tv_accuracy));
        assertEquals("48.0", text(activity, R.id.tv_height));
        // The source label follows the provider the fix came from.
        assertEquals("GPS", text(activity, R.id.tv_source));

        // each panel folds and unfolds from its arrow
        int[][] panels = {{R.id.iv_wlan_info, R.id.ll_wlan_info}, {R.id.iv_device_info, R.id.ll_device_info},
                {R.id.iv_position_info, R.id.ll_position_info}};
        for (int[] panel : panels) {
            click(activity, panel[0]);
            assertEquals(View.GONE, activity.findViewById(panel[1]).getVisibility());
            click(activity, panel[0]);
            assertEquals(View.VISIBLE, activity.findViewById(panel[1]).getVisibility());
        }

        // the position follows the next fix, and its speed shows in km/h
        Location next = fix(31.3000, 121.5000, now + 2000);
        next.setSpeed(10f); // m/s in Android's fix
        shadowOf(locations).simulateLocation(next);
        // Two seconds of looper time let the next fix, two seconds newer, reach the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("31.3", text(activity, R.id.tv_latitude));
        assertEquals("121.5", text(activity, R.id.tv_longitude));
        // Android reports speed in metres per second: 10 × 3.6 = 36.0 km/h.
        assertEquals("36.0km/h", text(activity, R.id.tv_speed));

        click(activity, R.id.iv_map);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries the latest fix as a BDLocation under the key location, not the
        // first fix.
        BDLocation sent = map.getParcelableExtra("location");
        assertEquals(31.3, sent.getLatitude(), 1e-9);
        assertEquals(121.5, sent.getLongitude(), 1e-9);
        MapActivity mapActivity = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        String shown = ((TextView) mapActivity.findViewById(R.id.tv_location)).getText().toString();
        assertTrue(shown, shown.contains("31.3") && shown.contains("121.5"));
    }

    @Test
    public void mobilePanelShowsTheSimOperatorFromTheSignalListener() throws Exception {
        shadowOf(telephony).setNetworkOperator("46000");
        shadowOf(telephony).setNetworkOperatorName("China Mobile");
        shadowOf(telephony).setSubscriberId("460001234567890");
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);

        SystemInfoActivity activity = Robolectric.buildActivity(SystemInfoActivity.class).setup().get();
        shadowOf(telephony).setSignalStrength(signal());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_network_info).getVisibility());
        assertEquals("LTE", text(activity, R.id.tv_mobile_network_type));
        assertEquals("China Mobile", text(activity, R.id.tv_mobile_network_name));
        // The operator code 46000 is split into its first three digits, 460, and the rest, 00.
        assertEquals("460", text(activity, R.id.tv_country_code));
        assertEquals("00", text(activity, R.id.tv_network_code));
        click(activity, R.id.iv_net_info);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_network_info).getVisibility());
        click(activity, R.id.iv_net_info);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_network_info).getVisibility());
    }

    @Test
    public void withoutSimOrFixThePanelsStayBlankAndNoCallbackOutlivesTheScreen() throws Exception {
        ActivityController<SystemInfoActivity> controller = Robolectric.buildActivity(SystemInfoActivity.class).setup();
        SystemInfoActivity activity = controller.get();
        shadowOf(telephony).setSignalStrength(signal());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // With no SIM data and no fix, the fields stay empty strings rather than showing
        // placeholders.
        assertEquals("", text(activity, R.id.tv_mobile_network_name));
        assertEquals("", text(activity, R.id.tv_device_num));
        assertEquals("", text(activity, R.id.tv_latitude));
        click(activity, R.id.iv_map);
        // Without a fix, the map button starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the screen is destroyed, late signal and location updates must not reach it, so
        // operatorInfo keeps no operator name.
        controller.pause().stop().destroy();
        shadowOf(telephony).setNetworkOperatorName("Late Operator");
        shadowOf(telephony).setSignalStrength(signal());
        shadowOf(locations).simulateLocation(fix(30.0, 120.0, System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.operatorInfo.operatorName == null || activity.operatorInfo.operatorName.isEmpty());
    }

    @Test
    public void aDeniedPhoneStatePermissionIsNotAskedForAgainOnTheNextResume() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<SystemInfoActivity> controller = Robolectric.buildActivity(SystemInfoActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        // The screen asks for phone state with request code 1.
        assertEquals(1, asked.requestCode);

        // Answers as if the user denied; the resume that follows must not ask again.
        controller.get().onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        controller.pause().resume();
        // The same request object is still the last one, so the resume asked for nothing new.
        assertSame(asked, shadowOf(controller.get()).getLastRequestedPermission());
    }

    /** SystemInfoFragment is the same screen as a fragment; no screen of the app holds it, so a bare activity does. */
    private static ActivityController<Activity> host(Fragment fragment) {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        // commitNow attaches the fragment synchronously, so its view exists when this returns.
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void fragmentListensToTheSignalOnlyWhileResumed() throws Exception {
        shadowOf(telephony).setNetworkOperator("46000");
        shadowOf(telephony).setNetworkOperatorName("China Mobile");
        SystemInfoFragment fragment = new SystemInfoFragment();
        ActivityController<Activity> host = host(fragment);
        shadowOf(telephony).setSignalStrength(signal());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("China Mobile", text(fragment, R.id.tv_mobile_network_name));

        // While paused, a new signal must not refresh the name; once resumed, the next signal
        // picks up the later operator.
        host.pause();
        shadowOf(telephony).setNetworkOperatorName("Later Operator");
        shadowOf(telephony).setSignalStrength(signal());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("China Mobile", text(fragment, R.id.tv_mobile_network_name));
        host.resume();
        shadowOf(telephony).setSignalStrength(signal());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Later Operator", text(fragment, R.id.tv_mobile_network_name));

        // Nothing is asserted: a signal delivered after destroy only has to be handled without an
        // exception.
        host.pause().stop().destroy();
        shadowOf(telephony).setSignalStrength(signal());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fragmentDoesNotAskAgainForThePhoneStateOnceDenied() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SystemInfoFragment fragment = new SystemInfoFragment();
        ActivityController<Activity> host = host(fragment);
        // A fragment on a plain Activity asks for permissions by starting the system request
        // screen, so the request shows up as a started intent.
        Intent ask = shadowOf(host.get()).getNextStartedActivity();
        assertNotNull(ask);
        // the user denies, and the screen resumes as the prompt closes
        shadowOf(host.get()).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_PHONE_STATE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        // The deny result comes back through the activity result and is followed by a resume, and
        // that resume must start no second request.
        host.pause().resume();
        assertNull(shadowOf(host.get()).getNextStartedActivity());
        assertEquals("", text(fragment, R.id.tv_device_num));
    }

    @Test
    public void fragmentShowsTheGpsSpeedInKilometresPerHour() {
        Location moving = fix(31.2304, 121.4737, System.currentTimeMillis());
        moving.setSpeed(10f); // m/s in Android's fix
        shadowOf(locations).simulateLocation(moving);
        SystemInfoFragment fragment = new SystemInfoFragment();
        host(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment converts speed the same way as the activity: 10 m/s is 36.0 km/h.
        assertEquals("36.0km/h", text(fragment, R.id.tv_speed));
    }
}
