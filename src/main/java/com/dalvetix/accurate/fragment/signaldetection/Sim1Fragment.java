/*
 * Shows live radio details for one SIM subscription: a SIM panel (operator, IMEI, IMSI, ICCID,
 * MCC/MNC), a serving-cell panel, a neighbor-cell list, a row of signal-metric chips and a line
 * chart of the selected metric. onCreateView resolves the subscription ids and, when a card is
 * present, builds the chart, fills the SIM panel and creates the lists in loadSimInfo, then starts
 * a one-second poll. Each tick re-registers a PhoneStateListener for the subscription and, below
 * API 29, rebuilds the neighbor list from getAllCellInfo. The listener adds signal samples to
 * per-metric series and redraws the chart, rebuilds the neighbor list from cell-info callbacks
 * through updateCellInfo, and names the network type on API 29 and above. The series objects,
 * datas, drawList and selectedIndex are shared by the polling and listener paths. onDestroyView
 * stops the polling and unregisters the listener.
 */
package com.dalvetix.accurate.fragment.signaldetection;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lannoto.log.BoxLogger;
import com.lannoto.util.RateLimiter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.api.bean.NeighborItem;
import com.dalvetix.accurate.api.bean.SignalSeries;
import com.dalvetix.accurate.adapter.NeighborhoodMianAdapter;
import com.dalvetix.accurate.adapter.PhoneDrawItemAdapter;
import com.dalvetix.accurate.network.listener.ReflectUtils;
import com.dalvetix.accurate.siminfo.SimInfoFactory;
import com.dalvetix.accurate.util.TelephonyUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registered as the listener for both seek bars in initChart, so a progress change on either bar
 * rebuilds or rebinds the chart data set.
 */
