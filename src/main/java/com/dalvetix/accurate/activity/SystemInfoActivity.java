/*
 * Shows mobile-network, WLAN, device and position details in four collapsible sections. Each
 * resume reads the connection type and either fills the WLAN values directly or registers a
 * PhoneStateListener, whose signal callback fills the operator, cell and signal values. It also
 * fills the device values, asking for READ_PHONE_STATE when needed, and starts a location client
 * whose listener writes the position values. refreshInfo sets telephonyManager and wifiManager,
 * which the fill methods then read, and the inner listener writes into the signalInfo and
 * operatorInfo holders. onPause stops location, and onDestroy removes the signal listener, unbinds
 * the views and leaves EventBus.
 */
package com.dalvetix.accurate.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lannoto.log.BoxLogger;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.util.Logger;
import com.dalvetix.accurate.util.NetworkUtil;
import com.dalvetix.accurate.util.DeviceInfo;
import com.dalvetix.accurate.util.StatusBarUtil;

import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Permission results for the READ_PHONE_STATE request made in fillDeviceInfo come back to
 * onRequestPermissionsResult below.
 */
public class SystemInfoActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * ButterKnife.bind in onCreate assigns each annotated view field, so the fields are null
     * before that call and after unbinder.unbind in onDestroy.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_net_info)
    ImageView  ivNetInfo;
    /**
     * Each ll_* layout is a collapsible section and the iv_* image beside it is its toggle,
     * showing the up drawable when open and down when closed.
     */
    @BindView(R.id.ll_network_info)
    LinearLayout llNetworkInfo;
    @BindView(R.id.iv_wlan_info)
    ImageView ivWlanInfo;
    @BindView(R.id.ll_wlan_info)
    LinearLayout llWlanInfo;
    @BindView(R.id.iv_device_info)
    ImageView ivDeviceInfo;
    @BindView(R.id.ll_device_info)
    LinearLayout llDeviceInfo;
    @BindView(R.id.iv_position_info)
    ImageView ivPositionInfo;
    @BindView(R.id.ll_position_info)
    LinearLayout llPositionInfo;
    @BindView(R.id.iv_map)
    ImageView ivMap;

    /**
     * LocationReceiver writes the position views, except tvDeviceIp, which fillDeviceInfo writes.
     */
    @BindView(R.id.tv_longitude)
    TextView tvLongitude;
    @BindView(R.id.tv_latitude)
    TextView tvLatitude;
    @BindView(R.id.tv_accuracy)
    TextView tvAccuracy;
    @BindView(R.id.tv_direction)
    TextView tvDirection;
    @BindView(R.id.tv_position_msg)
    TextView tvPositionMsg;
    @BindView(R.id.tv_device_ip)
    TextView tvDeviceIp;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.tv_satellite_num)
    TextView tvSatelliteNum;
    @BindView(R.id.tv_source)
    TextView tvSource;

    /**
     * Every signal branch sets tvMobileNetworkType, but only the LTE branch writes the LTE value
     * views below; fillOperatorInfo writes the country code, network code and operator name.
     */
    @BindView(R.id.tv_mobile_network_type)
    TextView tvMobileNetworkType;
    @BindView(R.id.tv_lte_rssi)
    TextView tvLteRssi;
    @BindView(R.id.tv_lte_rsrp)
    TextView tvLteRsrp;
    @BindView(R.id.tv_lte_rsrq)
    TextView tvLteRsrq;
    @BindView(R.id.tv_lte_ci)
    TextView tvLteCi;
    @BindView(R.id.tv_lte_snr)
    TextView tvLteSnr;
    @BindView(R.id.tv_lte_pci)
    TextView tvLtePci;
    @BindView(R.id.tv_lte_cqi)
    TextView tvLteCqi;
    @BindView(R.id.tv_country_code)
    TextView tvCountryCode;
    @BindView(R.id.tv_network_code)
    TextView tvNetworkCode;
    @BindView(R.id.tv_mobile_network_name)
    TextView tvMobileNetworkName;
    @BindView(R.id.tv_lte_tac)
    TextView tvLteTac;

    /**
     * WLAN section views, written only by fillWlanInfo.
     */
    @BindView(R.id.tv_ssid)
    TextView tvSsid;
    @BindView(R.id.tv_mac)
    TextView tvMac;
    @BindView(R.id.tv_bssid)
    TextView tvBssid;
    @BindView(R.id.tv_frequency)
    TextView tvFrequency;
    @BindView(R.id.tv_channel)
    TextView tvChannel;
    @BindView(R.id.tv_max_speed)
    TextView tvMaxSpeed;
    @BindView(R.id.tv_rssi)
    TextView tvRssi;
    @BindView(R.id.tv_signal_quality)
    TextView tvSignalQuality;

    /**
     * Device section views, written by fillDeviceInfo; tvDeviceNum and tvImsi are also written by
     * onRequestPermissionsResult once access is granted.
     */
    @BindView(R.id.tv_kernel_version)
    TextView tvKernelVersion;
    @BindView(R.id.tv_system_type)
    TextView tvSystemType;
    @BindView(R.id.tv_manufacturer)
    TextView tvManufacturer;
    @BindView(R.id.tv_device_num)
    TextView tvDeviceNum;
    @BindView(R.id.tv_imsi)
    TextView tvImsi;
    @BindView(R.id.tv_device_type_num)
    TextView tvDeviceTypeNum;


    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    Unbinder unbinder;
    private Context mContext;
    /**
     * registerSignalListener replaces this holder and SignalListener.fillOperatorInfo fills it;
     * its networkType picks which branch of onSignalStrengthsChanged runs.
     */
    public OperatorInfo operatorInfo;
    private SignalListener signalListener;
    /**
     * fillCellInfo or fillCellFromLocation fills this first, then the signal getters, so an LTE
     * RSRP reading overwrites the dbm taken from the cell itself.
     */
    public CellSignal signalInfo;
    /**
     * Both managers are fetched again on every refreshInfo. fillWlanInfo, fillDeviceInfo, the
     * signal listener and the permission callback read them, so they depend on refreshInfo having
     * run.
     */
    private WifiManager wifiManager;
    private TelephonyManager telephonyManager;
    /**
     * Created in startLocation and set back to null in stopLocation, so it is non-null only
     * between a resume and the following pause.
     */
    private LocationClient locationClient;
    /**
     * One listener instance serves every client created across resumes, which lets stopLocation
     * unregister the same object startLocation registered.
     */
    private BDLocationListener locationListener = new LocationReceiver();
    /**
     * Most recent location result, failures included; the map tap sends it to MapActivity and does
     * nothing while it is still null.
     */
    private BDLocation lastLocation;
    /**
     * Only onRequestPermissionsResult sets this and nothing here clears it, so a denial holds for
     * the rest of this activity instance.
     */
    private boolean phoneStateDenied = false;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyStatusBarStyle(this);
        setContentView(R.layout.fragment_systeminfo);
        // Views are bound here, before any code touches them; refreshInfo only runs later from
        // onResume.
        unbinder = ButterKnife.bind(this);
        // Paired with the unregister in onDestroy, so handleEvent can be delivered at any point
        // between the two, including while the screen is paused.
        EventBus.getDefault().register(this); // 订阅
        // The activity itself, passed to the DeviceInfo and NetworkUtil helpers and used as the
        // context of the map intent.
        mContext = this;

    }

    /**
     * Runs on every resume. The connection type decides which network section opens: on WLAN the
     * values are read at once and the mobile section closes; on mobile a fresh signal listener is
     * registered; on neither, both sections close. Device info and location run in every case.
     */
    public void refreshInfo() {
        // Fetched before any fill method because fillWlanInfo, fillDeviceInfo and the listener
        // read these fields.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(DeviceInfo.getNetworkType(mContext)== ConnectivityManager.TYPE_WIFI){
            fillWlanInfo();
            ivNetInfo.setImageResource(R.drawable.down);
            llNetworkInfo.setVisibility(View.GONE);
            ivWlanInfo.setImageResource(R.drawable.up);
            llWlanInfo.setVisibility(View.VISIBLE);
        }
        else if(DeviceInfo.getNetworkType(mContext)== ConnectivityManager.TYPE_MOBILE){
            // The mobile views are not filled here; they change only when the listener's
            // onSignalStrengthsChanged fires.
            registerSignalListener();
            ivWlanInfo.setImageResource(R.drawable.down);
            llWlanInfo.setVisibility(View.GONE);
            ivNetInfo.setImageResource(R.drawable.up);
            llNetworkInfo.setVisibility(View.VISIBLE);
        }
        else {
            ivNetInfo.setImageResource(R.drawable.down);
            llNetworkInfo.setVisibility(View.GONE);
            ivWlanInfo.setImageResource(R.drawable.down);
            llWlanInfo.setVisibility(View.GONE);
        }
        // Runs after telephonyManager is set above, because its permitted branch reads the device
        // id and subscriber id from it.
        fillDeviceInfo();
        // Paired with stopLocation in onPause, so each resume creates exactly one new client.
        startLocation();
    }

    @Override
    public void onResume() {
        Log.i("test", "onResume ........in");
        // The refresh runs on every return to the screen, not only the first, so the network
        // sections and the location client are reset each time.
        this.refreshInfo();
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("test", "onPause ........in");
        // Stopping here keeps the repeating location updates from writing to the views while in
        // the background. The signal listener stays registered; only registerSignalListener and
        // onDestroy remove it.
        stopLocation();
        super.onPause();
    }

    /**
     * Unregisters the shared listener, stops the client and drops the reference; the null check
     * makes a second call, or a call before any start, do nothing.
     */
    public void stopLocation(){
        if(locationClient!=null){
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
            locationClient=null;
        }
    }

    public void startLocation(){
        // The listener is registered and the options are set before start, so the first result
        // already uses these options and reaches LocationReceiver.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        configureLocationOption();
        locationClient.start();
        // A new click listener is installed on each resume, replacing any earlier one on ivMap. It
        // forwards lastLocation under the key "location" and ignores the tap while no result has
        // arrived.
        ivMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lastLocation!=null){
                    Intent intent = new Intent(mContext,MapActivity.class);
                    intent.putExtra("location",lastLocation);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Fills the build and network values unconditionally and the phone identity values only with
     * READ_PHONE_STATE; an exception is printed and leaves the views not yet set unchanged.
     */
    public void fillDeviceInfo() {
        try {
            // Each helper is called once for the null test and again for the value, and a null
            // result is shown as an empty string.
            String kernelVersion = (DeviceInfo.getKernelVersion() == null) ? "" : DeviceInfo.getKernelVersion();
            String osVersion = (Build.VERSION.RELEASE == null) ? "" : Build.VERSION.RELEASE;
            String manufacturer = (Build.MANUFACTURER == null) ? "" : Build.MANUFACTURER;
            String deviceIp = (NetworkUtil.getLocalIpAddress(mContext) == null) ? "" : NetworkUtil.getLocalIpAddress(mContext);
            String deviceType = (Build.MODEL == null) ? "" : Build.MODEL;
            tvKernelVersion.setText(kernelVersion);
            tvSystemType.setText(osVersion);
            tvManufacturer.setText(manufacturer);
            tvDeviceIp.setText(deviceIp);
            tvDeviceTypeNum.setText(deviceType);
            // Request code 1 pairs with case 1 in onRequestPermissionsResult, which fills the same
            // two fields once access is granted. Until then they keep their layout text. After a
            // denial the next resumes of this screen don't ask again.
            if (ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
                if (!phoneStateDenied) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},1);
                }
            }
            else {
                // Needs telephonyManager from refreshInfo; onRequestPermissionsResult repeats
                // these two reads for the granted case.
                String deviceNum = (telephonyManager.getDeviceId() == null) ? "" : telephonyManager.getDeviceId();
                String imsi = telephonyManager.getSubscriberId() == null ? "" : telephonyManager.getSubscriberId();
                tvDeviceNum.setText(deviceNum);
                tvImsi.setText(imsi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current connection from wifiManager, once per value. All setText calls come after
     * all the reads, so an exception at any read leaves every WLAN view unchanged.
     */
    public void fillWlanInfo() {
        try {
            String ssid = (wifiManager.getConnectionInfo().getSSID() == null) ? "" : wifiManager.getConnectionInfo().getSSID();
            String mac = (NetworkUtil.getWifiMacAddress() == null) ? "" : NetworkUtil.getWifiMacAddress();
            String bssid = (wifiManager.getConnectionInfo().getBSSID() == null) ? "" : wifiManager.getConnectionInfo().getBSSID();
            // Frequency, link speed and RSSI are int getters turned into text, and the views show
            // the bare numbers without units.
            String frequency = (Integer.toString(wifiManager.getConnectionInfo().getFrequency()) == null) ? "" : Integer.toString(wifiManager.getConnectionInfo().getFrequency());
            String channel = (Integer.toString(NetworkUtil.getWifiChannel(mContext)) == null) ? "" : Integer.toString(NetworkUtil.getWifiChannel(mContext));
            String maxSpeed = (Integer.toString(wifiManager.getConnectionInfo().getLinkSpeed()) == null) ? "" : Integer.toString(wifiManager.getConnectionInfo().getLinkSpeed());
            String rssi = (Integer.toString(wifiManager.getConnectionInfo().getRssi()) == null) ? "" : Integer.toString(wifiManager.getConnectionInfo().getRssi());
            // Passes the current RSSI and 5 as the level count to NetworkUtil.calculateSignalLevel
            // and shows the integer it returns.
            String signalQuality = (Integer.toString(NetworkUtil.calculateSignalLevel(wifiManager, wifiManager.getConnectionInfo().getRssi(), 5)) == null) ? "" : Integer.toString(NetworkUtil.calculateSignalLevel(wifiManager, wifiManager.getConnectionInfo().getRssi(), 5));
            tvSsid.setText(ssid);
            tvMac.setText(mac);
            tvBssid.setText(bssid);
            tvFrequency.setText(frequency);
            tvChannel.setText(channel);
            tvMaxSpeed.setText(maxSpeed);
            tvRssi.setText(rssi);
            tvSignalQuality.setText(signalQuality);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set on the first registration and never cleared in this class, so the expand tap in
     * onViewClicked registers only when no registration has happened yet.
     */
    private boolean isListening = false;

    /**
     * Each call discards the previous signal and network holders, removes the previous listener and
     * registers a new one. The listener writes into whatever objects the fields hold when its
     * callback runs.
     */
    public void registerSignalListener() {
        // The flag only goes from false to true, and registration below runs on every call
        // regardless. A caller that wants a single registration must test isListening itself, as
        // onViewClicked does.
        if (!this.isListening) {
            this.isListening = true;
        }
        this.signalInfo = new CellSignal();
        this.operatorInfo = new OperatorInfo(); // reset
        // Removing the old listener before creating the new one keeps one active listener, since
        // refreshInfo calls this on every resume while on mobile.
        if (this.signalListener != null) {
            this.telephonyManager.listen(this.signalListener, PhoneStateListener.LISTEN_NONE);
        }
        this.signalListener = new SignalListener();
        // Only signal-strength changes are requested; every other value in the mobile section is
        // read inside that callback.
        this.telephonyManager.listen(this.signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }
    /**
     * Mutable holder for the current cell. hasCellInfo is 1 when the cell-list path finished
     * without an exception, and 0 after the location fallback ran.
     */
    class CellSignal implements Cloneable {
        public int cellId;
        public int lac;
        public int tac;
        public int psc;
        public int pci;
        public int dbm;
        public int rsrq;
        public int snr;
        public int signalLevel;
        public int cqi;
        public int asuLevel;
        public int hasCellInfo;
        public int type;
        /**
         * Set from the class of the first CellInfo to GSM, UMTS for WCDMA, or LTE. Otherwise it
         * keeps its last value, which is 0 for a fresh holder.
         */
        public int radioType = 0;

        @Override
        public Object clone() {
            CellSignal copy = null;
            try {
                copy = (CellSignal) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return copy;
        }
    }

    /**
     * Refilled by fillOperatorInfo on every signal callback. mcc and mnc come from the network
     * operator string, while the codes shown on screen come from subscriberId.
     */
    class OperatorInfo {
        public String operatorName;
        public String operator;
        public int mcc;
        public int mnc;
        public int dataState;
        public String subscriberId;
        public String osVersion;
        public String model;
        public int networkType = 0;
        public int sdkInt;
    }

    /**
     * A non-static inner listener, so it reads and writes the activity's fields directly; only
     * registerSignalListener creates it.
     */
    class SignalListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            BoxLogger.error("SystemInfoActivity  signalStrength==" + signalStrength);
            Method getter;
            try {
                // fillOperatorInfo must run first because the branch test reads the networkType it
                // sets; an exception from it skips the rest of the callback through the outer
                // catch.
                this.fillOperatorInfo();
                this.fillCellInfo();
                if (operatorInfo.networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                    tvMobileNetworkType.setText("LTE");
                    try {
                        // The LTE getters are found by name through reflection and each result is
                        // unboxed to int. If any lookup or call throws, the later ones are skipped
                        // and no LTE view changes, since every setText comes after all five reads.
                        getter = signalStrength.getClass().getMethod("getLteSignalStrength");
                        signalInfo.signalLevel = (Integer) getter.invoke(signalStrength);
                        getter = signalStrength.getClass().getMethod("getLteRsrp");
                        signalInfo.dbm = (Integer) getter.invoke(signalStrength);
                        getter = signalStrength.getClass().getMethod("getLteRsrq");
                        signalInfo.rsrq = (Integer) getter.invoke(signalStrength);
                        getter = signalStrength.getClass().getMethod("getLteRssnr");
                        signalInfo.snr = (Integer) getter.invoke(signalStrength);
                        getter = signalStrength.getClass().getMethod("getLteCqi");
                        signalInfo.cqi = (Integer) getter.invoke(signalStrength);
                        String lteRssi = (Integer.toString(signalInfo.signalLevel) == null) ? "" : Integer.toString(signalInfo.signalLevel);
                        String lteRsrp = (Integer.toString(signalInfo.dbm) == null) ? "" : Integer.toString(signalInfo.dbm);
                        String lteRsrq = (Integer.toString(signalInfo.rsrq) == null) ? "" : Integer.toString(signalInfo.rsrq);
                        // Cell id, PCI and TAC do not come from signalStrength but from
                        // fillCellInfo, or from fillCellFromLocation, where tac holds the location
                        // area code.
                        String lteCi = (Integer.toString(signalInfo.cellId) == null) ? "" : Integer.toString(signalInfo.cellId);
                        String lteSnr = (Integer.toString(signalInfo.snr) == null) ? "" : Integer.toString(signalInfo.snr);
                        String ltePci = (Integer.toString(signalInfo.pci) == null) ? "" : Integer.toString(signalInfo.pci);
                        String lteCqi = (Integer.toString(signalInfo.cqi) == null) ? "" : Integer.toString(signalInfo.cqi);
                        String lteTac = (Integer.toString(signalInfo.tac) == null) ? "" : Integer.toString(signalInfo.tac);
                        tvLteRssi.setText(lteRssi);
                        tvLteRsrp.setText(lteRsrp);
                        tvLteRsrq.setText(lteRsrq);
                        tvLteCi.setText(lteCi);
                        tvLteSnr.setText(lteSnr);
                        tvLtePci.setText(ltePci);
                        tvLteCqi.setText(lteCqi);
                        tvLteTac.setText(lteTac);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (operatorInfo.networkType == TelephonyManager.NETWORK_TYPE_GSM) {
                    tvMobileNetworkType.setText("GSM");
                    try {
                        // getGsmSignalStrength is called directly, while dbm and ASU go through
                        // reflection, so a failure there keeps the directly read level.
                        signalInfo.signalLevel = signalStrength.getGsmSignalStrength();
                        getter = signalStrength.getClass().getMethod("getGsmDbm");
                        signalInfo.dbm = (Integer) getter.invoke(signalStrength);
                        getter = signalStrength.getClass().getMethod("getAsuLevel");
                        signalInfo.asuLevel = (Integer) getter.invoke(signalStrength);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (operatorInfo.networkType == TelephonyManager.NETWORK_TYPE_TD_SCDMA) {
                    tvMobileNetworkType.setText("SCDMA");
                    try {
                        getter = signalStrength.getClass().getMethod("getTdScdmaLevel");
                        signalInfo.signalLevel = (Integer) getter.invoke(signalStrength);
                        getter = signalStrength.getClass().getMethod("getTdScdmaDbm");
                        signalInfo.dbm = (Integer) getter.invoke(signalStrength);
                        getter = signalStrength.getClass().getMethod("getAsuLevel");
                        signalInfo.asuLevel = (Integer) getter.invoke(signalStrength);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }

        /**
         * Reads operator identity, data state, subscriber id, build values and network type into
         * operatorInfo, then shows the subscriber-id codes and the operator name.
         */
        public void fillOperatorInfo() {
            operatorInfo.operatorName = (telephonyManager.getNetworkOperatorName() == null) ? "" : telephonyManager.getNetworkOperatorName();
            operatorInfo.operator = telephonyManager.getNetworkOperator();
            // Worked example: an operator string of "46000" gives mcc 460 and mnc 0.
            operatorInfo.mcc = Integer.parseInt(operatorInfo.operator.substring(0, 3));
            operatorInfo.mnc = Integer.parseInt(operatorInfo.operator.substring(3));
            operatorInfo.dataState = telephonyManager.getDataState();
            try {
                // Wrapped because TelephonyManager throws SecurityException without
                // READ_PHONE_STATE; subscriberId then keeps its previous value, null for a fresh
                // holder.
                operatorInfo.subscriberId = telephonyManager.getSubscriberId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            operatorInfo.osVersion = Build.VERSION.RELEASE;
            operatorInfo.model = Build.MODEL;

            operatorInfo.networkType = telephonyManager.getNetworkType();
            operatorInfo.sdkInt = Build.VERSION.SDK_INT;
            if (operatorInfo.subscriberId != null) {
                try {
                    // Worked example: a subscriber id starting 31026 shows 310 and 26. An id
                    // shorter than five characters throws inside this try, and the catch lets the
                    // operator name below still be set.
                    String countryCode = (operatorInfo.subscriberId.substring(0,3) == null) ? "" : operatorInfo.subscriberId.substring(0,3);
                    String networkCode = (operatorInfo.subscriberId.substring(3,5) == null) ? "" : operatorInfo.subscriberId.substring(3,5);
                    tvCountryCode.setText(countryCode);
                    tvNetworkCode.setText(networkCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (telephonyManager != null)
                    if (telephonyManager.getNetworkOperatorName() != null){
                        String operatorName = (telephonyManager.getNetworkOperatorName() == null) ? "" : telephonyManager.getNetworkOperatorName();
                        tvMobileNetworkName.setText(operatorName);
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Uses only the first reported cell. A null list goes straight to fillCellFromLocation,
         * and an exception, such as get(0) on an empty list, falls through the empty catch to the
         * same fallback; the return keeps a successful list path from also running it.
         */
        public void fillCellInfo() {
            try {
                List<CellInfo> cells = telephonyManager.getAllCellInfo();
                if (cells != null) {
                    CellInfo cell = cells.get(0);
                    // Set before the type checks, so a first cell of some other class still counts
                    // as having cell info while its identity fields stay unchanged.
                    signalInfo.hasCellInfo = 1;
                    if (cell instanceof CellInfoGsm) {
                        CellInfoGsm c = (CellInfoGsm) cell;
                        signalInfo.cellId = c.getCellIdentity().getCid();
                        signalInfo.dbm = c.getCellSignalStrength().getDbm();
                        signalInfo.asuLevel = c.getCellSignalStrength().getAsuLevel();
                        signalInfo.lac = c.getCellIdentity().getLac();
                        signalInfo.radioType = TelephonyManager.NETWORK_TYPE_GSM;
                    } else if (cell instanceof CellInfoWcdma) {
                        CellInfoWcdma c = (CellInfoWcdma) cell;
                        signalInfo.cellId = c.getCellIdentity().getCid();
                        signalInfo.psc = c.getCellIdentity().getPsc();
                        signalInfo.lac = c.getCellIdentity().getLac();
                        signalInfo.dbm = c.getCellSignalStrength().getDbm();
                        signalInfo.asuLevel = c.getCellSignalStrength().getAsuLevel();
                        signalInfo.radioType = TelephonyManager.NETWORK_TYPE_UMTS;
                    } else if (cell instanceof CellInfoLte) {
                        CellInfoLte c = (CellInfoLte) cell;
                        // For LTE the cell id comes from getCi and the area from getTac; these are
                        // the CI, PCI and TAC values the LTE branch displays.
                        signalInfo.cellId = c.getCellIdentity().getCi();
                        signalInfo.pci = c.getCellIdentity().getPci();
                        signalInfo.tac = c.getCellIdentity().getTac();
                        signalInfo.dbm = c.getCellSignalStrength().getDbm();
                        signalInfo.asuLevel = c.getCellSignalStrength().getAsuLevel();
                        signalInfo.radioType = TelephonyManager.NETWORK_TYPE_LTE;
                    }
                } else {
                    this.fillCellFromLocation();
                }
                return;
            } catch (Exception exception) {
            }

            fillCellFromLocation();
        }

        /**
         * Casts the legacy cell location to GsmCellLocation; a null or different kind of location
         * throws inside the try and leaves the fields as they were. In every case hasCellInfo ends
         * at 0 and type takes the current network type.
         */
        void fillCellFromLocation() {
            try {
                GsmCellLocation location = (GsmCellLocation) telephonyManager.getCellLocation();
                signalInfo.cellId = location.getCid();
                // The location area code goes into tac, so the LTE TAC view shows it whenever this
                // path supplied the cell.
                signalInfo.tac = location.getLac();
                signalInfo.psc = location.getPsc();
            } catch (Exception e) {
                e.printStackTrace();
            }
            signalInfo.hasCellInfo = 0;
            signalInfo.type = operatorInfo.networkType;
        }
    }

    /**
     * The signal listener is removed before the views are unbound, so no callback writes to them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (signalListener != null) {
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
        }
        unbinder.unbind();
        // Paired with the register call in onCreate.
        EventBus.getDefault().unregister(this);//解除订阅
    }

    @OnClick({R.id.iv_back, R.id.iv_net_info, R.id.iv_wlan_info, R.id.iv_device_info, R.id.iv_position_info, R.id.iv_map})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_net_info:
                if(llNetworkInfo.getVisibility()==View.VISIBLE){
                    llNetworkInfo.setVisibility(View.GONE);
                    ivNetInfo.setImageResource(R.drawable.down);
                }
                else {
                    // On any connection other than mobile the section stays collapsed and the tap
                    // does nothing. Collapsing always works.
                    if(DeviceInfo.getNetworkType(mContext)== ConnectivityManager.TYPE_MOBILE){
                       // Registers only if no listener was ever registered; the values appear
                       // after the next signal callback, not on this tap.
                       if(!isListening) registerSignalListener();
                        llNetworkInfo.setVisibility(View.VISIBLE);
                        ivNetInfo.setImageResource(R.drawable.up);
                }}
                break;
            case R.id.iv_wlan_info:
                if(llWlanInfo.getVisibility()==View.VISIBLE){
                    llWlanInfo.setVisibility(View.GONE);
                    ivWlanInfo.setImageResource(R.drawable.down);
                }
                else {
                    // The WLAN section can only open while on WLAN, and each opening re-reads the values.
                    if(DeviceInfo.getNetworkType(mContext)== ConnectivityManager.TYPE_WIFI){
                        fillWlanInfo();
                        llWlanInfo.setVisibility(View.VISIBLE);
                        ivWlanInfo.setImageResource(R.drawable.up);
                    }}
                break;
            case R.id.iv_device_info:
                if(llDeviceInfo.getVisibility()==View.VISIBLE){
                    llDeviceInfo.setVisibility(View.GONE);
                    ivDeviceInfo.setImageResource(R.drawable.down);
                }
                else {
                    llDeviceInfo.setVisibility(View.VISIBLE);
                    ivDeviceInfo.setImageResource(R.drawable.up);
                }
                break;
            case R.id.iv_position_info:
                if(llPositionInfo.getVisibility()==View.VISIBLE){
                    llPositionInfo.setVisibility(View.GONE);
                    ivPositionInfo.setImageResource(R.drawable.down);
                }
                else {
                    llPositionInfo.setVisibility(View.VISIBLE);
                    ivPositionInfo.setImageResource(R.drawable.up);
                }
                break;
            case R.id.iv_map:
                if(llPositionInfo.getVisibility()==View.VISIBLE){
                    llPositionInfo.setVisibility(View.GONE);
                    ivMap.setImageResource(R.drawable.down);
                }
                else {
                    llPositionInfo.setVisibility(View.VISIBLE);
                    ivMap.setImageResource(R.drawable.up);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // grantResults is empty when the request is cancelled. A denial leaves the device
                // number and IMSI unset, and the next resumes don't ask again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Reads the same two values as the permitted branch of fillDeviceInfo; an
                        // exception leaves both views unchanged.
                        String deviceNum = (telephonyManager.getDeviceId() == null) ? "" : telephonyManager.getDeviceId();
                        String imsi = telephonyManager.getSubscriberId() == null ? "" : telephonyManager.getSubscriberId();
                        tvDeviceNum.setText(deviceNum);
                        tvImsi.setText(imsi);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    phoneStateDenied = true;
                }
            }
        }
    }



    /**
     * The LocationClient calls this for every result, repeatedly at the 1000 ms span set in
     * configureLocationOption, until stopLocation runs.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stored before any type check, so even a failed result becomes what the map tap
            // sends.
            lastLocation = location;

            // 方法返回时间对象（Date）
            location.getTime();
            // 百度内部定位唯一标识
            location.getLocationID();
            // 定位的类型 （GPS定位结果，网络定位结果，模糊定位结果等）
            location.getLocType();
            // 获取纬度
            location.getLatitude();
            // 获取经度
            location.getLongitude();
            // 获取定位精准度
            location.getRadius();
            // 获取地址详情，包含省、市、区街道等信息
            location.getAddrStr();
            // 获取国家信息
            location.getCountry();
            // 国家码
            location.getCountryCode();
            // 获取城市
            location.getCity();
            // 城市码
            location.getCityCode();
            // 获取区县
            location.getDistrict();
            // 获取街道信息
            location.getStreet();
            // 获取街道号码
            location.getStreetNumber();
            // 获取定位语义化结果
            location.getLocationDescribe();
            // 获取周边POI信息 （POI信息POI是“Point of Interest”的缩写，可以是商店、饭馆、学校）
            location.getPoiList();
            // 获取建筑信息
            location.getBuildingID();
            // 获取建筑物名
            location.getBuildingName();
            // 获取楼层信息
            location.getFloor();

            // Captured once here and shown at the end for every location type.
            Double latitude = location.getLatitude();
            Double longitude = location.getLongitude();

            // GPS results fill height, speed and satellites with source GPS, and network results
            // fill height with speed and satellites as N.A and source LBS. Offline and failure
            // types only log, so these four views keep earlier values.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                if (location.hasAltitude()) {
                    Log.i("SystemInfoFragment", "\n海拔：" + location.getAltitude() + "m");
                    String height = (Double.toString(location.getAltitude())== null) ? "" : Double.toString(location.getAltitude());
                    tvHeight.setText(height);
                } else {
                    tvHeight.setText("N.A");
                }
                if (location.hasSpeed()) {
                    // getSpeed() is already in km/h, and anything under 5.0 is shown as 0.0km/h.
                    // For example, a reading of 7.2 shows "7.2km/h".
                    if (location.getSpeed() < 5.0f) {
                        Log.i("SystemInfoFragment", "\n速度：" + 0.0f + "km/h");
                        tvSpeed.setText(0.0f + "km/h");
                    } else {
                        Log.i("SystemInfoFragment", "\n速度：" + location.getSpeed() + "km/h");

                        String speed = (location.getSpeed() + "km/h" == null) ? "" : location.getSpeed() + "km/h";
                        tvSpeed.setText(speed);
                    }
                } else {
                    tvSpeed.setText("N.A");
                }
                // The satellite count is shown as a bare integer.
                String satelliteNum = (Integer.toString(location.getSatelliteNumber()) == null) ? "" : Integer.toString(location.getSatelliteNumber());
                tvSatelliteNum.setText(satelliteNum);
                tvSource.setText("GPS");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                if (location.hasAltitude()) {
                    Log.i("SystemInfoFragment", "\n海拔：" + location.getAltitude() + "m");
                    String height = (Double.toString(location.getAltitude())== null) ? "" : Double.toString(location.getAltitude());
                    tvHeight.setText(height);
                } else {
                    tvHeight.setText("N.A");
                }
                tvSatelliteNum.setText("N.A");
                tvSpeed.setText("N.A");
                tvSource.setText("LBS");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                Logger.logDebug("SystemInfoFragment", "离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                Logger.logDebug("SystemInfoFragment", "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                Logger.logDebug("SystemInfoFragment", "网络不通导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                Logger.logDebug("SystemInfoFragment", "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            // Runs for every location type, including the failures that only logged above, so
            // coordinates, accuracy, direction and address show the latest result unless an
            // exception is thrown here.
            try {
                String longitudeStr = (Double.toString(longitude) == null) ? "" : Double.toString(longitude);
                String latitudeStr = (Double.toString(latitude) == null) ? "" : Double.toString(latitude);
                String accuracy = (Float.toString(location.getRadius()) == null) ? "" : Float.toString(location.getRadius());
                String direction = (Float.toString(location.getDirection()) == null) ? "" : Float.toString(location.getDirection());
                String address = (location.getAddrStr() == null) ? "" : location.getAddrStr();
                tvLongitude.setText(longitudeStr);
                tvLatitude.setText(latitudeStr);
                tvAccuracy.setText(accuracy);
                tvDirection.setText(direction);
                tvPositionMsg.setText(address);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run after locationClient is created and before start, since it writes the options to
     * that client.
     */
    private void configureLocationOption() {
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with GPS on. Coordinates are requested in the bd09ll type, the values
        // stored in lastLocation and shown as longitude and latitude.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // A 1000 ms span makes the client deliver results repeatedly rather than once, which is
        // why onPause stops it.
        option.setScanSpan(1000);
        // Address, location description and POI list are requested, but only the address string is
        // displayed, in tvPositionMsg.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.setOpenGps(true);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Integer event) {
        if(AppConstants.SHOW_WLAN_INFO_EVENT.equals(event)) {
            ivWlanInfo.performClick();
            llWlanInfo.setVisibility(View.VISIBLE);
            ivWlanInfo.setImageResource(R.drawable.up);
            llNetworkInfo.setVisibility(View.GONE);
            ivNetInfo.setImageResource(R.drawable.down);
        }else if(AppConstants.SHOW_MOBILE_INFO_EVENT.equals(event)) {
            // Mirrors the WLAN case: the click registers a listener only when it opens the section
            // on mobile with no earlier registration, and the lines after it force the section
            // open.
            ivNetInfo.performClick();
            llNetworkInfo.setVisibility(View.VISIBLE);
            ivNetInfo.setImageResource(R.drawable.up);
            llWlanInfo.setVisibility(View.GONE);
            ivWlanInfo.setImageResource(R.drawable.down);
        }
    }
}
