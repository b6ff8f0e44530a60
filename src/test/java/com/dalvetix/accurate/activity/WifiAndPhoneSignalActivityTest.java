/*
 * Drives WifiAndPhoneSignalActivity under Robolectric through its three pager pages (first card,
 * second card, Wi-Fi), with the telephony, subscription and Wi-Fi services set up through their
 * shadows. Rx computation work goes to a TestScheduler while io and main-thread work run at once
 * on the trampoline, so tick() alone decides how many timer periods pass and then drains what they
 * post to the main looper. Card, cell and connection data are set before start(page), while signal
 * readings are pushed after a tick. The page, text, rows and chip helpers read views as the screen
 * lays them out, and tearDown destroys a still-live activity before resetting the global Rx hooks.
 */
package com.dalvetix.accurate.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.dalvetix.accurate.R;
import com.dalvetix.accurate.fragment.signaldetection.Sim1Fragment;
import com.dalvetix.accurate.fragment.signaldetection.Sim2Fragment;
import com.dalvetix.accurate.fragment.signaldetection.WifiFragment;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.view.CurvesView;
import com.dalvetix.accurate.view.TrailRecorder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.lannoto.util.RateLimiter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The toolbox's signal pages on one SIM (China Mobile, LTE) and a Wi-Fi connection with two access
 * points, set on the host's telephony, subscription and Wi-Fi services. The pages' one-second
 * timers run on a test clock.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiAndPhoneSignalActivityTest {

    /**
     * Only moves when tick advances it, so each test fixes the exact number of one-second periods
     * the pages' timers see.
     */
    private final TestScheduler clock = new TestScheduler();
    private TelephonyManager telephony;
    private ShadowTelephonyManager shadowTelephony;
    private ActivityController<WifiAndPhoneSignalActivity> controller;

    @Before
    public void setUp() {
        // Computation goes to the test clock, while io and main-thread work run on the calling
        // thread, so their results are in place as soon as a tick's looper drain ends.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // The cell-list limiter is static and runs on the wall clock: each test starts it as a fresh app does.
        ReflectionHelpers.setStaticField(RateLimiter.class, "lastTime", 0L);
        Context app = RuntimeEnvironment.getApplication();
        // Phone-state and location permissions are granted up front, so the card, cell and Wi-Fi
        // reads are not refused by permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowTelephony = shadowOf(telephony);
        shadowTelephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // Two LTE cells: the registered one with PCI 101 is shown as the data card's PCI, and the
        // unregistered one with PCI 202 becomes the neighbour row of the cell list.
        shadowTelephony.setAllCellInfo(Arrays.<CellInfo>asList(cell(true, 101), cell(false, 202)));
        // Matches the subscription id of the card added next, so that card is the data card whose
        // serving PCI is shown.
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        // One card only, in slot 0, so slot 1 has no subscription unless a test adds one.
        addSim(1, 0, "中国移动", "89860012345678901234", "460001234567890", "861234567890123");
    }

    @After
    public void tearDown() {
        // Some tests destroy the activity themselves, so it is destroyed here only if it is still
        // alive.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // The Rx plugin hooks are global, so they are reset to keep this test's clock from
        // capturing timers in later tests.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Appends to the active subscription list instead of replacing it, so two calls give two
     * cards; the list is null before the first card, hence the check. SIM state and IMEI are
     * stored per slot on the shared manager, while the IMSI goes on a separate manager registered
     * for the subscription id, so a null imsi leaves only that card's subscriber id unset. MCC and
     * MNC are the same for every card.
     */
    private void addSim(int subId, int slot, String carrier, String iccId, String imsi, String imei) {
        SubscriptionManager subscriptions = (SubscriptionManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        List<android.telephony.SubscriptionInfo> list = new ArrayList<>();
        if (subscriptions.getActiveSubscriptionInfoList() != null) {
            list.addAll(subscriptions.getActiveSubscriptionInfoList());
        }
        list.add(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(subId).setSimSlotIndex(slot)
                .setCarrierName(carrier).setDisplayName(carrier).setIccId(iccId).setMcc("460").setMnc("00")
                .buildSubscriptionInfo());
        shadowOf(subscriptions).setActiveSubscriptionInfoList(list);
        shadowTelephony.setSimState(slot, TelephonyManager.SIM_STATE_READY);
        shadowTelephony.setImei(slot, imei);
        TelephonyManager forSub = new TelephonyManager(RuntimeEnvironment.getApplication());
        shadowOf(forSub).setSubscriberId(imsi);
        shadowTelephony.setTelephonyManagerForSubscriptionId(subId, forSub);
    }

    /**
     * Only the registration flag and PCI vary; TAC, CI, EARFCN and the LTE strengths are the same
     * for every cell.
     */
    private static CellInfo cell(boolean registered, int pci) {
        return CellInfoLteBuilder.newBuilder().setRegistered(registered)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setPci(pci).setTac(4660).setCi(998877)
                        .setEarfcn(1850).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRssi(-70).setRsrp(-95)
                        .setRsrq(-10).setRssnr(50).build())
                .build();
    }

    /**
     * Only the LTE part carries values; the other technologies are default-constructed, and RSSI
     * and RSSNR stay fixed while RSRP and RSRQ vary per reading.
     */
    private static SignalStrength lte(int rsrp, int rsrq) {
        return new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(),
                new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(),
                CellSignalStrengthLteBuilder.newBuilder().setRssi(-70).setRsrp(rsrp).setRsrq(rsrq).setRssnr(50).build(),
                new CellSignalStrengthNr());
    }

    /**
     * The extra picks the opening page, with 0, 1 and 2 for the first card, the second card and
     * Wi-Fi. setup() runs the activity up to resumed, and tick(0) drains what that posted without
     * letting a timer period pass.
     */
    private WifiAndPhoneSignalActivity start(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiAndPhoneSignalActivity.class)
                .putExtra("TO_WIFI_SIGNAL", page);
        controller = Robolectric.buildActivity(WifiAndPhoneSignalActivity.class, intent).setup();
        tick(0);
        return controller.get();
    }

    private void tick(long seconds) {
        // The clock is advanced first, so the emissions it releases are queued on the main looper
        // before the idle runs them.
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches every fragment the manager holds, which includes the pager's neighbour pages, so
     * the second card's page is found even when the activity opens on page 0.
     */
    private static <T extends Fragment> View page(WifiAndPhoneSignalActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The row views of a list, laid out as the screen shows them. */
    private static List<View> rows(View page, int id) {
        // Lets the RecyclerView's posted layout run, so the child count reflects the current
        // adapter rows; only rows laid out on screen are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = page.findViewById(id);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Indicator rows are matched by their label, and rows are read again on each call, so a chip
     * always reflects its latest binding.
     */
    private static View chip(View page, String name) {
        for (View row : rows(page, R.id.rv_draw_list)) {
            if (name.equals(text(row, R.id.tv_name))) {
                return row;
            }
        }
        throw new AssertionError("no indicator " + name);
    }

    @Test
    public void simOneTabShowsTheCardAndEachSecondsSignalAndATappedIndicatorIsCharted() {
        View sim1 = page(start(0), Sim1Fragment.class);

        assertEquals("中国移动", text(sim1, R.id.tv_sim_name));
        assertEquals("861234567890123", text(sim1, R.id.tv_imei));
        assertEquals("460001234567890", text(sim1, R.id.tv_sim_imsi));
        assertEquals("89860012345678901234", text(sim1, R.id.tv_iccid));
        assertEquals("460", text(sim1, R.id.tv_mcc));
        assertEquals("LTE", text(sim1, R.id.tv_network_type));
        assertEquals("101", text(sim1, R.id.tv_default_data_card_pci));
        assertEquals(2, rows(sim1, R.id.rv_list).size()); // LTE header and the neighbour cell
        assertEquals("202", text(rows(sim1, R.id.rv_list).get(1), R.id.tv_col_2));

        // Each pass advances one second and then pushes a reading of -90 minus the pass number, so
        // the RSRP chip shows -91, -92 and -93 in turn.
        for (int second = 1; second <= 3; second++) {
            tick(1);
            shadowTelephony.setSignalStrength(lte(-90 - second, -10));
            assertEquals("" + (-90 - second), text(chip(sim1, "RSRP"), R.id.tv_value));
        }
        // RSRQ is the selection the page starts with, before any tap.
        assertTrue(chip(sim1, "RSRQ").isSelected());

        chip(sim1, "RSRP").performClick();
        assertTrue(chip(sim1, "RSRP").isSelected());
        assertFalse(chip(sim1, "RSRQ").isSelected());
        // Data set 0 holds the selected series' history: after the tap on RSRP it has the three
        // readings, the last being -93.
        List<Entry> charted = ((LineChart) sim1.findViewById(R.id.chart1)).getData().getDataSetByIndex(0).getValues();
        assertEquals(3, charted.size());
        assertEquals(-93f, charted.get(2).getY(), 0f);
    }

    @Test
    public void simTwoTabSaysThereIsNoSecondCard() {
        // setUp added no card in slot 1, so this page has nothing to show but the notice.
        View sim2 = page(start(1), Sim2Fragment.class);

        assertEquals(View.VISIBLE, sim2.findViewById(R.id.tv_not_card_or_permission).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(
                R.string.please_check_mobile_card_2_or_have_mobile_status_permission),
                text(sim2, R.id.tv_not_card_or_permission));
        assertEquals(View.GONE, sim2.findViewById(R.id.ll_card_slot).getVisibility());
    }

    @Test
    public void wifiPageShowsTheConnectionAndBothAccessPointsWithTheirChannelsAndCurves() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setRssi(-48);
        shadowOf(info).setLinkSpeed(72);
        // 2437 MHz gives channel (2437 - 2407) / 5 = 6, which the channel label and the first
        // access point's row show.
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.5"));
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1
        dhcp.netmask = 0x00ffffff;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // The first access point has the connection's BSSID. The second is at 5180 MHz, which
        // gives channel (5180 - 5000) / 5 = 36.
        shadowOf(wifi).setScanResults(Arrays.asList(ap("home", "00:11:22:33:44:55", -48, 2437),
                ap("office", "66:77:88:99:aa:bb", -70, 5180)));

        View page = page(start(2), WifiFragment.class);

        assertEquals("\"home\"", text(page, R.id.tv_wifi_name));
        assertEquals("-48 dbm", text(page, R.id.tv_wifi_signal_intensity));
        assertEquals("信道 6", text(page, R.id.tv_wifi_channel));
        assertEquals("127.0.0.5", text(page, R.id.tv_phone_ip));
        assertEquals("127.0.0.1", text(page, R.id.tv_wifi_ip));
        List<View> rows = rows(page, R.id.rv_list);
        assertEquals(3, rows.size()); // header and two access points
        assertEquals("home", text(rows.get(1), R.id.tv_ssid));
        assertEquals("6", text(rows.get(1), R.id.tv_channel));
        assertEquals("office", text(rows.get(2), R.id.tv_ssid));
        assertEquals("36", text(rows.get(2), R.id.tv_channel));
        // CurvesView keeps its curves in a private field, so they are read reflectively. There is
        // one trail per access point, in scan order, and the connected one holds -48 at point 1.
        List<TrailRecorder> curves = ReflectionHelpers.getField(page.<CurvesView>findViewById(R.id.curve_view), "curves");
        assertEquals(2, curves.size());
        assertEquals("home", curves.get(0).getLabel());
        assertEquals(-48f, curves.get(0).getPoint(1).y, 0f);
        assertEquals("office", curves.get(1).getLabel());
    }

    /**
     * Only SSID, BSSID, level and frequency are set; every other field keeps its default.
     */
    private static ScanResult ap(String ssid, String bssid, int level, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = level;
        result.frequency = frequency;
        return result;
    }

    /** Two cards, subscription ids 1 and 2 in slots 0 and 1: each tab shows its own slot's card and signal. */
    @Test
    public void eachSimTabShowsTheCardOfItsOwnSlotWithTypeLabelAndSignalInTheirPlaces() {
        // Clears setUp's card so the two addSim calls build the list from scratch instead of
        // listing subscription 1 twice.
        shadowOf((SubscriptionManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfoList(null);
        addSim(1, 0, "中国移动", "89860012345678901234", "460001234567890", "355555555555555");
        addSim(2, 1, "中国联通", "89860115000000000000", "460011234567890", "869999999999999");
        // HSPAP is expected to show as the network type name and as a WCDMA cell type on the
        // second card's page.
        shadowTelephony.setNetworkType(TelephonyManager.NETWORK_TYPE_HSPAP);

        WifiAndPhoneSignalActivity activity = start(0);
        View sim1 = page(activity, Sim1Fragment.class);
        View sim2 = page(activity, Sim2Fragment.class);

        assertEquals("中国移动", text(sim1, R.id.tv_sim_name));
        assertEquals(View.GONE, sim1.findViewById(R.id.ll_imei).getVisibility()); // its IMEI is not an "86" one
        assertEquals("中国联通", text(sim2, R.id.tv_sim_name));
        assertEquals("869999999999999", text(sim2, R.id.tv_imei));
        assertEquals("中国联通 2015", text(sim2, R.id.tv_iccid_info));
        assertEquals("HSPAP", text(sim2, R.id.tv_network_type));
        assertEquals("WCDMA", text(sim2, R.id.tv_cell_type));
        assertEquals(View.GONE, sim2.findViewById(R.id.tv_not_card_or_permission).getVisibility());

        tick(1);
        // The shadow holds one signal strength on the shared manager; the assertions check that
        // the second card's page picks it up for its own chips.
        shadowTelephony.setSignalStrength(lte(-97, -11));
        assertEquals("-97", text(chip(sim2, "RSRP"), R.id.tv_value)); // card 2's signal reaches its own page
        assertEquals("-11", text(chip(sim2, "RSRQ"), R.id.tv_value));
    }

    @Test
    public void leavingThePageStopsTheSignalListener() {
        start(0);
        // The listener is registered for signal strengths while the activity is alive.
        assertTrue((shadowTelephony.getEventFlags() & PhoneStateListener.LISTEN_SIGNAL_STRENGTHS) != 0);

        controller.pause().stop().destroy();

        // LISTEN_NONE means no event flags are left at all after destroy, not just the
        // signal-strength one.
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowTelephony.getEventFlags());
    }

    @Test
    public void pageEventsOnTheBusTurnThePager() {
        WifiAndPhoneSignalActivity activity = start(0);

        // The activity listens on the default bus while alive; this event turns the pager to item
        // 1.
        EventBus.getDefault().post(AppConstants.SHOW_VIDEO_TEST_EVENT);

        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_experience_speed)).getCurrentItem());
    }

    @Test
    public void wifiListDropsTheAccessPointsThatALaterScanNoLongerFinds() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(ap("home", "00:11:22:33:44:55", -48, 2437),
                ap("office", "66:77:88:99:aa:bb", -70, 5180)));
        View page = page(start(2), WifiFragment.class);
        assertEquals(3, rows(page, R.id.rv_list).size());

        // An empty later scan must empty the list, so the rows are rebuilt from each scan rather
        // than added to.
        shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
        tick(1);

        assertEquals(1, rows(page, R.id.rv_list).size()); // the header only
    }

    @Test
    public void leavingTheWifiPageRightAfterANetworkChangeLeavesNothingToRunOnItsViews() {
        start(2);
        EventBus.getDefault().post(AppConstants.WIFI_STATE_CHANGED_EVENT);

        controller.pause().stop().destroy();

        // The test has no assertion and passes as long as running the delayed work after destroy
        // throws nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the 200 ms scroll and the 1 s refresh
    }

    /** Detaches and attaches a page, as a pager does with a page it drops and shows again. */
    private View remakePage(WifiAndPhoneSignalActivity activity, Class<? extends Fragment> type) {
        // Both transactions are committed now, so the view is destroyed and made again at once;
        // tick(0) then drains what the new view posted. Views taken before this call are stale
        // afterwards.
        Fragment page = activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get();
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        tick(0);
        return page.getView();
    }

    @Test
    public void simOnePageMadeAgainShowsTheSignalAgain() {
        // The signal must reach the new view after the remake, not only the one the activity first
        // made.
        View sim1 = remakePage(start(0), Sim1Fragment.class);

        tick(1);
        shadowTelephony.setSignalStrength(lte(-99, -12));
        assertEquals("-99", text(chip(sim1, "RSRP"), R.id.tv_value));
    }

    /** RSRQ is selected (third of the series); on the page made again a reading brings two series only. */
    @Test
    public void aReadingWithFewerSeriesThanTheSelectedOnesPositionShowsTheSignalPanel() {
        WifiAndPhoneSignalActivity activity = start(0);
        // A first reading fills the series while RSRQ, the third of them, is selected.
        shadowTelephony.setSignalStrength(lte(-91, -10));
        View sim1 = remakePage(activity, Sim1Fragment.class);

        // Only RSRP is set on this reading, so it brings two series, fewer than the selected
        // position needs.
        shadowTelephony.setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(),
                new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(),
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(-99).build(), new CellSignalStrengthNr()));
        assertEquals(View.VISIBLE, sim1.findViewById(R.id.ll_signal_intensity).getVisibility());
        // The panel stays visible with two indicator rows, one per series of the new reading.
        assertEquals(2, rows(sim1, R.id.rv_draw_list).size());
    }

    @Test
    public void aCardWhoseImsiCannotBeReadShowsTheSubscriptionsMcc() {
        shadowOf((SubscriptionManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfoList(null);
        // With no subscriber id, the IMSI row is hidden and the MCC comes from the subscription
        // set up in addSim.
        addSim(1, 0, "中国移动", "89860012345678901234", null, "861234567890123");

        View sim1 = page(start(0), Sim1Fragment.class);

        assertEquals(View.GONE, sim1.findViewById(R.id.ll_sim_imsi).getVisibility());
        assertEquals("460", text(sim1, R.id.tv_mcc));
    }

    @Test
    public void openedOnTheSecondCardThePagerShowsItsPage() {
        // Opening on page 1 must select both the tab and the pager item.
        WifiAndPhoneSignalActivity activity = start(1);

        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_experience_speed)).getCurrentItem());
    }

    @Test
    public void simTwoPageMadeAgainShowsTheSignalAgain() {
        // Adds the second card next to setUp's first, so the second card's page has data before it
        // is remade.
        addSim(2, 1, "中国联通", "89860115000000000000", "460011234567890", "869999999999999");
        View sim2 = remakePage(start(0), Sim2Fragment.class);

        tick(1);
        shadowTelephony.setSignalStrength(lte(-97, -11));
        assertEquals("-97", text(chip(sim2, "RSRP"), R.id.tv_value));
    }

    @Test
    public void wifiPageMadeAgainScansAgain() {
        View page = remakePage(start(2), WifiFragment.class);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The scan result is set after the remake, so the rows checked below come from a scan the
        // recreated page started.
        shadowOf(wifi).setScanResults(Arrays.asList(ap("home", "00:11:22:33:44:55", -48, 2437)));

        tick(1);

        assertEquals(2, rows(page, R.id.rv_list).size()); // the header and the access point
    }
}
