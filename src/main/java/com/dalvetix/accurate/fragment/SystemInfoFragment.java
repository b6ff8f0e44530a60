/*
 * Shows device, Wi-Fi, mobile-cell and position details in collapsible sections of one fragment
 * screen. On each resume, refreshConnectionViews checks the active connection type. It then fills
 * the Wi-Fi section directly or registers a PhoneStateListener whose signal callbacks fill the
 * cell section, and finally fills device info and starts a location client whose callback fills
 * the position section. The telephonyManager and wifiManager fields are set only in
 * refreshConnectionViews, so the methods that show or listen expect it to have run first; onPause
 * stops the location client and any registered listener. Click handlers and an event-bus
 * subscriber toggle sections with up/down arrow icons, and the READ_PHONE_STATE permission result
 * fills in the device number and IMSI.
 */
package com.dalvetix.accurate.fragment;

import android.Manifest;
import android.app.Fragment;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.activity.MapActivity;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.util.DeviceInfo;
import com.dalvetix.accurate.util.Logger;
import com.dalvetix.accurate.util.NetworkUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * show device info, network info, wlan info and location
 */
public class SystemInfoFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback {
    Unbinder unbinder;
    @BindView(R.id.tv_satellite_num)
    TextView tvSatelliteNum;
    @BindView(R.id.tv_rssi)
    TextView tvRssi;
    @BindView(R.id.tv_mobile_network_type)
    TextView tvMobileNetworkType;
    @BindView(R.id.tv_lte_rssi)
    TextView tvLteRssi;
    @BindView(R.id.tv_lte_rsrp)
    TextView tvLteRsrp;
    @BindView(R.id.tv_lte_rsrq)
    TextView tvLteRsrq;
    @BindView(R.id.tv_lte_cqi)
    TextView tvLteCqi;
    @BindView(R.id.tv_mobile_network_name)
    TextView tvMobileNetworkName;
    @BindView(R.id.tv_lte_ci)
    TextView tvLteCi;
    @BindView(R.id.tv_lte_snr)
    TextView tvLteSnr;
    @BindView(R.id.tv_kernel_version)
    TextView tvKernelVersion;
    @BindView(R.id.tv_system_type)
    TextView tvSystemType;
    @BindView(R.id.tv_device_type_num)
    TextView tvDeviceTypeNum;
    @BindView(R.id.tv_imsi)
    TextView tvImsi;
    @BindView(R.id.tv_country_code)
    TextView tvCountryCode;
    @BindView(R.id.tv_network_code)
    TextView tvNetworkCode;
    @BindView(R.id.tv_lte_pci)
    TextView tvLtePci;
    @BindView(R.id.tv_manufacturer)
    TextView tvManufacturer;
    @BindView(R.id.tv_device_num)
    TextView tvDeviceNum;
    @BindView(R.id.tv_device_ip)
    TextView tvDeviceIp;
    @BindView(R.id.tv_ssid)
    TextView tvSsid;
    @BindView(R.id.tv_frequency)
    TextView tvFrequency;
    @BindView(R.id.tv_max_speed)
    TextView tvMaxSpeed;
    @BindView(R.id.tv_mac)
    TextView tvMac;
    @BindView(R.id.tv_bssid)
    TextView tvBssid;
    @BindView(R.id.tv_lte_tac)
    TextView tvLteTac;
    @BindView(R.id.tv_channel)
    TextView tvChannel;
    @BindView(R.id.tv_signal_quality)
    TextView tvSignalQuality;
    @BindView(R.id.iv_net_info)
    ImageView ivNetInfo;
    @BindView(R.id.iv_device_info)
    ImageView ivDeviceInfo;
    @BindView(R.id.iv_wlan_info)
    ImageView ivWlanInfo;
    @BindView(R.id.ll_network_info)
    LinearLayout llNetworkInfo;
    @BindView(R.id.ll_wlan_info)
    LinearLayout llWlanInfo;
    @BindView(R.id.ll_position_info)
    LinearLayout llPositionInfo;
    @BindView(R.id.tv_longitude)
    TextView tvLongitude;
    @BindView(R.id.tv_latitude)
    TextView tvLatitude;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.tv_direction)
    TextView tvDirection;
    @BindView(R.id.tv_accuracy)
    TextView tvAccuracy;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_source)
    TextView tvSource;
    @BindView(R.id.tv_position_msg)
    TextView tvPositionMsg;
    @BindView(R.id.iv_position_info)
    ImageView ivPositionInfo;
    @BindView(R.id.iv_map)
    ImageView ivMap;
    @BindView(R.id.ll_device_info)
    LinearLayout llDeviceInfo;
    //定位相关
    private BDLocationListener locationListener = new LocationReceiver();
    /**
     * Holds the latest fix from LocationReceiver; the map icon listener hands it to MapActivity
     * and ignores taps while it is still null.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private BDLocation location;
    /**
     * A new client is created by each startLocation and nulled by stopLocation, so null means no
     * location updates are running.
     */
    private LocationClient locationClient;
    private boolean locationActive = true;
    //Telephony Status
    private TelephonyManager telephonyManager;
    /**
     * Replaced by a fresh instance on every startCellListening; onPause unregisters whichever
     * instance is current.
     */
    private CellSignalListener signalListener;
    /**
     * Recreated together with networkState by startCellListening; both are written and read only
     * by the CellSignalListener callbacks.
     */
    public SignalData signalData;
    public NetworkState networkState;
    /**
     * Boxed Boolean that starts as false, so the unboxing in "!listening" never meets null. It is
     * set true by startCellListening and false in onPause, and the iv_net_info click checks it so
     * a second listener is not registered.
     */
    private Boolean listening = false;
    /**
     * Set when the READ_PHONE_STATE request is refused and never cleared, so showDeviceInfo stops
     * asking for the rest of this fragment instance's life.
     */
    private boolean phoneStateDenied = false;
    //Others
    private Context mContext;
    private WifiManager wifiManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_systeminfo, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The hosting activity, used as the context for DeviceInfo.getNetworkType; it is set here
        // so that it exists before onResume calls refreshConnectionViews.
        mContext = getActivity();
        return view;
    }


    public void refreshConnectionViews() {
        // Both services are fetched on every refresh. showWlanInfo, startCellListening,
        // showDeviceInfo and the listener callbacks all read these fields, so this must come
        // before them.
        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The three branches show only the Wi-Fi section, only the mobile section, or collapse
        // both when neither type is reported, for example when the device is offline.
        if (DeviceInfo.getNetworkType(mContext) == ConnectivityManager.TYPE_WIFI) {
            showWlanInfo();
            ivNetInfo.setImageResource(R.drawable.down);
            llNetworkInfo.setVisibility(View.GONE);
            ivWlanInfo.setImageResource(R.drawable.up);
            llWlanInfo.setVisibility(View.VISIBLE);
        } else if (DeviceInfo.getNetworkType(mContext) == ConnectivityManager.TYPE_MOBILE) {
            startCellListening();
            ivWlanInfo.setImageResource(R.drawable.down);
            llWlanInfo.setVisibility(View.GONE);
            ivNetInfo.setImageResource(R.drawable.up);
            llNetworkInfo.setVisibility(View.VISIBLE);
        } else {
            ivNetInfo.setImageResource(R.drawable.down);
            llNetworkInfo.setVisibility(View.GONE);
            ivWlanInfo.setImageResource(R.drawable.down);
            llWlanInfo.setVisibility(View.GONE);
        }
        // Device info and location are refreshed whatever the connection type is.
        showDeviceInfo();
        startLocation();
    }


    @Override
    public void onResume() {
        Log.i("test","onResume ........in");
        // Runs on every resume. Each run creates a new LocationClient and restarts cell listening,
        // and onPause stops both.
        refreshConnectionViews();
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("test","onPause ........in");
        stopLocation();
        if (signalListener != null) {
            // LISTEN_NONE stops the telephony service from delivering signal callbacks while
            // paused. Clearing listening lets the iv_net_info click register again.
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
            listening = false;
        }
        super.onPause();
    }

    //关闭定位
    public void stopLocation() {
        if (null != locationClient) {
            // The listener is removed before stop so the discarded client delivers nothing more;
            // nulling the field turns a second call into a no-op.
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
            locationClient = null;
        }
    }

    //开始定位；
    public void startLocation() {
        // The options must be applied before start. Each call builds a new client, so a call that
        // is not paired with stopLocation leaves the previous client running.
        locationClient = new LocationClient(getActivity());
        locationClient.registerLocationListener(locationListener);
        configureLocationClient();
        locationClient.start();
        // A View keeps one OnClickListener, so this replaces the one ButterKnife bound for iv_map.
        // From then on a tap opens MapActivity with the last fix instead of reaching
        // onViewClicked.
        ivMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(location!=null){
                    Intent intent=new Intent(getActivity(),MapActivity.class);
                    intent.putExtra("location",location);
                    startActivity(intent);
                }

            }
        });
    }

    public void showDeviceInfo() {
        tvKernelVersion.setText(DeviceInfo.getKernelVersion());
        tvSystemType.setText(android.os.Build.VERSION.RELEASE);
        tvManufacturer.setText(Build.MANUFACTURER);
        // The IP and the kernel version come from helpers; the remaining fields are read straight
        // from android.os.Build.
        tvDeviceIp.setText(NetworkUtil.getLocalIpAddress(getActivity()));
        tvDeviceTypeNum.setText(android.os.Build.MODEL);
        // Request code 1 must match the case in onRequestPermissionsResult, which fills in the
        // device number and IMSI once granted. After a denial it is not asked again.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (!phoneStateDenied) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }
        } else {
            // Reached only when the permission is already held; otherwise the same two values
            // arrive later through onRequestPermissionsResult.
            tvDeviceNum.setText(telephonyManager.getDeviceId());
            Log.i("SystemInfoFragment", "tvImsi = " + telephonyManager.getSubscriberId());
            tvImsi.setText(telephonyManager.getSubscriberId());
        }
    }

    public void showWlanInfo() {
        // Each getter call fetches a fresh WifiInfo. Values are shown raw in platform units:
        // frequency in MHz, link speed in Mbps and RSSI in dBm.
        tvSsid.setText(wifiManager.getConnectionInfo().getSSID());
        tvMac.setText(NetworkUtil.getWifiMacAddress());
        tvBssid.setText(wifiManager.getConnectionInfo().getBSSID());
        tvFrequency.setText(Integer.toString(wifiManager.getConnectionInfo().getFrequency()));
        tvChannel.setText(Integer.toString(NetworkUtil.getWifiChannel(getActivity())));
        tvMaxSpeed.setText(Integer.toString(wifiManager.getConnectionInfo().getLinkSpeed()));
        tvRssi.setText(Integer.toString(wifiManager.getConnectionInfo().getRssi()));
        // The quality is the current RSSI reduced by NetworkUtil to one of 5 requested levels.
        tvSignalQuality.setText(Integer.toString(NetworkUtil.calculateSignalLevel(wifiManager, wifiManager.getConnectionInfo().getRssi(), 5)));
    }

    public void startCellListening() {
        // The flag only goes from false to true; the rest of the method runs unconditionally,
        // building new holders and a new listener each time.
        if (!listening) {
            listening = true;
        }
        signalData = new SignalData();
        networkState = new NetworkState();
        signalListener = new CellSignalListener();
        // Only signal-strength changes are subscribed to, so operator and cell details are
        // refreshed only as a side effect of onSignalStrengthsChanged.
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // By this point in the lifecycle, onPause has already stopped the location client and the
        // signal listener that write into these views.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_device_info, R.id.iv_net_info, R.id.iv_wlan_info, R.id.iv_position_info, R.id.iv_map})
    public void onViewClicked(View view) {
        // Each case toggles one section and its arrow between GONE with "down" and VISIBLE with
        // "up". The Wi-Fi and mobile cases expand only when that connection type is active;
        // otherwise the tap does nothing.
        switch (view.getId()) {
            case R.id.iv_map:
                // Shares llPositionInfo with the iv_position_info case but changes ivMap's icon,
                // so the two arrows can disagree with each other.
                if (llPositionInfo.getVisibility() == View.VISIBLE) {
                    llPositionInfo.setVisibility(View.GONE);
                    ivMap.setImageResource(R.drawable.down);
                } else {
                    llPositionInfo.setVisibility(View.VISIBLE);
                    ivMap.setImageResource(R.drawable.up);
                }
                break;
            case R.id.iv_position_info:
                if (llPositionInfo.getVisibility() == View.VISIBLE) {
                    llPositionInfo.setVisibility(View.GONE);
                    ivPositionInfo.setImageResource(R.drawable.down);
                } else {
                    llPositionInfo.setVisibility(View.VISIBLE);
                    ivPositionInfo.setImageResource(R.drawable.up);
                }
                break;
            case R.id.iv_device_info:
                if (llDeviceInfo.getVisibility() == View.VISIBLE) {
                    llDeviceInfo.setVisibility(View.GONE);
                    ivDeviceInfo.setImageResource(R.drawable.down);
                } else {
                    llDeviceInfo.setVisibility(View.VISIBLE);
                    ivDeviceInfo.setImageResource(R.drawable.up);
                }
                break;
            case R.id.iv_wlan_info:
                if (llWlanInfo.getVisibility() == View.VISIBLE) {
                    llWlanInfo.setVisibility(View.GONE);
                    ivWlanInfo.setImageResource(R.drawable.down);
                } else {
                    if (DeviceInfo.getNetworkType(mContext) == ConnectivityManager.TYPE_WIFI) {
                        // The Wi-Fi values are refreshed just before the section is revealed, so
                        // the shown numbers are current.
                        showWlanInfo();
                        llWlanInfo.setVisibility(View.VISIBLE);
                        ivWlanInfo.setImageResource(R.drawable.up);
                    }
                }
                break;
            case R.id.iv_net_info:
                if (llNetworkInfo.getVisibility() == View.VISIBLE) {
                    llNetworkInfo.setVisibility(View.GONE);
                    ivNetInfo.setImageResource(R.drawable.down);
                } else {
                    if (DeviceInfo.getNetworkType(mContext) == ConnectivityManager.TYPE_MOBILE) {
                        // Skips registration when a listener is already active, so no second
                        // listener is added.
                        if (!listening) {
                            startCellListening();
                        }
                        llNetworkInfo.setVisibility(View.VISIBLE);
                        ivNetInfo.setImageResource(R.drawable.up);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1, sent by showDeviceInfo, is handled; other codes are ignored.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Failures from the telephony calls are caught and printed, leaving the two
                    // views as they were.
                    try {
                        tvDeviceNum.setText(telephonyManager.getDeviceId());
                        tvImsi.setText(telephonyManager.getSubscriberId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Recorded so that later showDeviceInfo calls skip the request.
                    phoneStateDenied = true;
                }
                return;
            }
        }
    }


    private void configureLocationClient() {
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with GPS opened, so both satellite and network fixes can arrive.
        // Coordinates are in the bd09ll system, and that is what the views and MapActivity
        // receive.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // A span of 1000 ms asks for a fix roughly every second rather than a single fix, which
        // keeps LocationReceiver firing until stopLocation.
        option.setScanSpan(1000);
        // Address output is needed because tvPositionMsg shows getAddrStr for each fix.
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



    //根据事件展开WLAN或移动网络信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Integer resultCode) {
        // The event type is compared with equals, so value equality matters rather than object
        // identity.
        if (AppConstants.SHOW_WLAN_INFO_EVENT.equals(resultCode)) {
            // performClick runs onViewClicked first, which may collapse the section or do nothing.
            // The explicit lines after it force the Wi-Fi section open and the mobile one closed:
            // if llWlanInfo was already visible, the click hides it and the next line shows it
            // again.
            ivWlanInfo.performClick();
            llWlanInfo.setVisibility(View.VISIBLE);
            ivWlanInfo.setImageResource(R.drawable.up);
            llNetworkInfo.setVisibility(View.GONE);
            ivNetInfo.setImageResource(R.drawable.down);
        } else if (AppConstants.SHOW_MOBILE_INFO_EVENT.equals(resultCode)) {
            // Same pattern for the mobile section: the click may start cell listening when on
            // mobile data, and the lines after it force the section open whatever the click did.
            ivNetInfo.performClick();
            llNetworkInfo.setVisibility(View.VISIBLE);
            ivNetInfo.setImageResource(R.drawable.up);
            llWlanInfo.setVisibility(View.GONE);
            ivWlanInfo.setImageResource(R.drawable.down);
        }
    }

    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation loc) {
            // Stored for the map icon's listener, even when the fix is an error type.
            location=loc;

            Double latitude=loc.getLatitude();
            Double longitude=loc.getLongitude();

            // Only GPS and network fixes update altitude, speed, satellite count and source.
            // Offline and error types only log, yet the coordinates, accuracy, direction and
            // address below are still written from whatever this fix holds.
            if(loc.getLocType()==BDLocation.TypeGpsLocation){
                if( loc.hasAltitude()) {// *****如果有海拔高度*****
                    double altitude = loc.getAltitude();// 单位：米
                    Log.i("SystemInfoFragment", "\n海拔："+altitude+"m");
                    tvHeight.setText(Double.toString(altitude));
                }else {
                    tvHeight.setText("N.A");
                }
                if (loc.hasSpeed()) {
                    // getSpeed() is already in km/h. Example: 4.32 is under 5 and shown as
                    // "0.0km/h"; 7.2 is shown as-is.
                    if(loc.getSpeed()<5){
                        Log.i("SystemInfoFragment", "\n速度：0.0km/h");
                        tvSpeed.setText("0.0km/h");
                    }else {
                        Log.i("SystemInfoFragment", "\n速度："+loc.getSpeed()+"km/h");
                        tvSpeed.setText(loc.getSpeed()+"km/h");
                    }
                }else {
                    tvSpeed.setText("N.A");
                }
                // The satellite count is shown only for GPS fixes; network fixes replace it with
                // "N.A".
                tvSatelliteNum.setText(Integer.toString(loc.getSatelliteNumber()));
                tvSource.setText("GPS");
            }else if(loc.getLocType()==BDLocation.TypeNetWorkLocation){
                if( loc.hasAltitude()){
                    double altitude = loc.getAltitude();// 单位：米
                    Log.i("SystemInfoFragment", "\n海拔："+altitude+"m");
                    tvHeight.setText(Double.toString(altitude));
                }else {
                    tvHeight.setText("N.A");
                }
                tvSatelliteNum.setText("N.A");
                tvSpeed.setText("N.A");
                tvSource.setText("LBS");
            }else if(loc.getLocType()==BDLocation.TypeOffLineLocation){

                Logger.logDebug("SystemInfoFragment","离线定位成功，离线定位结果也是有效的");
            }else if(loc.getLocType() == BDLocation.TypeServerError){
                Logger.logDebug("SystemInfoFragment","服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");

            }else if(loc.getLocType() == BDLocation.TypeNetWorkException){
                Logger.logDebug("SystemInfoFragment","网络不通导致定位失败，请检查网络是否通畅");

            }else if(loc.getLocType() == BDLocation.TypeCriteriaException){
                Logger.logDebug("SystemInfoFragment","无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }

            // Runs for every location type, including the error types above.
            tvLongitude.setText(Double.toString(longitude));
            tvLatitude.setText(Double.toString(latitude));
            // The radius is the fix's accuracy radius and the direction its bearing, both shown
            // unformatted.
            tvAccuracy.setText(Float.toString(loc.getRadius()));
            tvDirection.setText(Float.toString(loc.getDirection()));
            tvPositionMsg.setText(loc.getAddrStr());
        }
    }

    /**
     * Mutable holder for the latest cell measurements. updateCellInfo writes it from CellInfo, and
     * then onSignalStrengthsChanged writes it from SignalStrength, so for shared fields such as
     * signalDbm the second write wins.
     */
    class SignalData implements Cloneable {
        // Signal strength
        public int signalDbm;
        public int asuLevel;
        public int signalLevel;
        // LTE Signal
        public int rsrq;
        public int rssnr;
        public int cqi;
        // Parameters
        public int cellId;
        public int psc;
        public int lac;
        public int pci;
        public int tac;
        // Source
        public int type;
        public int hasCellInfo;
        public int radioType = 0;


        /**
         * Every field is a primitive, so the shallow copy from super.clone is fully independent.
         * Because the class implements Cloneable, the catch cannot fire and null is not returned.
         */
        @Override
        public Object clone() {
            SignalData sd = null;
            try {
                sd = (SignalData) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return sd;
        }
    }

    /**
     * Snapshot of operator and device values, refreshed by updateOperatorInfo on every signal
     * callback.
     */
    class NetworkState {
        public int networkType = 0;
        public int mcc;
        public int mnc;
        public int dataState;
        public int sdkInt;
        public String operatorName;
        public String operator;
        public String subscriberId;
        public String osVersion;
        public String model;
    }

    class CellSignalListener extends PhoneStateListener {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // Order matters: updateCellInfo fills cellId, pci and tac before the LTE branch shows
            // them, and the LTE branch then overwrites signalDbm with the RSRP value.
            super.onSignalStrengthsChanged(signalStrength);
            updateOperatorInfo();
            updateCellInfo();
            // networkType was just set by updateOperatorInfo(), so that call must stay first. Any
            // type other than LTE, GSM and TD-SCDMA leaves the type label and the signal fields as
            // they were.
            if (networkState.networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                tvMobileNetworkType.setText("LTE");
                try {
                    // The LTE getters are looked up by name through reflection. If any is missing
                    // or throws, the catch skips the remaining assignments and every text update
                    // in this branch; for example, a failure at getLteRsrq leaves signalLevel and
                    // signalDbm updated but no view changed.
                    signalData.signalLevel = (Integer) signalStrength.getClass().getMethod("getLteSignalStrength").invoke(signalStrength);
                    signalData.signalDbm = (Integer) signalStrength.getClass().getMethod("getLteRsrp").invoke(signalStrength);
                    signalData.rsrq = (Integer) signalStrength.getClass().getMethod("getLteRsrq").invoke(signalStrength);
                    signalData.rssnr = (Integer) signalStrength.getClass().getMethod("getLteRssnr").invoke(signalStrength);
                    signalData.cqi = (Integer) signalStrength.getClass().getMethod("getLteCqi").invoke(signalStrength);
                    tvLteRssi.setText(Integer.toString(signalData.signalLevel));
                    tvLteRsrp.setText(Integer.toString(signalData.signalDbm));
                    tvLteRsrq.setText(Integer.toString(signalData.rsrq));
                    tvLteCi.setText(Integer.toString(signalData.cellId));
                    tvLteSnr.setText(Integer.toString(signalData.rssnr));
                    tvLtePci.setText(Integer.toString(signalData.pci));
                    tvLteCqi.setText(Integer.toString(signalData.cqi));
                    tvLteTac.setText(Integer.toString(signalData.tac));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (networkState.networkType == TelephonyManager.NETWORK_TYPE_GSM) {
                tvMobileNetworkType.setText("GSM");
                try {
                    // GSM values are stored in signalData, but no view is updated in this branch
                    // apart from the type label.
                    signalData.signalLevel = signalStrength.getGsmSignalStrength();
                    signalData.signalDbm = (Integer) signalStrength.getClass().getMethod("getGsmDbm").invoke(signalStrength);
                    signalData.asuLevel = (Integer) signalStrength.getClass().getMethod("getAsuLevel").invoke(signalStrength);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (networkState.networkType == TelephonyManager.NETWORK_TYPE_TD_SCDMA) {
                tvMobileNetworkType.setText("SCDMA");
                try {
                    // The TD-SCDMA getters are also called through reflection; as with GSM, only
                    // signalData and the "SCDMA" label change.
                    signalData.signalLevel = (Integer) signalStrength.getClass().getMethod("getTdScdmaLevel").invoke(signalStrength);
                    signalData.signalDbm = (Integer) signalStrength.getClass().getMethod("getTdScdmaDbm").invoke(signalStrength);
                    signalData.asuLevel = (Integer) signalStrength.getClass().getMethod("getAsuLevel").invoke(signalStrength);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

        public void updateOperatorInfo() {
            // The platform's network operator string is MCC followed by MNC, which the split below
            // relies on.
            networkState.operatorName = telephonyManager.getNetworkOperatorName();
            networkState.operator = telephonyManager.getNetworkOperator();
            // Assumes the operator string has at least three characters; shorter strings throw
            // here, outside any try. Example: "12345" puts 123 in mcc and 45 in mnc.
            networkState.mcc = Integer.parseInt(networkState.operator.substring(0, 3));
            networkState.mnc = Integer.parseInt(networkState.operator.substring(3));
            networkState.dataState = telephonyManager.getDataState();
            try {
                networkState.subscriberId = telephonyManager.getSubscriberId();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            networkState.osVersion = Build.VERSION.RELEASE;
            networkState.model = Build.MODEL;
            // This is the value onSignalStrengthsChanged switches on, read fresh on each callback.
            networkState.networkType = telephonyManager.getNetworkType();
            networkState.sdkInt = Build.VERSION.SDK_INT;
            // The country and network codes are taken from the first three and the next two
            // characters of the subscriber ID. For example, "12345…" gives "123" and "45"; a
            // string shorter than five characters throws and is caught, leaving the views
            // unchanged.
            if (networkState.subscriberId != null) {
                try {
                    tvCountryCode.setText(networkState.subscriberId.substring(0,3));
                    tvNetworkCode.setText(networkState.subscriberId.substring(3,5));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The operator name is queried again here rather than reused from
            // networkState.operatorName.
            if(telephonyManager.getNetworkOperatorName() != null){
                tvMobileNetworkName.setText(telephonyManager.getNetworkOperatorName());
            }
        }

        public void updateCellInfo() {
            try {
                // Only the first CellInfo is used. An empty list throws on get(0) and is caught
                // into the fallback; a null list goes to the fallback directly. Other CellInfo
                // types only set hasCellInfo to 1 and leave the rest unchanged.
                List<CellInfo> cellInfo = telephonyManager.getAllCellInfo();
                if (cellInfo != null) {
                    CellInfo info = cellInfo.get(0);
                    signalData.hasCellInfo = 1;
                    if (info instanceof CellInfoGsm) {
                        CellInfoGsm cinfo = (CellInfoGsm) info;
                        signalData.cellId = cinfo.getCellIdentity().getCid();
                        signalData.signalDbm = cinfo.getCellSignalStrength().getDbm();
                        signalData.asuLevel = cinfo.getCellSignalStrength().getAsuLevel();
                        signalData.lac = cinfo.getCellIdentity().getLac();
                        signalData.radioType = TelephonyManager.NETWORK_TYPE_GSM;
                    } else if (info instanceof CellInfoWcdma) {
                        CellInfoWcdma cinfo = (CellInfoWcdma) info;
                        signalData.cellId = cinfo.getCellIdentity().getCid();
                        signalData.psc = cinfo.getCellIdentity().getPsc();
                        signalData.lac = cinfo.getCellIdentity().getLac();
                        signalData.signalDbm = cinfo.getCellSignalStrength().getDbm();
                        signalData.asuLevel = cinfo.getCellSignalStrength().getAsuLevel();
                        signalData.radioType = TelephonyManager.NETWORK_TYPE_UMTS;
                    } else if (info instanceof CellInfoLte) {
                        CellInfoLte cinfo = (CellInfoLte) info;
                        signalData.cellId = cinfo.getCellIdentity().getCi();
                        signalData.pci = cinfo.getCellIdentity().getPci();
                        signalData.tac = cinfo.getCellIdentity().getTac();
                        signalData.signalDbm = cinfo.getCellSignalStrength().getDbm();
                        signalData.asuLevel = cinfo.getCellSignalStrength().getAsuLevel();
                        signalData.radioType = TelephonyManager.NETWORK_TYPE_LTE;
                    }
                } else {
                    fallbackCellLocation();
                }
            } catch (Exception ex) {
                fallbackCellLocation();
            }
        }

        void fallbackCellLocation() {
            try {
                // The cast fails for non-GSM locations and a null location fails on getCid; both
                // are caught, leaving the fields as they were. The LAC is stored in the tac field,
                // which the LTE branch later displays.
                GsmCellLocation cell = (GsmCellLocation) telephonyManager.getCellLocation();
                signalData.cellId = cell.getCid();
                signalData.tac = cell.getLac();
                signalData.psc = cell.getPsc();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Runs even when the lookup above failed, marking the data as not coming from CellInfo
            // and recording the network type seen by updateOperatorInfo.
            signalData.hasCellInfo = 0;
            signalData.type = networkState.networkType;
        }
    }


}
