/*
 * Shows the phone's Wi-Fi state on one screen: a panel with the connected network's addresses,
 * signal, speed, channel and DHCP values, filled on the first scan and on Wi-Fi state events, plus
 * a chart and list of nearby access points refreshed every second. onCreateView binds the views,
 * registers for events, sets up the list and chart, and starts a one-second RxJava timer whose
 * ticks run scanWifi on the main thread. Each scanWifi call refills the datas list shown by the
 * adapter and redraws the chart from the same scan results, which drawChannelCurves first sorts by
 * frequency. onDestroyView stops the timer, unregisters and drops pending handler messages once
 * the views are unbound.
 */
package com.dalvetix.accurate.fragment.signaldetection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalvetix.accurate.R;
import com.dalvetix.accurate.api.bean.WifiHotspotData;
import com.dalvetix.accurate.activity.MyApplication;
import com.dalvetix.accurate.adapter.HotDataListAdapter;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.util.TelephonyUtils;
import com.dalvetix.accurate.view.CurvesView;
import com.dalvetix.accurate.view.TrailPoint;
import com.dalvetix.accurate.view.TrailRecorder;
import com.dalvetix.accurate.view.WifiHelper;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiFragment extends Fragment {
    Unbinder unbinder;
    @BindView(R.id.curve_view)
    CurvesView curveView;
    @BindView(R.id.tv_states)
    TextView tvStates;
    @BindView(R.id.tv_brand)
    TextView tvBrand;
    @BindView(R.id.tv_phone_ip)
    TextView tvPhoneIp;
    @BindView(R.id.tv_phone_mac)
    TextView tvPhoneMac;
    @BindView(R.id.tv_wifi_name)
    TextView tvWifiName;
    @BindView(R.id.tv_wifi_signal_intensity)
    TextView tvWifiSignalIntensity;
    @BindView(R.id.tv_wifi_link_speed)
    TextView tvWifiLinkSpeed;
    @BindView(R.id.tv_wifi_mhz)
    TextView tvWifiMhz;
    @BindView(R.id.tv_wifi_channel)
    TextView tvWifiChannel;
    @BindView(R.id.tv_wifi_ip)
    TextView tvWifiIp;
    @BindView(R.id.tv_wifi_mac)
    TextView tvWifiMac;
    @BindView(R.id.tv_dns)
    TextView tvDns;
    @BindView(R.id.tv_mask)
    TextView tvMask;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.ll_wifi_info)
    LinearLayout llWifiInfo;
    @BindView(R.id.ll_wifi_info_dns)
    LinearLayout llWifiInfoDns;
    @BindView(R.id.tv_not_wifi)
    TextView tvNotWifi;
    private HotDataListAdapter hotspotAdapter;
    private boolean wifiConnected = false;
    @BindView(R.id.ll_wifi_network_states)
    LinearLayout llWifiNetworkStates;
    @BindView(R.id.sv)
    ScrollView sv;

    /**
     * Holds the scan timer subscription. It is replaced in onCreateView and disposed and nulled in
     * onDestroyView, so it is only usable while a view exists.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Backing list of the hotspot adapter. initHotspotList hands this very instance to the
     * adapter, so scanWifi clears and refills it and then notifies the adapter; assigning a new
     * list here would leave the adapter showing the old one.
     */
    private List<WifiHotspotData> datas;

    private String TAG = "";

    /**
     * Makes scanWifi call updateWifiInfo only on its first tick; later panel refreshes come from
     * handler message 0.
     */
    private boolean firstScan = true;


    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signal_wifi, container, false);
        unbinder = ButterKnife.bind(this, view);
        // onDestroyView disposes the container and unregisters, so each new view starts both again.
        disposables = new CompositeDisposable();
        EventBus.getDefault().register(this);

        // initHotspotList must run before startScanTimer, because the timer has no initial delay
        // and scanWifi clears datas and notifies hotspotAdapter.
        initHotspotList();
        startScanTimer();

        initChannelChart();

        // Message 1 is handled by the handler below and scrolls the ScrollView back to the top
        // after 200 ms.
        handler.sendEmptyMessageDelayed(1, 200);


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 初始化信道图
     */
    @SuppressLint("ResourceType")
    private void initChannelChart() {
        // Runs once per new view, before any WifiHelper.colorFor call in drawChannelCurves.
        WifiHelper.resetColorCache();
        // The floor of -100 matches the level at which every curve starts and ends, so each peak
        // rises from the bottom edge.
        curveView.setMinY(-100);
        // 2401 is where the channel 1 curve starts: its centre, 2412, minus the 11 used for 2.4
        // GHz feet.
        curveView.setMinX(2401);
        curveView.setStrokeWidth(2);
        curveView.setTouchAble(false);
    }


    /**
     * Turns one scan into a chart in which each access point is a triangle peaking at its
     * frequency and its level in dBm, with both feet at -100. Sorts scanResults in place by
     * ascending frequency, which also orders the hotspot rows that scanWifi builds afterwards from
     * the same list. 5 GHz frequencies are shifted left by a running offset, so they sit just
     * right of the 2.4 GHz band instead of thousands of MHz away.
     */
    private void drawChannelCurves(List<ScanResult> scanResults) {
        // offsets[i] is the shift for scanResults[i] after sorting; it stays 0 for 2.4 GHz
        // entries.
        int[] offsets = new int[scanResults.size()];

        Collections.sort(scanResults, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult o1, ScanResult o2) {
                return o1.frequency - o2.frequency;
            }
        });

        // 整理frequency，避免信号间Frequency过大，导致过大的空白。
        SparseArray<String> sparse = new SparseArray<>();
        int offset = 0;
        // Starts at 2472, the centre of channel 13, so the first 5 GHz entry is placed relative to
        // the end of the 2.4 GHz labels.
        int prevFrequency = 2472;
        for (int i = 0; i < scanResults.size(); i++) {
            ScanResult scanResult = scanResults.get(i);

            if (scanResult.frequency > 3000) {
                // A gap above 25 in shifted units is shrunk to exactly 30. For example, 5180 gives
                // 5180-2472-0=2708, so offset becomes 2678, '···' goes at 2487 and the peak at
                // 2502. A following 5200 gives 20, so it keeps the offset and lands at 2522. Then
                // 5745 gives 545, so offset becomes 3193, with '···' at 2537 and the peak at 2552.
                if (scanResult.frequency - prevFrequency - offset > 25) {
                    offset = scanResult.frequency - prevFrequency - 30;
                    // The ellipsis label sits 15 below the new peak, halfway across the 30-wide
                    // gap, marking where frequencies were skipped.
                    sparse.append(scanResult.frequency - offset - 15, "···");
                }
                // Stores the shifted position, so the next gap is measured from where this entry
                // is drawn, not from its real frequency.
                prevFrequency = scanResult.frequency - offset;
                offsets[i] = offset;
            }
        }

        // 构造信道图
        List<TrailRecorder> trails = new ArrayList<>();
        // Labels the odd 2.4 GHz channels 1 to 13 at 2407+5i, from 2412 for channel 1 to 2472 for
        // channel 13.
        for (int i = 1; i < 14; i += 2) {
            sparse.append(2407 + (i * 5), "" + i);
        }

        for (int i = 0; i < scanResults.size(); i++) {
            ScanResult scanResult = scanResults.get(i);
            TrailRecorder trail = new TrailRecorder();
            trail.setLabel(scanResult.SSID);
            trail.setLevel(0x00 | 0x02 | 0x01);
            trail.setIndex(WifiHelper.colorFor(scanResult.SSID));

            // 5 GHz curves use the shifted x with feet 10 either side, and each gets a channel
            // label at its peak. Two access points on one frequency write the same key, so they
            // share one label.
            if (scanResult.frequency > 3000) {
                trail.addPoint(new TrailPoint(scanResult.frequency - offsets[i] - 10, -100f));
                trail.addPoint(new TrailPoint(scanResult.frequency - offsets[i], scanResult.level));
                trail.addPoint(new TrailPoint(scanResult.frequency - offsets[i] + 10, -100f));
                sparse.append(scanResult.frequency - offsets[i], "" + WifiHelper.channelFromFrequency(scanResult.frequency));
            } else {
                // 2.4 GHz curves stay at their real frequency with feet 11 either side, so the
                // odd-channel labels above line up with them.
                trail.addPoint(new TrailPoint(scanResult.frequency - 11, -100f));
                trail.addPoint(new TrailPoint(scanResult.frequency, scanResult.level));
                trail.addPoint(new TrailPoint(scanResult.frequency + 11, -100f));
                // Only channel 14 needs a label here, because the odd-channel loop stops at 13.
                if (scanResult.frequency == 2484) {
                    sparse.append(scanResult.frequency, "" + WifiHelper.channelFromFrequency(scanResult.frequency));
                }
            }
            trails.add(trail);
        }
        // Both the labels and the curves are rebuilt locally on every call and handed over whole.
        curveView.setBottomLabelArr(sparse);
        curveView.setCurves(trails);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startScanTimer() {
        // Ticks immediately and then every second. The interval runs on the io scheduler, but each
        // tick is delivered on the main thread, so scanWifi may touch views.
        disposables.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(createScanObserver())
        );
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private DisposableObserver<Object> createScanObserver() {
        return new DisposableObserver<Object>() {
            @Override
            public void onNext(Object value) {
                // Exceptions from scanWifi are caught and printed, so a failing tick does not
                // propagate out of onNext and later ticks still scan.
                try {
                    scanWifi();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                Log.e(TAG, "onComplete");
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "报错：" + e.toString(), e);
            }
        };
    }

    /**
     * Runs on the main thread once per timer tick. startScan only requests a scan, so
     * getScanResults may still return results from an earlier one. An empty result skips the chart
     * redraw, leaving the previous curves, but the list is still cleared.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void scanWifi() {
        final WifiManager wifiManager = (WifiManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (firstScan) {
            firstScan = false;
            updateWifiInfo(); // 更新wifi信息
        }
        datas.clear();
        wifiManager.startScan();
        List<ScanResult> scanResults = wifiManager.getScanResults();

        Log.e("hxl", "附近wifi热点个数：" + scanResults.size());
        if (scanResults.size() > 0) {
            // 更新信道图
            drawChannelCurves(scanResults);
        }


        // 构造热点列表数据
        for (ScanResult scanResult : scanResults) {
            WifiHotspotData wifiHotspotData = new WifiHotspotData();
            // Uses the fixed table in frequencyToChannel, so a frequency outside it shows as -1 in
            // the row, while chart labels use WifiHelper's own mapping.
            int channel = frequencyToChannel(scanResult.frequency);
            wifiHotspotData.setSsid(scanResult.SSID);
            wifiHotspotData.setBssid(scanResult.BSSID);
            wifiHotspotData.setLevel("" + scanResult.level);
            wifiHotspotData.setFrequency("" + scanResult.frequency);
            wifiHotspotData.setChannel("" + channel);
            datas.add(wifiHotspotData);
        }

        // The list starts hidden and is shown on the first non-empty scan; nothing here hides it
        // again.
        if (datas.size() > 0) {
            rvList.setVisibility(View.VISIBLE);
        }
        // Also after an empty scan, so rows of the last one don't stay on screen.
        hotspotAdapter.notifyDataSetChanged();

    }

    // 更新wifi信息
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void updateWifiInfo() {
        WifiManager wifiManager = (WifiManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (wifiManager.isWifiEnabled()) {
            String manufacturer = TelephonyUtils.getManufacturer();
            String macAddress = TelephonyUtils.getMacAddress(getActivity());
            // intToIp reads the lowest byte as the first octet, matching this int's layout; with
            // no address the value is 0, which becomes 0.0.0.0.
            String phoneIp = "" + intToIp(info.getIpAddress());

            if (!"0.0.0.0".equals(phoneIp)) {
                llWifiNetworkStates.setVisibility(View.VISIBLE);
                llWifiInfo.setVisibility(View.VISIBLE);
                llWifiInfoDns.setVisibility(View.VISIBLE);
                tvNotWifi.setVisibility(View.GONE);

                tvNotWifi.setVisibility(View.GONE);

                Log.e("测试", "phnoeIp===" + phoneIp);
                tvBrand.setText(manufacturer);
                tvPhoneIp.setText(phoneIp);
                tvPhoneMac.setText(macAddress);

                new SubnetSniffTask(getActivity()).execute();


                String netName = info.getSSID();
                String intensity = "" + info.getRssi();
                String linkSpeed = "" + info.getLinkSpeed();
                String mhz = "" + info.getFrequency();
                String channel = "" + frequencyToChannel(info.getFrequency());

                tvWifiName.setText(netName);
                tvWifiSignalIntensity.setText(intensity + " dbm");
                tvWifiLinkSpeed.setText(linkSpeed + " Mbps");
                tvWifiMhz.setText(mhz + " MHz");
                tvWifiChannel.setText("信道 " + channel);

                // The DHCP values are ints in the same byte order as the IP, so each one goes
                // through intToIp.
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                String gateway = intToIp(dhcpInfo.gateway);
                String dns1 = intToIp(dhcpInfo.dns1);
                String dns2 = intToIp(dhcpInfo.dns2);
                String mask = intToIp(dhcpInfo.netmask);

                String BSSID = info.getBSSID();
                String dns = dns1;

                if (!"0.0.0.0".equals(dns2)) {
                    dns += "/" + dns2;
                }

                tvWifiIp.setText(gateway);
                tvWifiMac.setText(BSSID);

                tvDns.setText("DNS:" + dns);
                tvMask.setText("MASK:" + mask);

                wifiConnected = true;
            } else {
                llWifiNetworkStates.setVisibility(View.GONE);
                tvNotWifi.setVisibility(View.VISIBLE);
            }
        } else {

            llWifiNetworkStates.setVisibility(View.GONE);
            tvNotWifi.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tries every address from .0 to .254 that shares the phone's first three octets, one at a
     * time with a reachability check, and only logs the hosts that answer. It is static and holds
     * the context through a WeakReference, so it keeps neither the fragment nor the activity
     * alive; if the context is already gone, it does nothing.
     */
    static class SubnetSniffTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<Context> mContextRef;

        public SubnetSniffTask(Context context) {
            mContextRef = new WeakReference<Context>(context);
        }

        @Override
        protected Void doInBackground(Void... args) {
            Log.d("nstask", "Let's sniff the network");
            try {
                Context context = mContextRef.get();

                if (context != null) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

                    WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

                    Log.d("nstask", "activeNetwork: " + activeNetwork);
                    Log.d("nstask", "ipString: " + ip);

                    String prefix = ip.substring(0, ip.lastIndexOf(".") + 1);
                    Log.d("nstask", "prefix: " + prefix);

                    // Probes run one after another, and each unanswered address can wait up to
                    // 1000 ms, so a full pass can take minutes.
                    for (int i = 0; i < 255; i++) {
                        String testIp = prefix + i;
                        InetAddress address = InetAddress.getByName(testIp);
                        boolean reachable = address.isReachable(1000);
                        String hostName = address.getCanonicalHostName();
                        if (reachable)
                            Log.i("nstask", "Host: " + hostName + "(" + testIp + ") is reachable!");
                    }
                }
            } catch (Throwable t) {
                // Any exception, even one from a single address, ends the whole pass and is only
                // logged.
                Log.e("nstask", "Well that's not good.", t);
            }
            return null;
        }
    }


    /**
     * Maps a centre frequency in MHz to its channel by exact match against the 2.4 GHz channels 1
     * to 14 and a few 5 GHz channels. Any other value, such as 5240 or 2413, returns -1.
     */
    public static int frequencyToChannel(int freq) {
        switch (freq) {
            case 2412:
                return 1;
            case 2417:
                return 2;
            case 2422:
                return 3;
            case 2427:
                return 4;
            case 2432:
                return 5;
            case 2437:
                return 6;
            case 2442:
                return 7;
            case 2447:
                return 8;
            case 2452:
                return 9;
            case 2457:
                return 10;
            case 2462:
                return 11;
            case 2467:
                return 12;
            case 2472:
                return 13;
            case 2484:
                return 14;
            case 5180:
                return 36;
            case 5200:
                return 40;
            case 5220:
                return 44;
            case 5745:
                return 149;
            case 5765:
                return 153;
            case 5785:
                return 157;
            case 5805:
                return 161;
            case 5825:
                return 165;
            default:
                return -1;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Disposing stops the timer, so scanWifi no longer runs against unbound views; events and
        // pending messages would touch them too.
        disposables.dispose();
        // Stays null until the next onCreateView creates a fresh container.
        disposables = null;
        EventBus.getDefault().unregister(this);
        // Passing null removes every pending message, including a delayed refresh (0) from
        // handleEvent and the scroll message (1).
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Takes the low byte first: 0x0101A8C0 gives 192.168.1.1. Java evaluates the terms left to
     * right, so each >>>= 8 moves the next byte down before it is masked.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >>>= 8) & 0xFF) + "." +
                ((i >>>= 8) & 0xFF) + "." +
                ((i >>>= 8) & 0xFF);
    }

    private void initHotspotList() {
        datas = new ArrayList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        // The adapter receives datas itself, not a copy made here, which is what lets scanWifi
        // refresh it in place.
        hotspotAdapter = new HotDataListAdapter(R.layout.item_wifi_hotspot, datas);
        rvList.setAdapter(hotspotAdapter);
        //设置头部
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_wifi_hotspot_head, null);
        hotspotAdapter.addHeaderView(headView);

        rvList.setVisibility(View.GONE); // 默认隐藏wifi热点列表
        // With nested scrolling off, the list moves with the outer ScrollView instead of scrolling
        // on its own.
        rvList.setNestedScrollingEnabled(false); // 禁用嵌套滚动
    }

    /**
     * No looper is given, so it uses the looper of the thread that creates the fragment. Message 0
     * refreshes the Wi-Fi panel and message 1 scrolls to the top; both touch views, which is why
     * onDestroyView clears pending messages.
     */
    private Handler handler = new Handler() {

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                updateWifiInfo();
            }else if (msg.what == 1) {
                sv.scrollTo(0, 0);
            }
        }
    };

    private ArrayList<Map<String, Object>> clientsList = new ArrayList<>();


    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void handleEvent(Integer event) {
        // Other values are ignored. A burst of state events queues one delayed refresh per event,
        // and each refresh reads the state current when it runs.
        if (AppConstants.WIFI_STATE_CHANGED_EVENT.equals(event)) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