public class Sim1Fragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    Unbinder unbinder;
    /**
     * Rebuilt from empty in every onSignalStrengthsChanged call and holds only the series whose
     * sample passed the filters in that call, in the fixed order RSSI, RSRP, RSRQ, SINR, CDMA dBm,
     * CDMA Ec/Io, EVDO dBm, EVDO SNR, so a series' position depends on how many earlier ones
     * passed.
     */
    private List<SignalSeries>         seriesList = new ArrayList<>();
    /**
     * Holds the shared RXLEV series at most once; it is cleared before each registered GSM cell of
     * a non-default-data card is handled.
     */
    private List<SignalSeries>         rxlevList  = new ArrayList<>();
    /**
     * Owns the polling subscription added by subscribeSignal.
     */
    private       CompositeDisposable  disposables = new CompositeDisposable();
    private       String               TAG        = "测试数据SIM1";
    private       int                  subId;
    /**
     * Created on their first sample and then kept, so each series' index counter and entries list
     * carry on across callbacks; each is bound to the matching entries list below.
     */
    private       SignalSeries         rssiSeries, rsrpSeries, rsrqSeries, sinrSeries, rxlevSeries;
    private       SignalSeries         cdmaDbmSeries, cdmaEcioSeries, evdoDbmSeries, evdoSnrSeries;
    LineDataSet                        lineDataSet;
    /**
     * After refreshChart this points at the selected series' entries list, and updateDataSet binds
     * the chart's first data set to it.
     */
    List<Entry>   values = new ArrayList<>();
    /**
     * One entries list per series; x is the series' running index, so each accepted sample lands
     * one step to the right of the previous one.
     */
    List<Entry> rssiEntries   = new ArrayList<>();
    List<Entry> rsrpEntries   = new ArrayList<>();
    List<Entry> rsrqEntries   = new ArrayList<>();
    List<Entry> sinrEntries   = new ArrayList<>();
    List<Entry> cdmaDbmEntries = new ArrayList<>();
    List<Entry> cdmaEcioEntries = new ArrayList<>();
    List<Entry> evdoDbmEntries = new ArrayList<>();
    List<Entry> evdoSnrEntries = new ArrayList<>();
    List<Entry> rxlevEntries = new ArrayList<>();
    long       lastUpdate     = 0;
    private    int           operatorType;// 0 未知 1 移动， 2 联通， 3 电信
    /**
     * Position in drawList of the series drawn on the chart; set by a chip click or by the first
     * accepted RSRQ or CDMA dBm sample, and checked against drawList's size before each use.
     */
    private int selectedIndex = 0;
    protected Typeface typeface;
    private PhoneDrawItemAdapter drawAdapter;
    /**
     * Cleared the first time an RSRQ or CDMA dBm sample is accepted, so only that first sample
     * moves selectedIndex.
     */
    private boolean isFirstSignal = true;
    /**
     * Set in loadSimInfo from the carrier name and passed to TelephonyUtils.getNetworkTypeLabel
     * whenever cellTypeLabel is built.
     */
    private boolean isChinaMobile;
    private NeighborhoodMianAdapter neighborAdapter;
    /**
     * Backing list of drawAdapter; replaced wholesale by seriesList or rxlevList on each update,
     * so the chips show only the series that passed in that update.
     */
    private List<SignalSeries> drawList;
    /**
     * Backing list of neighborAdapter; cleared and refilled by loadNeighborCells and
     * updateCellInfo.
     */
    private List<NeighborItem> datas;
    /**
     * Upper bound for readings: in the series filters a value at or above 1000 adds no point, and
     * in neighbor rows such an identifier is shown as "--".
     */
    private int maxValue = 1000;
    /**
     * Once true, onDataConnectionStateChanged no longer overwrites networkTypeName and
     * cellTypeLabel; loadSimInfo sets it when it already found a usable label.
     */
    private boolean hasNetworkType = false;
    /**
     * Text for tvCellType, written by loadSimInfo or the data-connection callback and copied into
     * the cell panels on each cell update.
     */
    private String cellTypeLabel;

    /**
     * Injected by the ButterKnife.bind call in onCreateView, so none of these views is usable
     * before that call.
     */
    @BindView(R.id.iv_operators)
    ImageView ivOperators;
    @BindView(R.id.ll_card_slot)
    LinearLayout llCardSlot;
    @BindView(R.id.ll_imei)
    LinearLayout llImei;
    @BindView(R.id.ll_network)
    LinearLayout llNetwork;
    @BindView(R.id.ll_network_operator)
    LinearLayout llNetworkOperator;
    @BindView(R.id.ll_not_data_card)
    LinearLayout llNotDataCard;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.ll_service_community)
    LinearLayout llServiceCommunity;
    @BindView(R.id.ll_signal_intensity)
    LinearLayout llSignalIntensity;
    @BindView(R.id.ll_sim_detals_info)
    LinearLayout llSimDetalsInfo;
    @BindView(R.id.ll_sim_detals_info2)
    LinearLayout llSimDetalsInfo2;
    @BindView(R.id.ll_sim_imsi)
    LinearLayout llSimImsi;
    @BindView(R.id.rv_draw_list)
    RecyclerView rvDrawList;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.sorollview)
    ScrollView sorollview;
    @BindView(R.id.tv_cell_type)
    TextView tvCellType;
    @BindView(R.id.tv_default_data_card_band)
    TextView tvDefaultDataCardBand;
    @BindView(R.id.tv_default_data_card_earfcn)
    TextView tvDefaultDataCardEarfcn;
    @BindView(R.id.tv_default_data_card_eci)
    TextView tvDefaultDataCardEci;
    @BindView(R.id.tv_default_data_card_frequency)
    TextView tvDefaultDataCardFrequency;
    @BindView(R.id.tv_default_data_card_pci)
    TextView tvDefaultDataCardPci;
    @BindView(R.id.tv_default_data_card_tac)
    TextView tvDefaultDataCardTac;
    @BindView(R.id.tv_iccid)
    TextView tvIccid;
    @BindView(R.id.tv_iccid_info)
    TextView tvIccidInfo;
    @BindView(R.id.tv_imei)
    TextView tvImei;
    @BindView(R.id.tv_imei_name)
    TextView tvImeiName;
    @BindView(R.id.tv_mcc)
    TextView tvMcc;
    @BindView(R.id.tv_mnc)
    TextView tvMnc;
    @BindView(R.id.tv_network_type)
    TextView tvNetworkType;
    @BindView(R.id.tv_not_card_or_permission)
    TextView tvNotCardOrPermission;
    @BindView(R.id.tv_not_card_slot)
    TextView tvNotCardSlot;
    @BindView(R.id.tv_not_default_arfcn)
    TextView tvNotDefaultArfcn;
    @BindView(R.id.tv_not_default_band)
    TextView tvNotDefaultBand;
    @BindView(R.id.tv_not_default_bsic)
    TextView tvNotDefaultBsic;
    @BindView(R.id.tv_not_default_ci)
    TextView tvNotDefaultCi;
    @BindView(R.id.tv_not_default_frequency)
    TextView tvNotDefaultFrequency;
    @BindView(R.id.tv_not_default_lac)
    TextView tvNotDefaultLac;
    @BindView(R.id.tv_not_neighborhood)
    TextView tvNotNeighborhood;
    @BindView(R.id.tv_not_network_operator)
    TextView tvNotNetworkOperator;
    @BindView(R.id.tv_not_service_community)
    TextView tvNotServiceCommunity;
    @BindView(R.id.tv_not_signal_intensity)
    TextView tvNotSignalIntensity;
    @BindView(R.id.tv_operators)
    TextView tvOperators;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_sim_imsi)
    TextView tvSimImsi;
    @BindView(R.id.tv_sim_name)
    TextView tvSimName;

    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signal_main_sim, container, false);
        // Binding comes first because loadSimInfo and registerSignalListener, called below, write
        // to the bound views.
        unbinder = ButterKnife.bind(this, view);
        // Reader for this device's IMEI, IMSI and subscription ids, taken from the SimInfoFactory
        // singleton after init with the activity.
        simInfoReader = SimInfoFactory.getInstance().init(getActivity()).getReader(getActivity());
        defaultDataSubId = simInfoReader.getDefaultDataSubId();
        // subId is the first subscription, which this fragment displays; secondSubId is kept so
        // later code can tell when the other card is the default data card.
        subId = simInfoReader.getFirstSubId();
        secondSubId = simInfoReader.getSecondSubId();
        // defaultDataSubId is compared with subId and secondSubId later on. When it matches
        // neither, the default data subscription id replaces it.
        if(defaultDataSubId != subId && defaultDataSubId != secondSubId){
            defaultDataSubId = TelephonyUtils.getDefaultDataSubId();
        }
        // Must run before the first tick, because registerSignalListener() uses the
        // subscriptionInfo it may set.
        loadSubscriptionInfo();

        // A subId of -1 means there is no card for this fragment, so the chart and polling are
        // never set up; registerSignalListener() shows the no-card message.
        if (subId != -1) {
            // The chart is built before initSignal because the polling and listener callbacks
            // redraw it through refreshChart.
            initChart(view);
            initSignal();
        } else {
            registerSignalListener();
        }

        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initChart(View view) {
        // Chart widgets are found with findViewById rather than ButterKnife and kept in plain
        // fields.
        tvXMax = view.findViewById(R.id.tvXMax);
        tvYMax = view.findViewById(R.id.tvYMax);
        seekBarX = view.findViewById(R.id.seekBar1);
        seekBarY = view.findViewById(R.id.seekBar2);
        lineChart = view.findViewById(R.id.chart1);
        // Fixed pixel margins on the left, top, right and bottom of the plot area leave room for
        // the outside Y labels and the bottom X labels.
        lineChart.setViewPortOffsets(120f, 130f, 50f, 150f);
        lineChart.setBackgroundColor(Color.rgb(104, 241, 175));
        lineChart.getDescription().setEnabled(false);
        // With touch turned off, the drag and scale settings that follow have no user effect;
        // scaling is also switched off again below.
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        lineChart.getLegend().setEnabled(false);

        lineChart.getDescription().setEnabled(false);
        //禁用缩放
        lineChart.setScaleEnabled(false);
        // The four labels run from oldest to newest; setLabelCount(4, true) below asks for exactly
        // four evenly spaced labels, which AxisLabelFormatter hands out in this order.
        List<String> xTime = new ArrayList<>();
        xTime.add("1分钟前");
        xTime.add("40秒前");
        xTime.add("20秒前");
        xTime.add("现在");
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        //设置x轴坐标个数和是否均匀排列
        xAxis.setLabelCount(4, true);
        //设置X轴
        xAxis.setEnabled(true);
        //设置x轴字体位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setXOffset(0f);
        xAxis.setYOffset(5f);
        //设置字体大小
        xAxis.setTextSize(10f);
        //设置字体颜色
        xAxis.setTextColor(Color.WHITE);
        //添加时间格式化类
        xAxis.setValueFormatter(new AxisLabelFormatter(xTime));
        YAxis axisLeft = lineChart.getAxisLeft();
        //设置字体样式
        axisLeft.setTypeface(typeface);
        //设置字体颜色
        axisLeft.setTextColor(Color.WHITE);
        //设置字体大小
        axisLeft.setTextSize(10f);
        //设置Y轴外置
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.setDrawGridLines(true);
        axisLeft.setGridColor(Color.GRAY);
        axisLeft.setAxisLineWidth(1.1f);
        axisLeft.setGranularity(1f);
        axisLeft.setGranularityEnabled(true);
        axisLeft.setXOffset(1f);
        // Colour 0 is fully transparent, so the left axis line is hidden while its labels and gray
        // grid lines stay.
        axisLeft.setAxisLineColor(0);
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        // Both seek bars report to onProgressChanged, which rebuilds the chart data set whichever
        // bar moved.
        seekBarY.setOnSeekBarChangeListener(this);
        seekBarX.setOnSeekBarChangeListener(this);

        // add data
        seekBarX.setMax(0);
        // With the maximum set to 0 just above, this progress is clamped to 0.
        seekBarX.setProgress(60);
        // Moving seekBarY from 0 to 3 fires onProgressChanged, which is where the chart's first
        // LineData and data set are created; refreshChart later relies on that data set at index
        // 0.
        seekBarY.setProgress(3);

        lineChart.getLegend().setEnabled(false);
        lineChart.invalidate();
        // Replaces the green background set at the top of the method; the last call wins.
        lineChart.setBackgroundColor(getResources().getColor(R.color.default_bg));

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void subscribeSignal() {
        // The first tick fires at once and then every second; ticks are emitted on the io
        // scheduler but delivered on the main thread, so onNext can touch views. The subscription
        // stays in disposables until onDestroyView.
        disposables.add(Observable.interval(0L, 1L, TimeUnit
                .SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(createSignalObserver()));
    }



    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private DisposableObserver<Object> createSignalObserver() {
        // Each tick re-runs registerSignalListener and, below API 29, rebuilds the neighbor list
        // from a fresh getAllCellInfo snapshot.
        return new DisposableObserver<Object>() {
            @Override
            public void onNext(Object value) {
                // An exception from a tick, including the checked NoSuchMethodException declared
                // by loadNeighborCells, is printed here, so that tick ends without reaching
                // onError.
                try {
                    registerSignalListener();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                        loadNeighborCells();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The interval never completes on its own, so this only logs.
            @Override
            public void onComplete() {
                BoxLogger.errorWithTag(TAG, "onComplete");
            }

            @Override
            public void onError(Throwable e) {
                BoxLogger.errorWithThrowable(TAG, "报错："+e.toString(),e);
            }
        };
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void initSignal() {
        // loadSimInfo runs first: it sets operatorType and isChinaMobile, which the neighbor scan
        // checks, and its call to initLists creates datas, drawList and both adapters that every
        // tick writes to.
        loadSimInfo();
        startSubscription();
    }





    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void startSubscription() {
        subscribeSignal();
    }

    /**
     * Shows carrier name, MCC and MNC. MCC is the first three IMSI characters and MNC is ICCID
     * positions 4 and 5; each falls back to the SubscriptionInfo value only while still empty.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void setOperatorInfo(String imsi, String iccId, String carrierName, SubscriptionInfo info) {
        String mcc = "";
        String mnc = "";

        // 解析MCC和MNC ("unknown" is the reader's stand-in for an IMSI it could not read)
        if (imsi.length() > 3 && !"unknown".equals(imsi)) {
            mcc = imsi.substring(0, 3);
        }
        // The ICCID must be longer than six characters; for "12345678", substring(4, 6) gives
        // "56".
        if (iccId.length() > 6) {
            mnc = iccId.substring(4, 6);
        }

        // 如果SubscriptionInfo不为空且mcc为空，则使用SubscriptionInfo的值
        if (info != null) {
            if (mcc.equals("")) {
                // getMcc returns an int, so this fallback carries no leading zeros.
                mcc = info.getMcc() + "";
            }
        }

        // 如果SubscriptionInfo不为空且mnc为空，则使用SubscriptionInfo的值
        if (info != null) {
            if (mnc.equals("")) {
                // A "0" is always prefixed here: getMnc 1 gives "01", while getMnc 11 gives "011".
                mnc = "0" + info.getMnc();
            }
        }

        // 设置运营商信息
        tvOperators.setText(carrierName);
        tvMcc.setText(mcc);
        tvMnc.setText(mnc);
        // Showing the operator block hides its placeholder text.
        llNetworkOperator.setVisibility(View.VISIBLE);
        tvNotNetworkOperator.setVisibility(View.GONE);
    }



    @SuppressLint("NewApi")
    public void loadNeighborCells() throws NoSuchMethodException {
        // Cleared first so each tick starts from an empty list; initLists must already have
        // created it.
        datas.clear();
        //获取管理者
        TelephonyManager telephonyManager = (TelephonyManager)
                getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        //判断权限
        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();


            //邻区列表表头只添加一次
            boolean isFirstNeighbor = true;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (cellInfos != null) {
                    for (CellInfo item : cellInfos) {
                        // Fixed band text written into the LTE serving-cell panel.
                        String band = "3";
                        if (item instanceof CellInfoGsm) {
                            // Only operatorType 1 or 2, as set by loadSimInfo, lets GSM cells
                            // through; for other values they are skipped.
                            if (operatorType == 1 || operatorType == 2) {
                                CellSignalStrengthGsm cellSignalStrengthGsm = ((CellInfoGsm) item)
                                        .getCellSignalStrength();
                                int rssi = cellSignalStrengthGsm.getDbm();
                                // The reading is doubled and offset by 113, and the result kept
                                // only when above -112: a reading of 20 becomes -73, while -85
                                // would give -283 and stays -85.
                                int converted = rssi * 2 -113;
                                if(converted > -112){
                                    rssi = converted;
                                }

                                BoxLogger.errorWithTag(TAG, "rssi ===" + rssi);

                                int lac = ((CellInfoGsm) item).getCellIdentity().getLac();
                                int CID = ((CellInfoGsm) item).getCellIdentity().getCid();
                                int baseId = ((CellInfoGsm) item).getCellIdentity().getBsic();
                                int BCCH = ((CellInfoGsm) item).getCellIdentity().getArfcn();

                                boolean isRegistered = ((CellInfoGsm) item).isRegistered();

                                // A registered GSM cell fills the non-data-card panel only when
                                // the other card is the default data card.
                                if(isRegistered && defaultDataSubId == secondSubId ) {
                                    llServiceCommunity.setVisibility(View.GONE);
                                    tvNotServiceCommunity.setVisibility(View.GONE);
                                    llNotDataCard.setVisibility(View.VISIBLE);
                                    llSimDetalsInfo2.setVisibility(View.VISIBLE);

                                    tvNetworkType.setText(networkTypeName);
                                    tvCellType.setText(cellTypeLabel);
                                    tvNotDefaultLac.setText(lac + "");
                                    tvNotDefaultCi.setText(CID + "");
                                    tvNotDefaultBsic.setText(baseId + "");
                                    tvNotDefaultBand.setText("");
                                    tvNotDefaultArfcn.setText(BCCH + "");
                                    tvNotDefaultFrequency.setText("");

                                } else if (defaultDataSubId == secondSubId){
                                    if (isFirstNeighbor) {
                                        isFirstNeighbor = false;

                                        // Type 2 is used for the GSM header and type 4 for GSM
                                        // rows; the LTE branch uses 1 and 3.
                                        NeighborItem header = new NeighborItem(2);
                                        datas.add(header);
                                    }
                                    //邻区信息
                                    NeighborItem neighbor = new NeighborItem(4);
                                    // Identifiers of 1000 or more show as "--", and an RSSI of
                                    // -112 or below shows as "--".
                                    neighbor.setLac(lac < maxValue ? lac + "" :  "--");//lac
                                    neighbor.setCi(CID < maxValue ? CID + "" : "--");//CID
                                    neighbor.setGsmRssi(rssi <= -112 ? "--" : rssi + "");//RSSI
                                    neighbor.setArfcn(BCCH < maxValue ? BCCH + "" : "--");//BCCH
                                    neighbor.setBsic(baseId < maxValue ? baseId + "" : "--");//baseId
                                    datas.add(neighbor);
                                }
                                // The RXLEV chart series is fed only from the registered GSM cell
                                // of a card that is not the default data card.
                                if (isRegistered && !isDefaultDataSim() && subId != -1) {
                                    BoxLogger.errorWithTag(TAG, "width ==" + cellSignalStrengthGsm.toString());
                                    // Cleared per registered cell, so rxlevList holds the shared
                                    // rxlevSeries at most once.
                                    rxlevList.clear();
                                    if (rxlevSeries == null) {
                                        rxlevSeries = new SignalSeries();
                                        rxlevSeries.setName("RXLEV");
                                        rxlevSeries.setEntries(rxlevEntries);
                                    }

                                    // Readings of 0 and -1 add no point; the index advances only
                                    // with an accepted point, so x values stay consecutive.
                                    if (rssi != 0 && rssi != -1) {
                                        rxlevSeries.setValue("" + rssi);
                                        rxlevSeries.setIndex(rxlevSeries.getIndex() + 1);
                                        rxlevEntries.add(new Entry(rxlevSeries.getIndex(), rssi));
                                        rxlevList.add(rxlevSeries);

                                    }
                                    // An accepted RXLEV point replaces the chip row with this
                                    // single series and redraws the chart.
                                    if (rxlevList.size() > 0) {
                                        lineChart.setVisibility(View.VISIBLE);
                                        llSignalIntensity.setVisibility(View.VISIBLE);
                                        tvNotSignalIntensity.setVisibility(View.GONE);
                                        drawList.clear();
                                        drawList.addAll(rxlevList);
                                        rvDrawList.setVisibility(View.VISIBLE);
                                        // With one series only selectedIndex 0 marks a chip;
                                        // refreshChart applies the same size check.
                                        if (selectedIndex < drawList.size()) {
                                            drawList.get(selectedIndex).setSelected(true);
                                        }
                                        drawAdapter.notifyDataSetChanged();
                                        refreshChart();

                                    }
                                }

                                cellSignalStrengthGsm.getDbm();

                                BoxLogger.errorWithTag(TAG, "cellSignalStrengthGsm" + cellSignalStrengthGsm.toString());
                            }


                        } else {
                            // CDMA and WCDMA cells are read and logged only; they add no rows and
                            // fill no panel.
                            if (item instanceof CellInfoCdma) {
                                CellSignalStrengthCdma cellSignalStrengthCdma = ((CellInfoCdma) item)
                                        .getCellSignalStrength();
                                cellSignalStrengthCdma.getDbm();
                                BoxLogger.errorWithTag(TAG, "cellSignalStrengthCdma" + cellSignalStrengthCdma.toString());
                            } else {
                                if (item instanceof CellInfoWcdma) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES
                                            .JELLY_BEAN_MR2) {
                                        CellSignalStrengthWcdma cellSignalStrengthWcdma = ((CellInfoWcdma) item)
                                                .getCellSignalStrength();
                                        cellSignalStrengthWcdma.getDbm();
                                        BoxLogger.errorWithTag(TAG, "getCellIdentity" + ((CellInfoWcdma) item).getCellIdentity
                                                ().toString());
                                        BoxLogger.errorWithTag(TAG, "cellSignalStrengthWcdma" + cellSignalStrengthWcdma
                                                .toString());

                                    }

                                } else if (item instanceof CellInfoLte) {
                                    //获取信号强度
                                    if (operatorType == 1 || operatorType == 2) {

                                        CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) item)
                                                .getCellSignalStrength();
                                        try {
                                            // Same doubling rule as for GSM, applied to getDbm.
                                            int rssi = cellSignalStrengthLte.getDbm();
                                            int converted = rssi * 2 -113;
                                            if(converted > -112){
                                                rssi = converted;
                                            }
                                            int earfcn = ((CellInfoLte) item).getCellIdentity().getEarfcn();
                                            int pci = ((CellInfoLte) item).getCellIdentity().getPci();
                                            int rsrp = cellSignalStrengthLte.getRsrp();
                                            int rsrq = cellSignalStrengthLte.getRsrq();
                                            cellSignalStrengthLte.getRssnr();
                                            boolean isRegistered = ((CellInfoLte) item).isRegistered();

                                            // A registered LTE cell fills the data-card panel only
                                            // when this card is the default data card.
                                            if (isRegistered && defaultDataSubId == subId) {

                                                String tac = ((CellInfoLte) item).getCellIdentity().getTac() + "";
                                                String ci = ((CellInfoLte) item).getCellIdentity().getCi() + "";
                                                llSimDetalsInfo2.setVisibility(View.VISIBLE);
                                                llServiceCommunity.setVisibility(View.VISIBLE);
                                                tvNotServiceCommunity.setVisibility(View.GONE);
                                                llNotDataCard.setVisibility(View.GONE);

                                                tvNetworkType.setText(networkTypeName);
                                                tvCellType.setText(cellTypeLabel);
                                                tvDefaultDataCardTac.setText(tac);//tac
                                                tvDefaultDataCardPci.setText(pci + "");//pci
                                                tvDefaultDataCardEci.setText(ci);
                                                tvDefaultDataCardEarfcn.setText(earfcn + "");//earfcn
                                                tvDefaultDataCardFrequency.setText("");
                                                tvDefaultDataCardBand.setText(band);

                                            } else if (defaultDataSubId == subId) {
                                                //邻区信息
                                                if (isFirstNeighbor) {
                                                    isFirstNeighbor = false;

                                                    // Type 1 is the LTE header and type 3 the LTE row.
                                                    NeighborItem header = new NeighborItem(1);
                                                    datas.add(header);
                                                }
                                                // Unregistered LTE cells on the default data card
                                                // become rows; RSRP and RSRQ are shown as read, and
                                                // RSSI of -112 or below as "--".
                                                NeighborItem neighbor = new NeighborItem(3);
                                                neighbor.setEarfcn(earfcn + "");
                                                neighbor.setPci(pci + "");
                                                neighbor.setRsrp(rsrp + "");
                                                neighbor.setRsrq(rsrq + "");
                                                neighbor.setLteRssi(rssi <= -112 ? "--" : rssi + "");
                                                datas.add(neighbor);

                                            }
                                        } catch (Exception e) {
                                            // A failure in one LTE cell is printed and the loop
                                            // goes on with the next cell.
                                            e.printStackTrace();
                                        }


                                    }

                                }
                            }
                        }
                    }
                    // An empty datas shows the placeholder and hides the list; the adapter then
                    // reloads from the refilled list.
                    tvNotNeighborhood.setVisibility(datas.size() > 0 ? View.GONE : View.VISIBLE);
                    rvList.setVisibility(datas.size() > 0 ? View.VISIBLE : View.GONE);
                    neighborAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void registerSignalListener() {
        //获取管理者
        TelephonyManager telephonyManager = (TelephonyManager)
                getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        //得到一个 SubscriptionManager.
        SubscriptionManager subscriptionManager = SubscriptionManager.from(getActivity());
        //监听信号变化
        if (subId != -1) {
            // When loadSubscriptionInfo found no match, slot 0 is tried before this fragment's own
            // subscription id. Whichever is found first is kept for later ticks.
            if (subscriptionInfo == null) {
                subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0);
            }
            if (subscriptionInfo == null) {
                subscriptionInfo = subscriptionManager.getActiveSubscriptionInfo(subId);
            }
            // The listener is created only once, bound to the subscription id of whichever info
            // was found first; later ticks reuse it.
            if (subscriptionInfo != null && signalListener == null) {
                signalListener = new SignalStateListener(subscriptionInfo.getSubscriptionId());
            }
            // listen is called again on each tick with the same listener and the same three
            // events.
            if (subscriptionInfo != null) {

                // 监听小区信息、信号强度和数据连接状态
                telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_CELL_INFO
                        | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                        | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
            }
            // With no subscription found, no listener is registered and the no-card-or-permission
            // text is shown.
            if (subscriptionInfo == null) {
                tvNotCardOrPermission.setVisibility(View.VISIBLE);
            }
        } else {
            tvNotCardOrPermission.setVisibility(View.VISIBLE);
        }


    }


    //按订阅ID监听信号强度、小区信息和数据连接状态
    class SignalStateListener extends PhoneStateListener {
        /**
         * Writes the given id into the listener's mSubId field through ReflectUtils;
         * registerSignalListener passes the id of the subscription it found.
         */
        public SignalStateListener(int subId) {
            ReflectUtils.setField(this, "mSubId", subId);
        }


        /**
         * Reads every value through reflection, so a missing getter throws and the catch at the
         * end drops the whole sample.
         */
        @Override
        public void onSignalStrengthsChanged(final SignalStrength signalStrength) {
            try {

                //通过反射获取LTE信号值
                seriesList.clear();
                // seriesList was cleared just above, so only this sample's series reach the chips.
                int lte = (int) signalStrength.getClass().getMethod("getLteSignalStrength").invoke(signalStrength);
                int rsrp = (int) signalStrength.getClass().getMethod("getLteRsrp").invoke(signalStrength);
                int rsrq = (int) signalStrength.getClass().getMethod("getLteRsrq").invoke(signalStrength);
                // getLteRssnr is read as an int and widened to float for the Entry.
                float sinr = (int) signalStrength.getClass().getMethod("getLteRssnr").invoke(signalStrength);
                // Level to dBm: a level of 20 gives 20 * 2 - 113 = -73.
                int rssi = lte * 2 - 113;
                // Out-of-range results retry with the ASU level and the same formula: a level of
                // 99 gives 85, which is positive, and -1 gives -115, so both retry; an ASU of 31
                // then gives -51.
                if (rssi > 0 || rssi == -115 || rssi == -1 || rssi == 0) {
                    rssi = (int) signalStrength.getClass().getMethod("getAsuLevel").invoke(signalStrength);
                    rssi = rssi * 2 - 113;
                }
                BoxLogger.errorWithTag(TAG, "rssi = " + rssi + "rsrp = " + rsrp + "rsrq = " + rsrq + "sinr =  " + sinr);
                // Series objects are created on the first callback and then reused, which keeps
                // their index and entries across callbacks.
                if (rssiSeries == null) {
                    rssiSeries = new SignalSeries();
                    rssiSeries.setName("RSSI");
                    rssiSeries.setEntries(rssiEntries);
                }
                if (rsrpSeries == null) {
                    rsrpSeries = new SignalSeries();
                    rsrpSeries.setName("RSRP");
                    rsrpSeries.setEntries(rsrpEntries);
                }

                if (rsrqSeries == null) {
                    rsrqSeries = new SignalSeries();
                    rsrqSeries.setName("RSRQ");
                    rsrqSeries.setEntries(rsrqEntries);
                }

                if (sinrSeries == null) {
                    sinrSeries = new SignalSeries();
                    sinrSeries.setName("SINR");
                    sinrSeries.setEntries(sinrEntries);
                }

                // A sample is charted only when it is not 0, -1 or -115 and is below maxValue;
                // each accepted sample is plotted at the previous index plus one.
                if (rssi != 0 && rssi != -1 && rssi != -115 && rssi < maxValue) {
                    rssiSeries.setValue(rssi + "");
                    rssiSeries.setIndex(rssiSeries.getIndex() + 1);
                    rssiEntries.add(new Entry(rssiSeries.getIndex(), rssi));
                    seriesList.add(rssiSeries);


                }

                if (rsrp != 0 && rsrp != -1 && rsrp < maxValue) {
                    rsrpSeries.setValue(rsrp + "");
                    rsrpSeries.setIndex(rsrpSeries.getIndex() + 1);
                    rsrpEntries.add(new Entry(rsrpSeries.getIndex(), rsrp));
                    seriesList.add(rsrpSeries);

                }

                if (rsrq != 0 && rsrq != -1 && rsrq < maxValue) {
                    rsrqSeries.setValue(rsrq + "");
                    rsrqSeries.setIndex(rsrqSeries.getIndex() + 1);
                    rsrqEntries.add(new Entry(rsrqSeries.getIndex(), rsrq));
                    seriesList.add(rsrqSeries);
                    // On the first accepted RSRQ the chart selects it: if RSSI and RSRP were also
                    // accepted, RSRQ sits at position 2 of seriesList and selectedIndex becomes 2.
                    if (isFirstSignal) {
                        isFirstSignal = false;
                        selectedIndex = seriesList.size() - 1;
                    }
                }

                if (sinr != 0 && sinr != -1 && sinr < maxValue) {
                    sinrSeries.setValue(sinr + "");
                    sinrSeries.setIndex(sinrSeries.getIndex() + 1);
                    sinrEntries.add(new Entry(sinrSeries.getIndex(), sinr));
                    seriesList.add(sinrSeries);

                }



                //通过反射获取CDMA/EVDO信号值
                int cdmaDbm = 0, evdoDbm = 0, evdoSnr = 0, evdoEcio = 0;
                float cdmaEcio = 0.0F;

                // The CDMA and EVDO getters are called only below API 29; on newer versions these
                // values stay 0 and the filters below skip their series.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    cdmaDbm = (int) signalStrength.getClass().getMethod("getCdmaDbm").invoke(signalStrength);
                    int rawCdmaEcio = (int) signalStrength.getClass().getMethod("getCdmaEcio").invoke(signalStrength);
                    evdoDbm = (int) signalStrength.getClass().getMethod("getEvdoDbm").invoke(signalStrength);
                    evdoEcio = (int) signalStrength.getClass().getMethod("getEvdoEcio").invoke(signalStrength);
                    evdoSnr = (int) signalStrength.getClass().getMethod("getEvdoSnr").invoke(signalStrength);
                    // Ec/Io is scaled down by ten, so a raw -75 becomes -7.5.
                    cdmaEcio = rawCdmaEcio / 10.0F;

                }


                if (cdmaDbmSeries == null) {
                    cdmaDbmSeries = new SignalSeries();
                    cdmaDbmSeries.setName("CDMADBM");
                    cdmaDbmSeries.setEntries(cdmaDbmEntries);
                }

                if (cdmaEcioSeries == null) {
                    cdmaEcioSeries = new SignalSeries();
                    cdmaEcioSeries.setName("CDMAECIO");
                    cdmaEcioSeries.setEntries(cdmaEcioEntries);
                }

                if (evdoDbmSeries == null) {
                    evdoDbmSeries = new SignalSeries();
                    evdoDbmSeries.setName("EVDODBM");
                    evdoDbmSeries.setEntries(evdoDbmEntries);
                }

                if (evdoSnrSeries == null) {
                    evdoSnrSeries = new SignalSeries();
                    evdoSnrSeries.setName("EVDOSNR");
                    evdoSnrSeries.setEntries(evdoSnrEntries);
                }


                // The first accepted CDMA dBm claims the selection when no RSRQ did earlier.
                if (cdmaDbm != -1 && cdmaDbm != 0 && cdmaDbm < maxValue) {
                    cdmaDbmSeries.setValue(cdmaDbm + "");
                    cdmaDbmSeries.setIndex(cdmaDbmSeries.getIndex() + 1);
                    cdmaDbmEntries.add(new Entry(cdmaDbmSeries.getIndex(), cdmaDbm));
                    seriesList.add(cdmaDbmSeries);
                    if (isFirstSignal) {
                        isFirstSignal = false;
                        selectedIndex = seriesList.size() - 1;
                    }
                }

                // Scaled values -0.1 and -1.0, from raw -1 and -10, and 0 are treated as missing.
                if (cdmaEcio != -0.1F && cdmaEcio != -1.0 && cdmaEcio != 0 && cdmaEcio < maxValue) {
                    cdmaEcioSeries.setValue(cdmaEcio + "");
                    cdmaEcioSeries.setIndex(cdmaEcioSeries.getIndex() + 1);
                    cdmaEcioEntries.add(new Entry(cdmaEcioSeries.getIndex(), cdmaEcio));
                    seriesList.add(cdmaEcioSeries);

                }

                if (evdoDbm != -1 && evdoDbm != 0 && evdoDbm < maxValue) {
                    evdoDbmSeries.setValue(evdoDbm + "");
                    evdoDbmSeries.setIndex(evdoDbmSeries.getIndex() + 1);
                    evdoDbmEntries.add(new Entry(evdoDbmSeries.getIndex(), evdoDbm));
                    seriesList.add(evdoDbmSeries);
                }

                if (evdoSnr != -1 && evdoSnr != 0 && evdoSnr < maxValue) {
                    evdoSnrSeries.setValue(evdoSnr + "");
                    evdoSnrSeries.setIndex(evdoSnrSeries.getIndex() + 1);
                    evdoSnrEntries.add(new Entry(evdoSnrSeries.getIndex(), evdoSnr));
                    seriesList.add(evdoSnrSeries);


                }
                // When nothing passed, drawList and the chart keep the previous sample's content.
                if (seriesList.size() > 0) {
                    lineChart.setVisibility(View.VISIBLE);

                    drawList.clear();
                    drawList.addAll(seriesList);
                    rvDrawList.setVisibility(View.VISIBLE);
                    // A selectedIndex past the end, for example 4 when only three series passed,
                    // marks no chip, and refreshChart redraws nothing.
                    if (selectedIndex < drawList.size()) {
                        drawList.get(selectedIndex).setSelected(true);
                    }
                    drawAdapter.notifyDataSetChanged();
                    refreshChart();
                    llSignalIntensity.setVisibility(View.VISIBLE);
                    tvNotSignalIntensity.setVisibility(View.GONE);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        /**
         * On API 29 and above, the first callback that arrives while hasNetworkType is still false
         * names the network type: the TelephonyUtils name without its "NETWORK_TYPE_" prefix, plus
         * a label derived from it and isChinaMobile.
         */
        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            super.onDataConnectionStateChanged(state, networkType);
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q&&!hasNetworkType){
                hasNetworkType = true;
                String typeName = TelephonyUtils.getNetworkTypeName(networkType);
                networkTypeName = typeName.replaceAll("NETWORK_TYPE_","");
                String networkClass = TelephonyUtils.parseNetworkType(typeName);
                cellTypeLabel = TelephonyUtils.getNetworkTypeLabel(networkClass, isChinaMobile);
            }
        }

        /**
         * Empty or null lists are ignored, and RateLimiter.isIntervalElapsed decides whether this
         * update is processed; the true flags make updateCellInfo add an LTE header before its
         * first unregistered LTE row.
         */
        @Override
        public void onCellInfoChanged(List<CellInfo> cellInfo) {
            super.onCellInfoChanged(cellInfo);
            if (cellInfo!=null&&cellInfo.size()>0){

                if (RateLimiter.isIntervalElapsed()){
                    updateCellInfo(cellInfo,true,true);
                }

            }

        }
    }


    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void loadSubscriptionInfo() {

        //得到一个 SubscriptionManager.
        SubscriptionManager subscriptionManager = (SubscriptionManager)
                getActivity().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // A null list leaves subscriptionInfo unset, so registerSignalListener falls back to its
        // slot and id lookups.
        List<SubscriptionInfo> list = subscriptionManager.getActiveSubscriptionInfoList();
        if (list!=null){
            for (SubscriptionInfo info : list) {
                BoxLogger.error("info.getSimSlotIndex() ==" + info.getSimSlotIndex());
                BoxLogger.error("info.getSubscriptionId() ==" + info.getSubscriptionId());
                // Matches on subscription id against subId, and with several matches the last one
                // wins. If none match, subscriptionInfo stays null and registerSignalListener() looks
                // it up by slot index.
                if (info.getSubscriptionId() == subId) {
                    subscriptionInfo = info;
                }
            }
        }

    }

    /**
     * Compared with subId and secondSubId to decide which panel a registered cell fills.
     */
    private int defaultDataSubId ;
    /**
     * Set by loadSubscriptionInfo or by registerSignalListener's lookups; registerSignalListener
     * does not replace it once found.
     */
    private SubscriptionInfo subscriptionInfo;
    /**
     * Created once per fragment instance and kept through onDestroyView, where it is unregistered.
     */
    private SignalStateListener signalListener;
    private SimInfoFactory.SimInfoReader simInfoReader;
    /**
     * Network type name without its "NETWORK_TYPE_" prefix, shown in both cell panels.
     */
    private String networkTypeName;


    /**
     * 初始化List数据
     */
    private void initLists() {
        // The adapters keep references to the exact lists created here, so later code clears and
        // refills datas and drawList instead of reassigning them.
        datas = new ArrayList<>();
        //网络运营 小区列表初始化
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(getActivity());
        //设置为垂直方向
        linearlayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置为recycleview布局管理器
        rvList.setLayoutManager(linearlayoutmanager);


        neighborAdapter = new NeighborhoodMianAdapter(datas);
        rvList.setAdapter(neighborAdapter);
        // Hidden until the first rows arrive.
        rvList.setVisibility(View.GONE);
        rvList.setNestedScrollingEnabled(false);

        //信号指标列表初始化
        drawList = new ArrayList<>();
        // Five chips per row in a vertical grid.
        GridLayoutManager gridlayoutmanager = new GridLayoutManager(getActivity(), 5, GridLayoutManager.VERTICAL, false);
        //设置为recycleview布局管理器
        rvDrawList.setLayoutManager(gridlayoutmanager);

        drawAdapter = new PhoneDrawItemAdapter(R.layout.item_draw_data, drawList, getActivity());
        rvDrawList.setAdapter(drawAdapter);
        rvDrawList.setVisibility(View.GONE);
        rvDrawList.setNestedScrollingEnabled(false);

        // A chip click moves the selection: every flag is cleared, the clicked one is set, and the
        // chart is redrawn from that series' entries.
        drawAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                selectedIndex = position;
                for (SignalSeries series : drawList) {
                    series.setSelected(false);
                }
                drawList.get(position).setSelected(true);
                drawAdapter.notifyDataSetChanged();
                refreshChart();


            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Stops the polling whose callbacks update the bound views, and the listener's callbacks. A
        // fresh container takes the polling of the next view.
        disposables.dispose();
        disposables = new CompositeDisposable();
        // The listener object is kept, so a later registerSignalListener reuses it rather than
        // building a new one.
        if (signalListener != null) {
            ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).listen(signalListener, PhoneStateListener.LISTEN_NONE);
        }
    }


    /**
     * Returns the active subscription whose id matches, the last one if several match, or null
     * when the list is null or has no match; every entry is logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private SubscriptionInfo findSubscriptionInfo(int subscriptionId) {
        SubscriptionManager manager = (SubscriptionManager) getActivity()
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        List<SubscriptionInfo> infos = manager.getActiveSubscriptionInfoList();
        SubscriptionInfo result = null;
        if (infos == null) {
            return result;
        }
        for (SubscriptionInfo info : infos) {
            BoxLogger.errorWithTag("subinfo", info.toString());
            if (info.getSubscriptionId() == subscriptionId) {
                result = info;
            }
        }
        return result;
    }


    /**
     * Set in initChart; they stay null when subId is -1, because initChart is skipped then.
     */
    private TextView tvXMax, tvYMax;
    private SeekBar seekBarX, seekBarY;
    //linechart图表
    private LineChart lineChart;

    /**
     * Both seek bars land here; the progress value is not read, and the chart data set is rebuilt
     * or rebound with fixed arguments and then redrawn.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateDataSet(60, 3);
        lineChart.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Returns labels by call count, not by axis value: calls one to four return labels 0 to 3, and
     * the fifth call starts over at the first label. The labels line up only if the chart asks for
     * exactly four per pass, left to right, as setLabelCount(4, true) arranges.
     */
    public class AxisLabelFormatter implements IAxisValueFormatter {
        private List<String> labels;
        private int          index;

        public AxisLabelFormatter(List<String> labels) {
            this.labels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            //依次循环返回四个时间标签
            index++;
            // index runs from 1 to 4 and wraps back to 1 on reaching 5, so labels.get(index - 1)
            // stays within four entries.
            if (index > 4) {
                index = 1;
            }
            return labels.get(index - 1);
        }
    }


    /**
     * With existing chart data, rebinds data set 0 to the current values list; otherwise creates a
     * white cubic line with no circles or value labels and installs it as the chart's only data
     * set.
     */
    private void updateDataSet(int xMax, float yMax) {

        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            // The chart holds one data set, the one created in the else branch.
            lineDataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            lineDataSet.setValues(values);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {

            // create a dataset and give it a type
            lineDataSet = new LineDataSet(values, "DataSet 1");
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineDataSet.setCubicIntensity(0.01f);
            lineDataSet.setDrawFilled(false);
            lineDataSet.setDrawCircles(false);
            lineDataSet.setLineWidth(0.8f);
            lineDataSet.setCircleRadius(0.5f);
            lineDataSet.setCircleColor(Color.WHITE);
            lineDataSet.setHighLightColor(Color.rgb(244, 117, 117));
            lineDataSet.setColor(Color.WHITE);
            lineDataSet.setFillColor(Color.TRANSPARENT);
            lineDataSet.setFillAlpha(100);
            lineDataSet.setDrawHorizontalHighlightIndicator(false);
            lineDataSet.setDrawVerticalHighlightIndicator(true);

            // create a data object with the data sets
            LineData data = new LineData(lineDataSet);
            data.setValueTypeface(typeface);
            data.setValueTextSize(9f);
            data.setDrawValues(false);

            // set data
            lineChart.setData(data);
        }
    }



    /**
     * Draws the selected series: data set 0 is pointed at that series' entries, and the X axis
     * minimum is set 60 below its latest index, so index 100 gives a minimum of 40 and roughly the
     * last 60 samples are in view.
     */
    private void refreshChart() {


        // selectedIndex may be past the end when fewer series passed the filters this round.
        if (drawList != null && selectedIndex < drawList.size()) {

            values = drawList.get(selectedIndex).getEntries();
            int max = drawList.get(selectedIndex).getIndex();

            // Needs the chart data created through updateDataSet; refreshChart is reached only
            // from paths that run after initChart.
            lineDataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            lineDataSet.setValues(values);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
            XAxis xAxis = lineChart.getXAxis();
            xAxis.setAxisMinimum(max - 60);
            lineChart.invalidate();


        }


    }

    /**
     * True when this fragment's card is the default data card, after the fallback made in
     * onCreateView.
     */
    private boolean isDefaultDataSim() {
        return defaultDataSubId == subId;
    }

    /**
     * Second subscription id from the reader; when it equals defaultDataSubId, registered GSM
     * cells go to the non-data-card panel.
     */
    private int secondSubId;

    @SuppressLint("NewApi")
    private void updateCellInfo(List<CellInfo> cellInfo, Boolean isFirstGsm, Boolean isFirstLte) {
        datas.clear();
        // The adapter is told about the emptied list before the loop and again after it is
        // refilled.
        neighborAdapter.notifyDataSetChanged();
        for (CellInfo item : cellInfo) {
            if (item instanceof CellInfoGsm) {
                CellSignalStrengthGsm cellSignalStrengthGsm = ((CellInfoGsm) item).getCellSignalStrength();
                int rssi = cellSignalStrengthGsm.getDbm();
                int converted = rssi * 2 -113;
                // The GSM cut here is -150 rather than -112: a reading of 31 gives -51, while -85
                // gives -283 and stays -85.
                if(converted > -150){
                    rssi = converted;
                }

                BoxLogger.errorWithTag(TAG, "rssi ===" + rssi);

                int lac = ((CellInfoGsm) item).getCellIdentity().getLac();
                int CID = ((CellInfoGsm) item).getCellIdentity().getCid();
                int baseId = ((CellInfoGsm) item).getCellIdentity().getBsic();
                int BCCH = ((CellInfoGsm) item).getCellIdentity().getArfcn();

                boolean isRegistered = ((CellInfoGsm) item).isRegistered();

                // Registered GSM cells go to the non-data-card panel only when the other card is
                // the default data card; every other GSM cell becomes a row.
                if(isRegistered && defaultDataSubId == secondSubId ) {
                    // Views are null-checked, as unbind in onDestroyView clears the bound fields.
                    if (llServiceCommunity!=null){

                        llServiceCommunity.setVisibility(View.GONE);
                    }
                    if (tvNotServiceCommunity!=null){

                        tvNotServiceCommunity.setVisibility(View.GONE);
                    }
                    if (llNotDataCard!=null){

                        llNotDataCard.setVisibility(View.VISIBLE);
                    }
                    if (llSimDetalsInfo2!=null){

                        llSimDetalsInfo2.setVisibility(View.VISIBLE);
                    }

                    if (tvNetworkType!=null){

                        tvNetworkType.setText(networkTypeName);
                    }
                    if (tvCellType!=null){

                        tvCellType.setText(cellTypeLabel);
                    }
                    if (tvNotDefaultLac!=null){

                        tvNotDefaultLac.setText(lac + "");
                    }
                    if (tvNotDefaultCi!=null){

                        tvNotDefaultCi.setText(CID + "");
                    }
                    if (tvNotDefaultBsic!=null){

                        tvNotDefaultBsic.setText(baseId + "");
                    }
                    if (tvNotDefaultBand!=null){

                        tvNotDefaultBand.setText("");
                    }
                    if (tvNotDefaultArfcn!=null){

                        tvNotDefaultArfcn.setText(BCCH + "");
                    }
                    if (tvNotDefaultFrequency!=null){

                        tvNotDefaultFrequency.setText("");
                    }

                } else {

                    //邻区信息
                    NeighborItem neighbor = new NeighborItem(4);
                    // No GSM header row is added here; RSSI is shown unless it is 1000 or more, so
                    // negative readings appear as they are.
                    neighbor.setLac(lac < maxValue ? lac + "" :  "--");//lac
                    neighbor.setCi(CID < maxValue ? CID + "" : "--");//CID
                    neighbor.setGsmRssi(rssi < maxValue ? rssi + "" : "--");//RSSI
                    neighbor.setArfcn(BCCH < maxValue ? BCCH + "" : "--");//BCCH
                    neighbor.setBsic(baseId < maxValue ? baseId + "" : "--");//baseId
                    neighbor.setGsmBand("");
                    datas.add(neighbor);
                }
                // The RXLEV point is added to the series here; no chip or chart refresh happens on
                // this path.
                if (isRegistered && !isDefaultDataSim() && subId != -1) {
                    rxlevList.clear();
                    if (rxlevSeries == null) {
                        rxlevSeries = new SignalSeries();
                        rxlevSeries.setName("RXLEV");
                        rxlevSeries.setEntries(rxlevEntries);
                    }

                    // Besides 0 and -1, readings of 1000 or more are skipped.
                    if (rssi != 0 && rssi != -1 && rssi <maxValue) {
                        rxlevSeries.setValue("" + rssi);
                        rxlevSeries.setIndex(rxlevSeries.getIndex() + 1);
                        rxlevEntries.add(new Entry(rxlevSeries.getIndex(), rssi));
                        rxlevList.add(rxlevSeries);

                    }
                }

                cellSignalStrengthGsm.getDbm();

                BoxLogger.errorWithTag(TAG, "cellSignalStrengthGsm" + cellSignalStrengthGsm.toString());
            }else {
                // CDMA and WCDMA cells are logged only.
                if (item instanceof CellInfoCdma) {
                    CellSignalStrengthCdma cellSignalStrengthCdma = ((CellInfoCdma) item)
                            .getCellSignalStrength();
                    cellSignalStrengthCdma.getDbm();
                    BoxLogger.errorWithTag(TAG, "cellSignalStrengthCdma" + cellSignalStrengthCdma.toString());
                } else {
                    if (item instanceof CellInfoWcdma) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES
                                .JELLY_BEAN_MR2) {
                            CellSignalStrengthWcdma cellSignalStrengthWcdma = ((CellInfoWcdma) item)
                                    .getCellSignalStrength();
                            cellSignalStrengthWcdma.getDbm();
                            BoxLogger.errorWithTag(TAG, "getCellIdentity" + ((CellInfoWcdma) item).getCellIdentity
                                    ().toString());
                            BoxLogger.errorWithTag(TAG, "cellSignalStrengthWcdma" + cellSignalStrengthWcdma
                                    .toString());

                        }

                    } else if (item instanceof CellInfoLte) {
                        //获取信号强度
                            android.telephony.CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) item)
                                    .getCellSignalStrength();
                            try {
                                // RSSI comes from the private mSignalStrength field, read with
                                // setAccessible; if the field is missing, the catch below skips
                                // this cell.
                                Field mSignalStrengthField = cellSignalStrengthLte.getClass().getDeclaredField("mSignalStrength");
                                mSignalStrengthField.setAccessible(true);
                                int rssi = (int) mSignalStrengthField.get(cellSignalStrengthLte);
                                // Below API 29 the field holds an ASU level: same conversion and
                                // -112 cut as the polling path, so both show RSSI in dBm.
                                int converted = rssi * 2 -113;
                                if(converted > -112){
                                    rssi = converted;
                                }
                                int earfcn = ((CellInfoLte) item).getCellIdentity().getEarfcn();
                                int pci = ((CellInfoLte) item).getCellIdentity().getPci();
                                int rsrp = cellSignalStrengthLte.getRsrp();
                                int rsrq = cellSignalStrengthLte.getRsrq();
                                cellSignalStrengthLte.getRssnr();
                                cellSignalStrengthLte.getTimingAdvance();
                                boolean isRegistered = ((CellInfoLte) item).isRegistered();

                                // Any registered LTE cell fills the data-card panel here,
                                // whichever card is the default data card, and the band text is
                                // "0".
                                if (isRegistered) {

                                    String tac = ((CellInfoLte) item).getCellIdentity().getTac() + "";
                                    String ci = ((CellInfoLte) item).getCellIdentity().getCi() + "";
                                    if (llSimDetalsInfo2!=null){
                                        llSimDetalsInfo2.setVisibility(View.VISIBLE);
                                    }
                                    if (llServiceCommunity!=null){
                                        llServiceCommunity.setVisibility(View.VISIBLE);

                                    }
                                    if (tvNotServiceCommunity!=null){
                                        tvNotServiceCommunity.setVisibility(View.GONE);

                                    }
                                    if (llNotDataCard!=null){

                                        llNotDataCard.setVisibility(View.GONE);
                                    }
                                    if (tvNetworkType!=null){

                                        tvNetworkType.setText(networkTypeName);
                                    }
                                    if (tvCellType!=null){

                                        tvCellType.setText(cellTypeLabel);
                                    }
                                    if (tvDefaultDataCardTac!=null){

                                        tvDefaultDataCardTac.setText(tac);//tac
                                    }
                                    if (tvDefaultDataCardPci!=null){

                                        tvDefaultDataCardPci.setText(pci + "");//pci
                                    }
                                    if (tvDefaultDataCardEci!=null){

                                        tvDefaultDataCardEci.setText(ci);
                                    }
                                    if (tvDefaultDataCardEarfcn!=null){

                                        tvDefaultDataCardEarfcn.setText(earfcn + "");//earfcn
                                    }
                                    if (tvDefaultDataCardFrequency!=null){

                                        tvDefaultDataCardFrequency.setText("");
                                    }
                                    if (tvDefaultDataCardBand!=null){

                                        tvDefaultDataCardBand.setText("0");
                                    }

                                } else  {
                                    //邻区信息
                                    if (isFirstLte) {
                                        // Only the first unregistered LTE cell adds the header;
                                        // the flag is a local parameter, so each call starts with
                                        // a header again.
                                        isFirstLte = false;

                                        NeighborItem header = new NeighborItem(1);
                                        datas.add(header);
                                    }
                                    NeighborItem neighbor = new NeighborItem(3);
                                    neighbor.setLteBand("0");
                                    neighbor.setEarfcn(earfcn + "");
                                    neighbor.setPci(pci + "");
                                    neighbor.setRsrp(rsrp + "");
                                    neighbor.setRsrq(rsrq + "");
                                    // Only -113 is masked as "--"; other values, including those
                                    // at or below -112, are shown.
                                    neighbor.setLteRssi(rssi == -113? "--" : rssi + "");
                                    datas.add(neighbor);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                    }
                }
            }
        }
        // The list shows when at least one row, header included, was added.
        if (tvNotNeighborhood!=null){

            tvNotNeighborhood.setVisibility(datas.size() > 0 ? View.GONE : View.VISIBLE);
        }
        if (rvList!=null){

            rvList.setVisibility(datas.size() > 0 ? View.VISIBLE : View.GONE);
        }
        if (neighborAdapter!=null){

            neighborAdapter.notifyDataSetChanged();
        }
}

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void loadSimInfo() {

        String imei = simInfoReader.getImei();
        String imsi = simInfoReader.getImsi();
       // The subscription is matched by id; the TelephonyUtils SIM entry is then matched by slot
       // index.
       SubscriptionInfo subInfo = findSubscriptionInfo(subId);

        if (subInfo != null) {
            TelephonyUtils.SimInfo chosen = null;
            TelephonyUtils.SimInfo slotZeroInfo = null;
            List<TelephonyUtils.SimInfo> simInfos = TelephonyUtils.getSimInfoList();
            // The slot-index match is preferred and slot 0 is the fallback; with duplicate slots
            // the last entry wins.
            for (TelephonyUtils.SimInfo simInfo : simInfos) {
                if (simInfo.simSlotIndex == subInfo.getSimSlotIndex()) {
                    chosen = simInfo;
                }
                if (simInfo.simSlotIndex == 0) {
                    slotZeroInfo = simInfo;
                }
            }
            if (chosen == null && slotZeroInfo != null) {
                chosen = slotZeroInfo;
            }
            // The TelephonyUtils IMEI replaces the reader's value when that value is "unknown" or
            // does not start with "86", as long as the replacement is non-empty.
            if(chosen != null && chosen.imei != null && chosen.imei.length() > 0){
                if("unknown".equals(imei)){
                    imei = chosen.imei.toString();
                }else if(!imei.startsWith("86")){
                    imei = chosen.imei.toString();
                }
            }

            // The IMEI row is shown only for values starting with "86"; anything else hides the
            // row.
            if(imei!=null && !"".equals(imei) && imei.startsWith("86")){
                tvImei.setText(imei);
            }else{
                //隐藏
                llImei.setVisibility(View.GONE);
            }

            // 运营商名称
            String carrierName = "";
            if (subInfo != null) {
                if (subInfo.getCarrierName() != null) {
                    carrierName = subInfo.getCarrierName().toString();
                }
            }
            // An empty carrier name falls back to the display name.
            if ("".equals(carrierName)) {
                carrierName = subInfo.getDisplayName().toString();
            }
                String iccId = "";
                if (subInfo != null)
                {
                    if (subInfo.getIccId() != null){
                        iccId = subInfo.getIccId();
                    }
                }
                // The TelephonyUtils ICCID is used unless the subscription's ICCID already starts
                // with "89".
                if (chosen != null && chosen.iccId != null) {
                    if (!iccId.startsWith("89")) {
                        iccId = "" + chosen.iccId;
                    }

            }

            tvSimName.setText(carrierName);

            // The IMSI row is shown only for values starting with "46".
            if(imsi!=null && !"".equals(imsi) && imsi.startsWith("46")){
                tvSimImsi.setText(imsi);
            }else{
                //隐藏
                llSimImsi.setVisibility(View.GONE);
            }

            if(iccId!=null){

                tvIccid.setText(iccId);
            }

            llNetwork.setVisibility(View.VISIBLE);


                // The carrier is recognised only by an exact match with one of three string
                // resources; with no match, operatorType keeps its earlier value and isChinaMobile
                // is left unchanged.
                if (carrierName.equals(getResources().getString(R.string
                        .china_mobile))) {
                    isChinaMobile = true;
                    operatorType = 1;
                    // Needs at least eight characters for positions 6 and 7: "1234567890" gives
                    // "7" and "8".
                    if (iccId.length() > 7){

                        String prefixCode = iccId.substring(6, 7);
                        String secondDigit = iccId.substring(7, 8);
                        tvPhone.setText(TelephonyUtils.getPhoneNumberPrefix(prefixCode, secondDigit));
                    }
                    // Positions 8 to 9, 10 to 11 and 12 are passed on: for "12345678901234" they
                    // are "90", "12" and "3".
                    if(iccId.length() > 13){
                        if (subInfo != null) {
                            if (subInfo.getCarrierName() != null) {
                                String provinceCode = iccId.substring(8, 10);
                                String yearCode = iccId.substring(10, 12);
                                String vendorCode = iccId.substring(12, 13);
                                String name = subInfo.getCarrierName().toString();
                                tvIccidInfo.setText(TelephonyUtils.formatOperatorInfo(name,  provinceCode, yearCode, vendorCode));
                            }
                        }
                    }

                } else if (carrierName.equals(getResources().getString(R.string
                        .china_unicom))) {
                    isChinaMobile = false;
                    operatorType = 2;
                    llPhone.setVisibility(View.GONE);
                    if(iccId.length() > 8){

                        // Positions 6 and 7: "123456789" gives "78".
                        String yearCode = iccId.substring(6, 8);

                        tvIccidInfo.setText(TelephonyUtils.formatOperatorInfo(carrierName, "", yearCode, ""));
                    }

                } else if (carrierName.equals(getResources().getString(R.string.china_telecom))) {
                    isChinaMobile = false;
                    operatorType = 3;
                    llPhone.setVisibility(View.GONE);

                    if (iccId.length() > 8) {
                        String yearCode = iccId.substring(6, 8);
                        tvIccidInfo.setText(TelephonyUtils.formatOperatorInfo(carrierName, "", yearCode, ""));
                    }
                    // The telecom branch also hides the first detail block.
                    llSimDetalsInfo.setVisibility(View.GONE);
                    BoxLogger.errorWithTag("","");
                }


                int operatorIcon;
                // Types 1 and 2 pick their own icons; any other type, including 0, gets the third
                // icon.
                if (operatorType == 1) {
                    operatorIcon = R.drawable.cmcc;
                } else if (operatorType == 2) {
                    operatorIcon = R.drawable.cucc;

                } else {
                    operatorIcon = R.drawable.ctcc;

                }
                ivOperators.setImageDrawable(getResources().getDrawable(operatorIcon));

                llCardSlot.setVisibility(View.VISIBLE);
                tvNotCardSlot.setVisibility(View.GONE);
                // The ICCID passed here may be the TelephonyUtils replacement chosen above.
                setOperatorInfo(imsi,iccId,carrierName,subInfo);
                String networkType = "";

            // Below API 23 networkType stays empty, so networkTypeName is empty too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                networkType = TelephonyUtils.getNetworkType(getActivity(), subInfo.getSimSlotIndex(), 0);
                // An empty or null result is requested once more with the same arguments.
                if (networkType==null||"".equals(networkType)){
                    networkType = TelephonyUtils.getNetworkType(getActivity(), subInfo.getSimSlotIndex(), 0);
                }
            }

            networkTypeName = networkType.replaceAll("NETWORK_TYPE_", "");
            cellTypeLabel = TelephonyUtils.getNetworkTypeLabel(TelephonyUtils.parseNetworkType(networkType), isChinaMobile);
            // A label that is neither empty nor the unknown string marks the type as known, so the
            // API 29 data-connection callback leaves these fields alone.
            if (!getResources().
                    getString(R.string.unknown_wan).equals(cellTypeLabel)&&!cellTypeLabel.equals("")){
                hasNetworkType = true;

            }
            // For the telecom carrier or any known type name, the no-service text and the second
            // detail block are hidden and the type texts filled; the cell callbacks can show the
            // block again later.
            if (carrierName.equals(getResources().getString(R.string.china_telecom)) ||!"".equals(networkTypeName) ) {
                tvNotServiceCommunity.setVisibility(View.GONE);
                llSimDetalsInfo2.setVisibility(View.GONE);

                tvNetworkType.setText(networkTypeName);
                tvCellType.setText(cellTypeLabel);

            }

        }
        // Runs even without a matching subscription, because the polling ticks and listener
        // callbacks write to datas, drawList and both adapters.
        initLists();

    }
}
