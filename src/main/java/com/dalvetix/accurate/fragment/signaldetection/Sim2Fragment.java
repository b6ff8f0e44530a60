/*
 * Shows the second SIM subscription's card details, serving cell, neighbour cells and live signal
 * charts in one fragment. onCreateView resolves the subscription ids and, when a second
 * subscription exists, sets up the chart and the SIM views, builds the list adapters and starts a
 * one-second Rx interval. Each tick calls registerSignalListener, which re-registers a
 * SignalStateListener bound to that subscription. Its signal callback appends chart entries to
 * per-metric series and refreshes the series grid and chart; its cell-info callback rebuilds the
 * neighbour list through updateCellInfos or refreshCellInfo. Shared fields tie the parts together:
 * selectedIndex picks the charted series, operatorType gates refreshCellInfo, and
 * networkType/networkName fill the serving-cell views. onDestroyView stops the timer and the
 * listener.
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
import android.telephony.ServiceState;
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
import com.dalvetix.accurate.util.TelephonyUtils;
import com.dalvetix.accurate.network.listener.ReflectUtils;
import com.dalvetix.accurate.siminfo.SimInfoFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Requires API 22 because the class relies on SubscriptionManager and SubscriptionInfo, which
 * exist from that level. The fragment is its own SeekBar listener, so a change on either bar
 * redraws the chart through updateChartData.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
public class Sim2Fragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Id of the second subscription from the reader. It is compared with defaultDataId to decide
     * whether this card carries data, and loadSubscriptions matches active subscriptions against
     * it.
     */
    private int subId;

    /**
     * Id of the first subscription. In the GSM paths, a default data id equal to this value routes
     * the registered cell into the non-default-card views.
     */
    private int firstSubId;
    /**
     * Subscription that carries mobile data. onCreateView checks it against both card ids and
     * replaces it when it matches neither.
     */
    private int defaultDataId;

    /**
     * Each series object is created lazily on the first callback that needs it and then reused, so
     * its running index and entry list keep growing across callbacks.
     */
    private SignalSeries rssiSeries;
    private SignalSeries rsrqSeries;
    private SignalSeries sinrSeries;
    private SignalSeries rsrpSeries;
    private SignalSeries rxlevSeries;
    private SignalSeries cdmaDbmSeries;//CDMA rssi
    private SignalSeries cdmaEcioSeries;//CDMA EC/IO单位
    private SignalSeries evdoDbmSeries;//EVDO rssi单位
    private SignalSeries evdoSnrSeries;//EVDO信噪比
    /**
     * Copy of drawItems that updateSelectedChart reads. It is created in setupLists, so
     * updateSelectedChart depends on setupLists having run first.
     */
    private List<SignalSeries> drawItemsSnapshot;
    /**
     * Rebuilt on every onSignalStrengthsChanged call with only the series that had a valid reading
     * in that call. setupLists assigns it a fresh list.
     */
    private List<SignalSeries> seriesList = new ArrayList<>();
    /**
     * Holds at most the single RXLEV series. It is cleared for every registered GSM cell before
     * that cell's reading is checked.
     */
    private List<SignalSeries> rxlevSeriesList = new ArrayList<>();



    /**
     * Shows one series at a time, the one at selectedIndex. Its single data set is created once by
     * updateChartData and has its values swapped afterwards.
     */
    private LineChart lineChart;//图表


    private TextView xMaxText;
    private TextView yMaxText;
    /**
     * The same list instance is handed to neighborhoodAdapter in setupLists, so it is cleared and
     * refilled in place and the adapter is notified afterwards. It is assigned nowhere else; the
     * local list in setupChart with the same name is a different variable.
     */
    private List<NeighborItem> datas;//邻区信息
    /**
     * Shared with PhoneDrawItemAdapter. Callers use clear plus addAll and then
     * notifyDataSetChanged so the grid sees the new series without the adapter being replaced.
     */
    private List<SignalSeries> drawItems;//绘图图表集合线
    /**
     * Both bars are found in setupChart and report to this fragment. Their progress values are not
     * read by onProgressChanged.
     */
    private SeekBar xSeekBar, ySeekBar;//xy轴座标
    protected Typeface typeface;//ttf 字体文件 ，默认系统
    /**
     * Created once, on the first registerSignalListener call that has a subscription. It is reused
     * for every later listen call and for the LISTEN_NONE call in onDestroyView.
     */
    private SignalStateListener signalListener;
    /**
     * Set by loadSubscriptions when an active subscription has id subId. registerSignalListener
     * falls back to the subscription in slot index 1 while this is still null.
     */
    private SubscriptionInfo subscription;
    /**
     * Renders datas. It is created in setupLists, which runs only through initData.
     */
    private NeighborhoodMianAdapter neighborhoodAdapter;//邻区
    /**
     * Renders drawItems as a five-column grid and reports item clicks back to the fragment.
     */
    private PhoneDrawItemAdapter drawAdapter;
    private CompositeDisposable disposables = new CompositeDisposable();//rx工具类
    /**
     * Network type with the "NETWORK_TYPE_" prefix removed, for example "LTE". It is set in
     * updateSimInfo and, on API 29 and above, once in onDataConnectionStateChanged while
     * networkNameFound is false.
     */
    private String networkType;
    /**
     * Label built by TelephonyUtils.getNetworkTypeLabel from the parsed type and chinaMobile. It
     * is written to tvCellType wherever the serving cell is shown.
     */
    private String networkName;

    private String TAG = "测试数据SIM2";

    /**
     * Supplies the subscription ids, IMEI and IMSI. It is obtained from SimInfoFactory in
     * onCreateView before any other reader call.
     */
    private SimInfoFactory.SimInfoReader simInfoReader;

    /**
     * Hidden by updateSimInfo when the carrier name matches the china_telecom string.
     */
    @BindView(R.id.ll_sim_detals_info)
    LinearLayout llSimDetalsInfo;

    @BindView(R.id.iv_operators)
    ImageView ivOperators;
    @BindView(R.id.tv_operators)
    TextView tvOperators;

    @BindView(R.id.tv_mcc)
    TextView tvMcc;
    @BindView(R.id.tv_mnc)
    TextView tvMnc;
    /**
     * Shown together with hiding tvNotCardSlot once updateSimInfo finds a subscription for subId.
     */
    @BindView(R.id.ll_card_slot)
    LinearLayout llCardSlot;
    @BindView(R.id.tv_not_card_slot)
    TextView tvNotCardSlot;
    @BindView(R.id.ll_network)
    LinearLayout llNetwork;//运营商信息
    /**
     * Placeholder shown until updateOperatorInfo swaps it for llNetworkOperator.
     */
    @BindView(R.id.tv_not_network_operator)
    TextView tvNotNetworkOperator;
    @BindView(R.id.ll_network_operator)
    LinearLayout llNetworkOperator;

    /**
     * Hidden unless the chosen IMEI is non-empty and starts with "86".
     */
    @BindView(R.id.ll_imei)
    LinearLayout llImei;
    @BindView(R.id.tv_imei)
    TextView tvImei;
    @BindView(R.id.tv_imei_name)
    TextView tvImeiName;

    /**
     * Hidden unless the IMSI from the reader is non-empty and starts with "46".
     */
    @BindView(R.id.ll_sim_imsi)
    LinearLayout llSimImsi;
    @BindView(R.id.tv_sim_imsi)
    TextView tvSimImsi;
    @BindView(R.id.tv_sim_name)
    TextView tvSimName;
    @BindView(R.id.tv_iccid)
    TextView tvIccid;

    /**
     * Hidden for the china_unicom and china_telecom names. Only the china_mobile branch writes a
     * value to tvPhone.
     */
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_iccid_info)
    TextView tvIccidInfo;

    /**
     * Hidden as soon as a serving cell or a network type is shown.
     */
    @BindView(R.id.tv_not_service_community)
    TextView tvNotServiceCommunity;
    @BindView(R.id.ll_sim_detals_info2)
    LinearLayout llSimDetalsInfo2;
    @BindView(R.id.tv_network_type)
    TextView tvNetworkType;
    @BindView(R.id.tv_cell_type)
    TextView tvCellType;

    /**
     * Shown only for a registered GSM cell while the default data subscription is the first card.
     * The serving-LTE path hides it again.
     */
    @BindView(R.id.ll_not_data_card)
    LinearLayout llNotDataCard;
    /**
     * Block for the registered LTE serving cell. It is shown by the LTE branches and hidden by the
     * registered-GSM branches.
     */
    @BindView(R.id.ll_service_community)
    LinearLayout llServiceCommunity;
    /**
     * Fields of the registered LTE cell. Frequency is set to an empty string; band is set to "0"
     * in updateCellInfos and to an empty string in refreshCellInfo.
     */
    @BindView(R.id.tv_default_data_card_eci)
    TextView tvDefaultDataCardEci;
    @BindView(R.id.tv_default_data_card_tac)
    TextView tvDefaultDataCardTac;
    @BindView(R.id.tv_default_data_card_frequency)
    TextView tvDefaultDataCardFrequency;
    @BindView(R.id.tv_default_data_card_band)
    TextView tvDefaultDataCardBand;
    @BindView(R.id.tv_default_data_card_pci)
    TextView tvDefaultDataCardPci;
    @BindView(R.id.tv_default_data_card_earfcn)
    TextView tvDefaultDataCardEarfcn;

    /**
     * Fields of a registered GSM cell shown in the non-default-card block. Band and frequency are
     * set to empty strings.
     */
    @BindView(R.id.tv_not_default_lac)
    TextView tvNotDefaultLac;
    @BindView(R.id.tv_not_default_ci)
    TextView tvNotDefaultCi;
    @BindView(R.id.tv_not_default_bsic)
    TextView tvNotDefaultBsic;
    @BindView(R.id.tv_not_default_band)
    TextView tvNotDefaultBand;
    @BindView(R.id.tv_not_default_arfcn)
    TextView tvNotDefaultArfcn;
    @BindView(R.id.tv_not_default_frequency)
    TextView tvNotDefaultFrequency;
    /**
     * Shown once a signal callback produces at least one series.
     */
    @BindView(R.id.ll_signal_intensity)
    LinearLayout llSignalIntensity;
    @BindView(R.id.tv_not_signal_intensity)
    TextView tvNotSignalIntensity;
    @BindView(R.id.rv_draw_list)
    RecyclerView rvDrawList;//图表item
    @BindView(R.id.tv_not_neighborhood)
    TextView tvNotNeighborhood;//邻区无数据
    @BindView(R.id.rv_list)
    RecyclerView rvList;//邻区数据
    @BindView(R.id.sorollview)
    ScrollView sorollview;
    /**
     * Shown by registerSignalListener when subId is -1 or no subscription could be found.
     */
    @BindView(R.id.tv_not_card_or_permission)
    TextView tvNotCardOrPermission;


    /**
     * Result of ButterKnife.bind in onCreateView. It is released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * The chart's only data set. It is fetched from index 0 of the chart data each time it is
     * updated.
     */
    LineDataSet lineDataSet;

    /**
     * Order matters here. The ids are read first; loadSubscriptions then matches subscriptions
     * against subId; then either the chart and data path or the no-card message runs. A new
     * CompositeDisposable is made before startTimer can add to it.
     */
    @Override
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signal_main_sim, container, false);

        unbinder = ButterKnife.bind(this, view);
        // onDestroyView disposes the container, so each new view gets its own for the timer.
        disposables = new CompositeDisposable();

        // The factory is initialised with the activity before the reader is requested. All three
        // ids below come from that one reader.
        simInfoReader = SimInfoFactory.getInstance().init(getActivity()).getReader(getActivity());
        defaultDataId = simInfoReader.getDefaultDataSubId();
        firstSubId = simInfoReader.getFirstSubId();
        subId = simInfoReader.getSecondSubId();
        // Example: firstSubId 1, subId 2 and a reader default of 5 matches neither card, so the
        // TelephonyUtils value replaces it. Later comparisons against the two card ids rely on
        // this check.
        if (defaultDataId != firstSubId && defaultDataId != subId){
            defaultDataId = TelephonyUtils.getDefaultDataSubId();
        }


        // Must run after subId is set, because it keeps only the active subscription whose id
        // equals subId.
        loadSubscriptions();


        // subId -1 means no second subscription. The chart, the lists and the timer are then never
        // set up, so lineChart, datas and drawItems stay null; registerSignalListener() shows the
        // no-card message.
        if (subId != -1) {
            // setupChart runs before initData so the chart and seek bars exist before the timer
            // starts and the listener callbacks write to lineChart.
            setupChart(view);
            initData();
        } else {
            // With no second subscription, this single call is made so the no-card message
            // appears; no timer is started.
            registerSignalListener();
        }

        // Runs in both branches and passes firstSubId.
        TelephonyUtils.logImei(firstSubId, getContext());


        return view;
    }

    /**
     * Configures the chart's look, the axes and the seek bars. When ySeekBar's progress actually
     * changes, onProgressChanged creates the chart data that updateSelectedChart later needs.
     */
    private void setupChart(View view) {


        xMaxText = view.findViewById(R.id.tvXMax);
        yMaxText = view.findViewById(R.id.tvYMax);

        xSeekBar = view.findViewById(R.id.seekBar1);
        ySeekBar = view.findViewById(R.id.seekBar2);

        lineChart = view.findViewById(R.id.chart1);
        // Offsets in pixels for left, top, right and bottom. They reserve fixed room for the axis
        // labels instead of letting the chart compute it.
        lineChart.setViewPortOffsets(120f, 80f, 50f, 150f);

        // This background is overwritten by the resource colour set at the end of the method.
        lineChart.setBackgroundColor(Color.rgb(104, 241, 175));

        // no description text
        lineChart.getDescription().setEnabled(false);

        // With touch off, the drag and scale settings below do not respond to gestures.
        lineChart.setTouchEnabled(false);//图表是否可以触摸

        // enable scaling and dragging
        lineChart.setDragEnabled(true);//是否可拖曳的（比如左右拉动）
        lineChart.setScaleEnabled(true);//图表是否可以被缩放

        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(false);//图表是否可以在X轴和Y轴同时被缩放

        lineChart.setDrawGridBackground(false);

        lineChart.getLegend().setEnabled(false);
        lineChart.getDescription().setEnabled(false);
        // The second setScaleEnabled call is the one that stays, so scaling is off.
        lineChart.setScaleEnabled(false);//图表是否可以被缩放


        // 设置坐标轴
        List<String> datas = new ArrayList<>();
        // These four labels go into a list local to this method that shadows the datas field. The
        // formatter hands them out in call order.
        datas.add("1分钟前");
        datas.add("40秒前");
        datas.add("20秒前");
        datas.add("现在");

        // The X axis sits at the bottom in white 10sp text with no grid lines. Granularity 1 keeps
        // label steps at whole units.
        XAxis bottomAxis = lineChart.getXAxis();
        bottomAxis.setDrawGridLines(false);
        bottomAxis.setEnabled(true);
        bottomAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        bottomAxis.setTextSize(10f);
        bottomAxis.setTextColor(Color.WHITE);
        bottomAxis.setXOffset(0f);
        bottomAxis.setYOffset(5f);
        bottomAxis.setGranularity(1f);
        //手动指定显示多少个label，true=强制执行，false=自动计算，限定个数
        bottomAxis.setLabelCount(4, true);
        // Four labels are forced to match the four strings. The formatter ignores the axis value,
        // so a label's text depends only on how many labels were requested before it.
        CategoryAxisFormatter formatter = new CategoryAxisFormatter(datas);
        bottomAxis.setValueFormatter(formatter);


        // 获得左侧坐标轴
        YAxis axisLeft = lineChart.getAxisLeft();
        // 设置坐标轴文字样式

        axisLeft.setTypeface(typeface);
        axisLeft.setTextColor(Color.WHITE);
        axisLeft.setTextSize(10f);

        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.setDrawGridLines(true);
        axisLeft.setGridColor(Color.GRAY);
        axisLeft.setAxisLineWidth(1.1f);
        axisLeft.setGranularity(1f);
        axisLeft.setGranularityEnabled(true);
        axisLeft.setXOffset(1f);
        // Colour 0 is fully transparent, so the left axis line is hidden while its gray grid lines
        // remain.
        axisLeft.setAxisLineColor(0);

        // 关闭右侧坐标轴
        lineChart.getAxisRight().setEnabled(false);

        // The fragment listens to both bars. Any progress change ends in updateChartData and a
        // redraw.
        ySeekBar.setOnSeekBarChangeListener(this);
        xSeekBar.setOnSeekBarChangeListener(this);

        // With a maximum of 0, the following setProgress(60) is clamped to 0.
        xSeekBar.setMax(0);
        xSeekBar.setProgress(60);

        // A progress change here triggers onProgressChanged, which builds the chart's LineData.
        // Without that data, lineChart.getData() returns null in updateSelectedChart.
        ySeekBar.setProgress(3);

        lineChart.getLegend().setEnabled(false);

        lineChart.invalidate();

        // The final background comes from the default_bg colour resource and replaces the earlier
        // rgb value.
        lineChart.setBackgroundColor(getResources().getColor(R.color.default_bg));

    }

    /**
     * Runs only when a second subscription exists. The SIM views and lists are filled before
     * polling begins, so the first tick finds the adapters ready.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void initData() {
        updateSimInfo();
        startPolling();
    }

    private void startPolling() {
        startTimer();

    }

    /**
     * The first tick fires with no delay, then one per second. Emissions are observed on the main
     * thread because registerSignalListener touches views.
     */
    private void startTimer() {
        // The subscription is held in disposables so onDestroyView can stop it. Each emission
        // calls registerSignalListener().
        disposables.add(Observable.interval(0L, 1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(createTimerObserver()));
    }


    /**
     * Builds the observer that drives re-registration. Because of the try in onNext, an exception
     * from registerSignalListener is printed instead of ending the stream.
     */
    private DisposableObserver<Object> createTimerObserver() {
        return new DisposableObserver<Object>() {
            @Override
            public void onNext(Object object) {
                try {
                    registerSignalListener();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                // An interval never completes by itself, so this only logs if the stream is ended
                // in some other way.
                BoxLogger.errorWithTag(TAG, "onComplete");
            }

            @Override
            public void onError(Throwable e) {
                // Logs the error with its throwable. The interval stops after an error.
                BoxLogger.errorWithThrowable(TAG, "报错：" + e.toString(), e);
            }
        };
    }

    /**
     * Only name and subscription are read. The operator name, MCC and MNC go into the operator
     * block, which then replaces its placeholder.
     */
    private void updateOperatorInfo(String imsi, String iccid, String name, SubscriptionInfo subscription) {

        // Each value depends only on subscription being non-null. The MNC gets a leading "0", so 1
        // becomes "01" and 11 becomes "011".
        String mcc = subscription != null ? subscription.getMcc() + "" : "";
        String mnc = subscription != null ? "0" + subscription.getMnc() : "";
        tvOperators.setText(name);
        tvMcc.setText(mcc);
        tvMnc.setText(mnc);

        llNetworkOperator.setVisibility(View.VISIBLE);
        tvNotNetworkOperator.setVisibility(View.GONE);
    }


    /**
     * True only while the last matched carrier name equals the china_mobile string. It is passed
     * to getNetworkTypeLabel so the network label can depend on the operator.
     */
    private boolean chinaMobile;

    /**
     * Fills the SIM card, IMEI, IMSI, ICCID, operator and network-type views when a subscription
     * for subId is active, then always builds the lists. It also sets operatorType, chinaMobile,
     * networkType and networkName, which the cell-info code reads later.
     */
    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void updateSimInfo() {
        String imei = simInfoReader.getImei();
        String imsi = simInfoReader.getImsi();
        // Looked up again here, separately from the subscription field set by loadSubscriptions.
        SubscriptionInfo subscription = findSubscription(subId);

        TelephonyUtils.SimInfo simInfo = null;
        TelephonyUtils.SimInfo fallbackInfo = null;
        // Without an active subscription, every view below keeps its layout state and only
        // setupLists runs.
        if (subscription != null) {
            List<TelephonyUtils.SimInfo> infos = TelephonyUtils.getSimInfoList();
            for (TelephonyUtils.SimInfo entry : infos) {
                // The entry in this card's slot is preferred; if several match, the last one wins.
                // The entry with slot index 1 is kept as a fallback.
                if (entry.simSlotIndex == subscription.getSimSlotIndex()) {
                    simInfo = entry;
                }
                if (entry.simSlotIndex == 1) {
                    fallbackInfo = entry;
                }
            }

            // The slot-1 entry is used only when no entry matched this card's slot index.
            if (simInfo == null && fallbackInfo != null) {
                simInfo = fallbackInfo;
            }

            // Both inner branches take the slot entry's IMEI. The reader's value is kept only when
            // it already starts with "86". Example: reader "unknown" and entry "86…" shows the
            // entry's value.
            if (simInfo != null && simInfo.imei != null) {
                if ("unknown".equals(imei)) {
                    imei = simInfo.imei.toString();
                } else if (!imei.startsWith("86")) {
                    imei = simInfo.imei.toString();
                }
            }

            // The row is hidden for an empty IMEI or one not starting with "86"; otherwise the
            // text is set.
            if (imei == null || "".equals(imei) || !imei.startsWith("86")) {
                llImei.setVisibility(View.GONE);
            } else {
                tvImei.setText(imei);
            }

            // Prefers the carrier name and falls back to the display name only when the carrier
            // name yields an empty string.
            String name = "";
            if (subscription != null && subscription.getCarrierName() != null) {
                name = subscription.getCarrierName().toString();
            }
            if ("".equals(name) && subscription.getDisplayName() != null) {
                name = subscription.getDisplayName().toString();
            }
            // Starts from the subscription's ICCID. The slot entry's ICCID replaces it whenever
            // the current value does not start with "89", including an empty one.
            String iccid = "";
            if (subscription != null && subscription.getIccId() != null) {
                iccid = subscription.getIccId();
            }
            if (simInfo != null && simInfo.iccId != null) {
                if (!iccid.startsWith("89")) {
                    iccid = simInfo.iccId + "";
                }
            }
            tvSimName.setText(name);
            // Uses the IMSI from the reader, not from the subscription. The row is shown only for
            // a value starting with "46".
            if (imsi == null || "".equals(imsi) || !imsi.startsWith("46")) {
                llSimImsi.setVisibility(View.GONE);
            } else {
                tvSimImsi.setText(imsi);
            }

            // iccid starts as "" and is only reassigned to non-null values, so this branch is
            // taken each time.
            if (iccid != null) {
                tvIccid.setText(iccid);
            }


            // The operator matching below compares the name with string resources. A name matching
            // none leaves operatorType and chinaMobile at their previous values; initially these
            // are 0 and false.
            llNetwork.setVisibility(View.VISIBLE);

            if (name.equals(getResources().getString(R.string.china_mobile))) {
                chinaMobile = true;
                operatorType = 1;
                // The guard length > 7 makes index 7 valid. substring(6, 7) and substring(7, 8)
                // take the 7th and 8th characters; in a 20-character ICCID these are two single
                // digits.
                if (iccid.length() > 7) {
                    String prefixCode = iccid.substring(6, 7);
                    String secondDigit = iccid.substring(7, 8);

                    tvPhone.setText(TelephonyUtils.getPhoneNumberPrefix(prefixCode, secondDigit));
                }

                // The guard length > 13 covers substring(12, 13). The ranges give two characters
                // at 8–9, two at 10–11 and one at 12. The text is written only when a carrier name
                // exists.
                if (iccid.length() > 13) {
                    String provinceCode = iccid.substring(8, 10);
                    String yearCode = iccid.substring(10, 12);
                    String vendorCode = iccid.substring(12, 13);

                    if (subscription != null && subscription.getCarrierName() != null) {
                        tvIccidInfo.setText(TelephonyUtils
                                .formatOperatorInfo(subscription.getCarrierName().toString(), provinceCode, yearCode, vendorCode));
                    }
                }

            } else if (name.equals(getResources().getString(R.string.china_unicom))) {
                // For china_unicom, yearCode is the two characters at indexes 6–7, read only when
                // the ICCID is longer than 8. The phone row is hidden.
                chinaMobile = false;
                operatorType = 2;

                llPhone.setVisibility(View.GONE);
                if (iccid.length() > 8) {
                    String yearCode = iccid.substring(6, 8);

                    tvIccidInfo.setText(TelephonyUtils.formatOperatorInfo(name, "", yearCode, ""));
                }
            } else if (name.equals(getResources().getString(R.string.china_telecom))) {
                // Unlike the unicom branch, formatOperatorInfo is called even when yearCode stays
                // empty.
                operatorType = 3;
                chinaMobile = false;

                llPhone.setVisibility(View.GONE);
                String yearCode = "";
                if (iccid.length() > 8) {
                    yearCode = iccid.substring(6, 8);
                }
                tvIccidInfo.setText(TelephonyUtils.formatOperatorInfo(name, "", yearCode, ""));


                // Hides the detailed SIM block for this operator.
                llSimDetalsInfo.setVisibility(View.GONE);
                BoxLogger.errorWithTag("","");
            }
            // Icon by operatorType: 1 maps to cmcc, 2 maps to cucc, and any other value, including
            // 0 for an unmatched name, maps to ctcc.
            int drawable = R.drawable.cmcc;

            if (operatorType == 1) {
                drawable = R.drawable.cmcc;
            } else if (operatorType == 2) {
                drawable = R.drawable.cucc;
            } else {
                drawable = R.drawable.ctcc;
            }

            ivOperators.setImageDrawable(getResources().getDrawable(drawable));


            llCardSlot.setVisibility(View.VISIBLE);
            tvNotCardSlot.setVisibility(View.GONE);

            updateOperatorInfo(imsi, iccid, name, subscription);

            // If the first lookup returns null or an empty string, the same lookup is made once
            // more.
            String typeName = TelephonyUtils.getNetworkType(getActivity(), subscription.getSimSlotIndex(), 1);
            if (typeName == null || "".equals(typeName)){
                typeName = TelephonyUtils.getNetworkType(getActivity(), subscription.getSimSlotIndex(),1);
            }
            // The prefix is stripped, so "NETWORK_TYPE_LTE" becomes "LTE". parseNetworkType still
            // receives the full string.
            networkType = typeName.replaceAll("NETWORK_TYPE_", "");
            typeName = TelephonyUtils.parseNetworkType(typeName);
            // The label is computed from the parsed type together with chinaMobile, which is set
            // just above.
            networkName = TelephonyUtils.getNetworkTypeLabel(typeName, chinaMobile);
            // A usable label sets networkNameFound. This keeps onDataConnectionStateChanged from
            // overwriting networkType and networkName on API 29 and above.
            if (!getResources().getString(R.string.unknown_wan).equals(networkName) && !networkName.equals("")){
                networkNameFound = true;
            }
            // Fills the type and cell-type views and hides llSimDetalsInfo2 with the placeholder
            // when the operator is china_telecom or a network type was found.
            if (name.equals(getResources().getString(R.string.china_telecom))
                 || !"".equals(networkType)) {
                tvNotServiceCommunity.setVisibility(View.GONE);//无服务小区
                llSimDetalsInfo2.setVisibility(View.GONE);
                tvNetworkType.setText(networkType);
                tvCellType.setText(networkName);
            }
        }
        // Runs even without a subscription, so the adapters and lists exist for later callbacks.
        setupLists();
    }

    /**
     * Creates the neighbour and series lists and hands them to their adapters. From then on the
     * lists must be changed in place and each adapter notified.
     */
    private void setupLists() {

        // Both RecyclerViews start hidden. The cell-info and signal code shows them once they have
        // rows.
        datas = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(linearLayoutManager);
        neighborhoodAdapter = new NeighborhoodMianAdapter(datas);
        rvList.setAdapter(neighborhoodAdapter);
        rvList.setVisibility(View.GONE);
        rvList.setNestedScrollingEnabled(false);//禁止滚动，显示全item



        // drawItemsSnapshot is created here, so updateSelectedChart can run only after this
        // method.
        drawItems = new ArrayList<>();
        drawItemsSnapshot = new ArrayList<>();
        seriesList = new ArrayList<>();
        // Series tiles are laid out five per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5, LinearLayoutManager.VERTICAL, false);
        rvDrawList.setLayoutManager(gridLayoutManager);
        drawAdapter = new PhoneDrawItemAdapter(R.layout.item_draw_data, drawItems,
                getActivity());
        rvDrawList.setAdapter(drawAdapter);
        rvDrawList.setVisibility(View.GONE);
        rvDrawList.setNestedScrollingEnabled(false);//禁止滚动

        // A click marks only the clicked series as selected and charts it. selectedIndex persists,
        // so later signal callbacks mark the same position again.
        drawAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position within the current drawItems. The series at that position can change
                // when a later callback adds a different set of series.
                selectedIndex = position;
                for (SignalSeries series : drawItems) {
                    series.setSelected(false);
                }
                drawItems.get(position).setSelected(true);
                drawAdapter.notifyDataSetChanged();

                updateSelectedChart();
            }
        });
    }

    /**
     * Releases the view bindings, stops the timer and unregisters the listener. The listener
     * object itself stays in signalListener.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();

        // Disposing stops the ticks that call registerSignalListener(). The field stays null until
        // the next view.
        disposables.dispose();
        disposables = null;
        // LISTEN_NONE stops delivery of every event to this listener. It is skipped when no
        // listener was ever created, for example when subId was -1.
        if (signalListener != null) {
            ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).listen(signalListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Rebuilds the neighbour list from TelephonyManager.getAllCellInfo. It is used by
     * onCellInfoChanged when the callback delivers null. GSM and LTE rows are added only for
     * operatorType 1 or 2; CDMA and WCDMA cells are only logged.
     */
    @SuppressLint("NewApi")
    public void refreshCellInfo() throws NoSuchMethodException {
        // Cleared before the permission check, so a missing location permission leaves the list
        // empty.
        datas.clear();
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        int permission = getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        if(PackageManager.PERMISSION_GRANTED!=permission)
        {
            return;
        }


        // May return null; then the block below is skipped and the neighbour views keep their
        // state.
        List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && cellInfos != null) {

            // isFirstNeighbor is a one-shot header flag shared by the GSM and LTE branches. Only the
            // first neighbour row of either kind gets a header item: 2 before GSM, 1 before LTE.
            boolean isFirstNeighbor = true;
            for (CellInfo cellInfo : cellInfos) {
                if (cellInfo instanceof CellInfoGsm) {
                    // operatorType 0 or 3 skips GSM cells entirely, so no serving or neighbour row
                    // comes from them.
                    if (operatorType == 1 || operatorType == 2) {
                        CellSignalStrengthGsm strengthGsm = ((CellInfoGsm) cellInfo).getCellSignalStrength();
                        int strengthGsmDbm = strengthGsm.getDbm();
                        // The conversion applies only when it yields more than -112, that is for
                        // raw values of 1 or more. Example: raw 10 becomes 10 × 2 − 113 = −93; raw
                        // −51 would give −215, so −51 is kept.
                        int converted = (strengthGsmDbm * 2 - 113);
                        if (converted > -112) {
                            strengthGsmDbm = converted;
                        }

                        BoxLogger.errorWithTag(TAG, "rssi ===" + strengthGsmDbm);
                        int lac = ((CellInfoGsm) cellInfo).getCellIdentity().getLac();
                        int ci = ((CellInfoGsm) cellInfo).getCellIdentity().getCid();
                        int bsic = ((CellInfoGsm) cellInfo).getCellIdentity().getBsic();
                        int arfcn = ((CellInfoGsm) cellInfo).getCellIdentity().getArfcn();
                        boolean isRegGsm = ((CellInfoGsm) cellInfo).isRegistered();
                        // A registered GSM cell goes into the non-default-card block only when the
                        // default data subscription is the first card.
                        if (isRegGsm && defaultDataId == firstSubId) {
                            llServiceCommunity.setVisibility(View.GONE);
                            tvNotServiceCommunity.setVisibility(View.GONE);
                            llNotDataCard.setVisibility(View.VISIBLE);
                            llSimDetalsInfo2.setVisibility(View.VISIBLE);
                            tvNetworkType.setText(networkType);
                            tvCellType.setText(networkName);

                            tvNotDefaultLac.setText("" + lac);
                            tvNotDefaultCi.setText("" + ci);
                            tvNotDefaultBsic.setText("" + bsic);
                            tvNotDefaultBand.setText("");
                            tvNotDefaultArfcn.setText("" + arfcn);
                            tvNotDefaultFrequency.setText("");
                        } else {
                            // Neighbour GSM rows are added only while the first card carries data.
                            // A type-2 header item goes before the first neighbour row.
                            if (defaultDataId == firstSubId) {
                                if (isFirstNeighbor) {
                                    isFirstNeighbor = false;
                                    NeighborItem header = new NeighborItem(2);
                                    datas.add(header);
                                }
                                NeighborItem item = new NeighborItem(4);
                                // Values at or above valueLimit (1000) show as "--". Example: ci
                                // 4321 gives "--" and lac 812 gives "812".
                                item.setLac(lac < valueLimit ? "" + lac : "--");
                                item.setCi(ci < valueLimit ? "" + ci : "--");
                                // RSSI is shown only above -112 dBm, otherwise "--".
                                item.setGsmRssi(strengthGsmDbm > -112 ? "" + strengthGsmDbm : "--");
                                item.setArfcn(arfcn < valueLimit ? "" + arfcn : "--");
                                item.setBsic(bsic < valueLimit ? "" + bsic : "--");
                                datas.add(item);
                            }
                        }
                        // Charts RXLEV for a registered GSM cell when this card is not the data
                        // card. Example: with index 5 and −75 dBm, the index becomes 6 and the
                        // entry (6, −75) is appended.
                        if (isRegGsm && !isDefaultDataSim() && subId != -1) {
                            rxlevSeriesList.clear();
                            if (rxlevSeries == null) {
                                rxlevSeries = new SignalSeries();
                                rxlevSeries.setName("RXLEV");
                                rxlevSeries.setEntries(rxlevEntries);
                            }
                            // Readings of 0, -1 or at least 1000 are skipped, so no point is added
                            // for them.
                            if (strengthGsmDbm != 0 && strengthGsmDbm != -1 && strengthGsmDbm < valueLimit) {
                                rxlevSeries.setValue("" + strengthGsmDbm);
                                rxlevSeries.setIndex(rxlevSeries.getIndex() + 1);
                                rxlevEntries.add(new Entry(rxlevSeries.getIndex(), strengthGsmDbm));
                                rxlevSeriesList.add(rxlevSeries);
                            }
                            // When RXLEV got a point, the series grid is replaced by that single
                            // series and the selected position is marked again.
                            if (rxlevSeriesList.size() > 0) {
                                lineChart.setVisibility(View.VISIBLE);
                                tvNotSignalIntensity.setVisibility(View.GONE);

                                drawItems.clear();
                                drawItems.addAll(rxlevSeriesList);
                                rvDrawList.setVisibility(View.VISIBLE);
                                if (selectedIndex < drawItems.size()) {
                                    drawItems.get(selectedIndex).setSelected(true);
                                }
                                drawAdapter.notifyDataSetChanged();

                            }

                        }


                        strengthGsm.getDbm();
                        BoxLogger.errorWithTag(TAG, "cellSignalStrengthGsm" + strengthGsm.toString());

                    }
                } else if (cellInfo instanceof CellInfoCdma) {
                    // CDMA cells are only logged here; they produce no row or chart entry.
                    CellSignalStrengthCdma strengthCdma = ((CellInfoCdma) cellInfo).getCellSignalStrength();
                    int strengthCdmaDbm = strengthCdma.getDbm();
                    BoxLogger.errorWithTag(TAG, "cellSignalStrengthCdma" + strengthCdma.toString());
                } else if (cellInfo instanceof CellInfoWcdma) {

                    // WCDMA cells are only logged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        CellSignalStrengthWcdma strengthWcdma = ((CellInfoWcdma) cellInfo).getCellSignalStrength();
                        int strengthWcdmaDbm = strengthWcdma.getDbm();
                        BoxLogger.errorWithTag(TAG, "getCellIdentity" + ((CellInfoWcdma) cellInfo).getCellIdentity().toString());
                        BoxLogger.errorWithTag(TAG, "cellSignalStrengthWcdma" + strengthWcdma.toString());
                    }


                } else if (cellInfo instanceof CellInfoLte) {
                    // LTE cells are handled under the same operatorType 1 or 2 condition as GSM.
                    if (operatorType == 1 || operatorType == 2) {
                        CellSignalStrengthLte strengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                        int strengthLteDbm = strengthLte.getDbm();
                        // Same rule as for GSM: only a result above -112 replaces the raw value.
                        int convertedLte = (strengthLteDbm * 2 - 113);
                        if (convertedLte > -112) {
                            strengthLteDbm = convertedLte;
                        }
                        // An exception for one cell is printed, and the loop continues with the
                        // next cell.
                        try {
                            int earfcn = ((CellInfoLte) cellInfo).getCellIdentity().getEarfcn();
                            int pci = ((CellInfoLte) cellInfo).getCellIdentity().getPci();

                            int rsrp = strengthLte.getRsrp();
                            int rsrq = strengthLte.getRsrq();

                            boolean isReg = ((CellInfoLte) cellInfo).isRegistered();

                            // A registered LTE cell fills the serving block only when this card is
                            // the data card. Band and frequency are set to empty strings.
                            if (isReg && defaultDataId == subId) {

                                String tac = ((CellInfoLte) cellInfo).getCellIdentity().getTac() + "";
                                String eci = ((CellInfoLte) cellInfo).getCellIdentity().getCi() + "";


                                llSimDetalsInfo2.setVisibility(View.VISIBLE);
                                llServiceCommunity.setVisibility(View.VISIBLE);
                                tvNotServiceCommunity.setVisibility(View.GONE);
                                llNotDataCard.setVisibility(View.GONE);

                                tvNetworkType.setText(networkType);
                                tvCellType.setText(networkName);

                                tvDefaultDataCardTac.setText("" + tac);
                                tvDefaultDataCardPci.setText("" + pci);
                                tvDefaultDataCardEci.setText("" + eci);
                                tvDefaultDataCardEarfcn.setText("" + earfcn);
                                tvDefaultDataCardFrequency.setText("");
                                tvDefaultDataCardBand.setText("");
                            } else {
                                // Neighbour LTE rows are added only while this card carries data.
                                // A type-1 header goes first when no header was added yet in this
                                // call.
                                if (defaultDataId == subId) {
                                    if (isFirstNeighbor) {
                                        isFirstNeighbor = false;
                                        NeighborItem header = new NeighborItem(1);
                                        datas.add(header);
                                    }

                                    NeighborItem neighborItem = new NeighborItem(3);
                                    neighborItem.setEarfcn("" + earfcn);
                                    neighborItem.setPci("" + pci);
                                    neighborItem.setRsrp("" + rsrp);
                                    neighborItem.setRsrq("" + rsrq);
                                    // Shows "--" for values of -112 and below.
                                    neighborItem.setLteRssi(strengthLteDbm > -112 ? "" + strengthLteDbm : "--");

                                    datas.add(neighborItem);
                                }
                            }

                        } catch (Exception e)

                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // An empty list shows the no-neighbour placeholder and hides the list.
            tvNotNeighborhood.setVisibility(datas.size()>0?View.GONE:View.VISIBLE);
            rvList.setVisibility(datas.size()>0?View.VISIBLE:View.GONE);

            neighborhoodAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Runs once on a missing second card and then on every timer tick. It makes sure a listener
     * exists for the subscription and registers it again with the telephony service. Without a
     * subscription it only shows the card-or-permission message.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void registerSignalListener() {

        // Fetched on each call and not cached.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        SubscriptionManager manager = SubscriptionManager.from(getActivity());

        if (subId != -1) {

            // Slot indexes start at 0, so index 1 is the second SIM slot. The fallback is tried
            // again on each tick until it finds a subscription.
            if (subscription == null) {
                subscription = manager.getActiveSubscriptionInfoForSimSlotIndex(1);
            }
            // The listener is bound to the subscription id found first. A later change of
            // subscription does not create a new one.
            if (subscription != null && signalListener == null) {
                signalListener = new SignalStateListener(subscription.getSubscriptionId());
            }

            if (subscription != null) {
                // Each listen call replaces the listener's events, so the three callbacks overridden
                // in SignalStateListener are asked for in one call, again on every timer tick.
                telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                        | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_INFO);
            }

            // Shown on each tick that still finds no subscription.
            if (subscription == null) {
                tvNotCardOrPermission.setText(getResources().getString(R.string.please_check_mobile_card_2_or_have_mobile_status_permission));
                tvNotCardOrPermission.setVisibility(View.VISIBLE);
            }
        } else {
            tvNotCardOrPermission.setText(getResources().getString(R.string.please_check_mobile_card_2_or_have_mobile_status_permission));
            tvNotCardOrPermission.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Stores in subscription the active subscription whose id equals subId, logging each entry's
     * slot and id. If several match, the last wins; if none match or the list is null, the field
     * keeps its previous value.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void loadSubscriptions() {

        SubscriptionManager manager = (SubscriptionManager) getActivity().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        List<SubscriptionInfo> subs = manager.getActiveSubscriptionInfoList();
        if (subs != null) {
            for (SubscriptionInfo info : subs) {
                BoxLogger.error("info.getSimSlotIndex() ==" + info.getSimSlotIndex());
                BoxLogger.error("info.getSubscriptionId() ==" + info.getSubscriptionId());
                // The comparison uses the current subId, so this method must run after
                // onCreateView has read the ids.
                if (info.getSubscriptionId() == subId) {
                    subscription = info;
                }
            }
        }
    }

    /**
     * Returns the last active subscription with the given id, or null when none matches. The
     * result is returned rather than stored in a field.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private SubscriptionInfo findSubscription(int subscriptionId) {
        SubscriptionManager manager = (SubscriptionManager) getActivity().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        List<SubscriptionInfo> subs = manager.getActiveSubscriptionInfoList();
        SubscriptionInfo info = null;
        // Each active subscription is logged while searching.
        for (SubscriptionInfo sub : subs) {
            BoxLogger.errorWithTag("zhangsan", sub.toString());
            if (sub.getSubscriptionId() == subscriptionId) {
                info = sub;
            }
        }

        return info;
    }

    /**
     * Receives the events requested in registerSignalListener and works directly on the fragment's
     * fields and views. Signal readings feed the chart series; cell lists feed the neighbour list.
     */
    class SignalStateListener extends PhoneStateListener {
        public SignalStateListener(int subId) {
            // binds the listener to the given subscription
            ReflectUtils.setField(this, "mSubId", subId);
        }

        /**
         * On API 29 and above, the first call sets networkType and networkName from the reported
         * type unless updateSimInfo already found a usable name. Later calls change nothing.
         */
        @Override
        public void onDataConnectionStateChanged(int state, int type) {
            super.onDataConnectionStateChanged(state, type);

            if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && !networkNameFound) {
                networkNameFound = true;
                String typeName = TelephonyUtils.getNetworkTypeName(type);
                networkType = typeName.replaceAll("NETWORK_TYPE_", "");
                BoxLogger.errorWithTag("服务小区", "net2===" + typeName);
                typeName = TelephonyUtils.parseNetworkType(typeName);
                typeName = TelephonyUtils.getNetworkTypeLabel(typeName, chinaMobile);
                BoxLogger.errorWithTag("服务小区", "netWork2===" + typeName);
                networkName = typeName;
            }
        }

        /**
         * LISTEN_SERVICE_STATE is not among the events passed to listen, so this override only
         * logs if it is called.
         */
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);

            BoxLogger.errorWithTag("zs", "serviceState ===" + serviceState.toString());
        }

        /**
         * Reads LTE values by reflection and, below API 29, CDMA and EVDO values too. Each valid
         * value becomes a new chart point in its reused series. The series list is then pushed
         * into drawItems and the chart. Any exception, including a missing hidden method, aborts
         * the whole update.
         */
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrengths) {
            try {

                // Only series that get a valid reading in this call are listed again, so the grid
                // shows the metrics present now.
                seriesList.clear();

                int level = (Integer) signalStrengths.getClass().getMethod("getLteSignalStrength").invoke(signalStrengths);
                int rsrp = (Integer) signalStrengths.getClass().getMethod("getLteRsrp").invoke(signalStrengths);
                int rsrq = (Integer) signalStrengths.getClass().getMethod("getLteRsrq").invoke(signalStrengths);
                // The Integer result is widened to float, so SINR entries and values are floats.
                float rssnr = (Integer) signalStrengths.getClass().getMethod("getLteRssnr").invoke(signalStrengths);

                int cdmaDbm = 0;//CDMA rssi
                float cdmaEcio = 0;//CDMA EC/IO单位
                int evdoDbm = 0;//EVDO rssi单位
                int evdoEcio = 0;//EVDO EC/IO
                int evdoSnr = 0;//EVDO信噪比

                // Example: level 20 gives 20 × 2 − 113 = −73. Level −1 gives −115 and level 56
                // gives −1, both sent to the fallback.
                int rssi = (level * 2 - 113);
                // The formula always yields an odd number, so the == 0 test cannot match. Example:
                // level 99 gives 85 > 0, so the ASU level is read instead; ASU 25 gives −63.
                if (rssi > 0 || rssi == -115 || rssi == -1 || rssi == 0) {
                    rssi = (Integer) signalStrengths.getClass().getMethod("getAsuLevel").invoke(signalStrengths);
                    rssi = rssi * 2 - 113;
                }
                BoxLogger.errorWithTag("测速", "rsrp = " + rsrp);


                // Each series is tied to its own entry list, so appending to the list grows the
                // series that the chart may be showing.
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
                // The same filter applies to every metric: 0, -1 or values of 1000 and above add
                // no point. Example: rsrp −95 is charted; Integer.MAX_VALUE is not.
                if (rssi != 0 && rssi != -1 && rssi < valueLimit) {
                    rssiSeries.setValue("" + rssi);
                    rssiSeries.setIndex(rssiSeries.getIndex() + 1);
                    rssiEntries.add(new Entry(rssiSeries.getIndex(), rssi));
                    seriesList.add(rssiSeries);
                }
                if (rsrp != 0 && rsrp != -1 && rsrp < valueLimit) {
                    rsrpSeries.setValue("" + rsrp);
                    rsrpSeries.setIndex(rsrpSeries.getIndex() + 1);
                    rsrpEntries.add(new Entry(rsrpSeries.getIndex(), rsrp));
                    seriesList.add(rsrpSeries);
                }
                if (rsrq != 0 && rsrq != -1 && rsrq < valueLimit) {
                    rsrqSeries.setValue("" + rsrq);
                    rsrqSeries.setIndex(rsrqSeries.getIndex() + 1);
                    rsrqEntries.add(new Entry(rsrqSeries.getIndex(), rsrq));
                    seriesList.add(rsrqSeries);
                    // Happens once: the first call that adds an RSRQ point selects that series.
                    // Example: RSSI and RSRP added first make the list size 3, so selectedIndex
                    // becomes 2.
                    if (firstSeriesPending) {
                        firstSeriesPending = false;
                        selectedIndex = seriesList.size() - 1;
                    }
                }
                if (rssnr != 0 && rssnr != -1 && rssnr < valueLimit) {
                    sinrSeries.setValue("" + rssnr);
                    sinrSeries.setIndex(sinrSeries.getIndex() + 1);
                    sinrEntries.add(new Entry(sinrSeries.getIndex(), rssnr));
                    seriesList.add(sinrSeries);
                }


                // From API 29 these reflective reads are skipped. The CDMA and EVDO values then
                // stay 0, and the != 0 filters drop them.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    //CDMA info
                    cdmaDbm = (Integer) signalStrengths.getClass().getMethod("getCdmaDbm").invoke(signalStrengths);
                    int rawCdmaEcio = (Integer) signalStrengths.getClass().getMethod("getCdmaEcio").invoke(signalStrengths);
                    evdoDbm = (Integer) signalStrengths.getClass().getMethod("getEvdoDbm").invoke(signalStrengths);
                    evdoEcio = (Integer) signalStrengths.getClass().getMethod("getEvdoEcio").invoke(signalStrengths);
                    evdoSnr = (Integer) signalStrengths.getClass().getMethod("getEvdoSnr").invoke(signalStrengths);

                    // The raw value is in tenths. Example: −95 becomes −9.5.
                    cdmaEcio = (float) rawCdmaEcio / 10;
                }


                // These series exist even when their values are never valid; without a valid value
                // they stay out of seriesList.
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


                // Takes over the one-shot selection only if no RSRQ point was added in an earlier
                // or the same call.
                if (cdmaDbm != -1 && cdmaDbm != 0 && cdmaDbm < valueLimit) {
                    cdmaDbmSeries.setValue("" + cdmaDbm);
                    cdmaDbmSeries.setIndex(cdmaDbmSeries.getIndex() + 1);
                    cdmaDbmEntries.add(new Entry(cdmaDbmSeries.getIndex(), cdmaDbm));
                    seriesList.add(cdmaDbmSeries);
                    if (firstSeriesPending) {
                        firstSeriesPending = false;
                        selectedIndex = seriesList.size() - 1;
                    }
                }
                if (cdmaEcio != -1 && cdmaEcio != 0 && cdmaEcio != -0.1 && cdmaEcio < valueLimit) {
                    cdmaEcioSeries.setValue("" + cdmaEcio);
                    cdmaEcioSeries.setIndex(cdmaEcioSeries.getIndex() + 1);
                    cdmaEcioEntries.add(new Entry(cdmaEcioSeries.getIndex(), cdmaEcio));
                    seriesList.add(cdmaEcioSeries);
                }
                if (evdoDbm != -1 && evdoDbm != 0 && evdoDbm < valueLimit) {
                    evdoDbmSeries.setValue("" + evdoDbm);
                    evdoDbmSeries.setIndex(evdoDbmSeries.getIndex() + 1);
                    evdoDbmEntries.add(new Entry(evdoDbmSeries.getIndex(), evdoDbm));
                    seriesList.add(evdoDbmSeries);
                }
                if (evdoSnr != -1 && evdoSnr != 0 && evdoSnr < valueLimit) {
                    evdoSnrSeries.setValue("" + evdoSnr);
                    evdoSnrSeries.setIndex(evdoSnrSeries.getIndex() + 1);
                    evdoSnrEntries.add(new Entry(evdoSnrSeries.getIndex(), evdoSnr));
                    seriesList.add(evdoSnrSeries);
                }

                // With no valid series in this call, the grid and chart keep what they showed
                // before.
                if (seriesList.size() > 0) {
                    lineChart.setVisibility(View.VISIBLE);
                    drawItems.clear();
                    drawItems.addAll(seriesList);
                    rvDrawList.setVisibility(View.VISIBLE);
                    // Series objects are reused, so a flag set in an earlier call can stay on an
                    // item that has moved position.
                    if (selectedIndex < drawItems.size()) {
                        drawItems.get(selectedIndex).setSelected(true);
                    }
                    drawAdapter.notifyDataSetChanged();


                    // Redraws the chart with the selected series' entries, which now include this
                    // call's new point.
                    updateSelectedChart();
                    llSignalIntensity.setVisibility(View.VISIBLE);
                    tvNotSignalIntensity.setVisibility(View.GONE);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A non-empty list is processed by updateCellInfos, and a null list falls back to polling
         * through refreshCellInfo. Both depend on RateLimiter.isIntervalElapsed. An empty list
         * does nothing.
         */
        @Override
        public void onCellInfoChanged(List<CellInfo> cellInfo) {
            super.onCellInfoChanged(cellInfo);
            // size is used only in the log message.
            int size = cellInfo == null ? 0 : cellInfo.size();
            // The two conditions are exclusive: one needs a non-null list and the other a null
            // one, so at most one of the two RateLimiter checks decides the outcome.
            if (cellInfo != null && cellInfo.size() > 0 && RateLimiter.isIntervalElapsed()) {
                BoxLogger.errorWithTag(TAG, "cellInfo size ===" + size);
                updateCellInfos(cellInfo, true, true);
            }


            // refreshCellInfo declares a checked exception, so it is wrapped and the exception is
            // printed.
            if(cellInfo == null && RateLimiter.isIntervalElapsed()) {
                try {
                    refreshCellInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Position in drawItems of the series to chart. It starts at 0 and is moved by item clicks or
     * by the first RSRQ or CDMA dBm point.
     */
    private int selectedIndex = 0;
    /**
     * Lets the first RSRQ or CDMA dBm point set selectedIndex once. After that, only clicks change
     * the selection.
     */
    private boolean firstSeriesPending = true;
    /**
     * Set when a usable network label is known. From then on onDataConnectionStateChanged leaves
     * networkType and networkName alone.
     */
    private boolean networkNameFound = false;
    /**
     * Upper bound for readings: anything at or above 1000 is shown as "--" or left out of the
     * chart.
     */
    private int valueLimit = 1000;

    /**
     * The bar and progress are not read. Any change rebuilds or refreshes the data set with the
     * current values list and redraws.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateChartData(60, 3f);
        lineChart.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * List currently charted. updateSelectedChart points it at the selected series' entry list, so
     * updateChartData reuses that list rather than a copy.
     */
    List<Entry> values = new ArrayList<>();
    /**
     * Entries are only appended in this class. Each entry's x is its series' running index, which
     * grows by one per accepted reading.
     */
    List<Entry> rssiEntries = new ArrayList<>();
    List<Entry> rsrpEntries = new ArrayList<>();
    List<Entry> rsrqEntries = new ArrayList<>();
    List<Entry> sinrEntries = new ArrayList<>();

    List<Entry> cdmaDbmEntries = new ArrayList<>();
    List<Entry> cdmaEcioEntries = new ArrayList<>();
    List<Entry> evdoDbmEntries = new ArrayList<>();
    List<Entry> evdoSnrEntries = new ArrayList<>();

    List<Entry> rxlevEntries = new ArrayList<>();
    long lastTime = 0;

    /**
     * The first call creates the chart's only LineDataSet; later calls just swap in values. The
     * count and range arguments are not read.
     */
    private void updateChartData(int count, float range) {
        // Reuses the data set at index 0 when chart data already exists, so styling is applied
        // only once.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            lineDataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            lineDataSet.setValues(values);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {

            // The label is never shown because the legend is disabled in setupChart.
            lineDataSet = new LineDataSet(values, "DataSet 1");
            // Cubic Bezier with intensity 0.01 draws a slightly smoothed white line with no
            // circles or fill.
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

            LineData data = new LineData(lineDataSet);
            data.setValueTypeface(typeface);
            data.setValueTextSize(9f);
            // Per-point value labels are hidden, so the text size and typeface above have no
            // visible effect.
            data.setDrawValues(false);
            lineChart.setData(data);
        }
    }

    /**
     * Charts the series at selectedIndex from a copy of drawItems. It reuses the data set made by
     * updateChartData and moves the X axis so the last points stay in view.
     */
    private void updateSelectedChart() {

        drawItemsSnapshot.clear();
        drawItemsSnapshot.addAll(drawItems);

        // A selectedIndex past this callback's series charts nothing, as no item is marked then.
        if (selectedIndex < drawItemsSnapshot.size()) {
            // lineChart.getData() must already exist here, and it is created by updateChartData,
            // which runs from onProgressChanged.
            values = drawItemsSnapshot.get(selectedIndex).getEntries();

            // A series with no entries leaves the chart as it was.
            if (values != null && values.size() > 0) {
                int index = drawItemsSnapshot.get(selectedIndex).getIndex();
                lineDataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
                lineDataSet.setValues(values);
                lineChart.getData().notifyDataChanged();
                lineChart.notifyDataSetChanged();
                // The minimum trails the newest index by 60, leaving room for about the last 60
                // points. Example: index 75 sets the minimum to 15. The maximum is left to the
                // chart's automatic range.
                lineChart.getXAxis().setAxisMinimum(index - 60);
                lineChart.invalidate();
            }
        }
    }

    /**
     * Returns labels in rotation and ignores the axis value. The counter persists across draws, so
     * the labels stay aligned only while the axis asks for exactly four labels per pass. It needs
     * at least four labels.
     */
    public class CategoryAxisFormatter implements IAxisValueFormatter {
        private List<String> labels;
        /**
         * Starts at 0, so the first call returns the first label.
         */
        private int index;

        public CategoryAxisFormatter(List<String> labels) {
            this.labels = labels;
        }

        /**
         * Example: calls one to four return labels 0 to 3, and the fifth call wraps back to label
         * 0.
         */
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // cycles through the four labels on each call
            index++;
            // After the increment, the index runs 1 to 4, and labels.get(index - 1) reads
            // positions 0 to 3.
            if (index > 4) {
                index = 1;
            }
            return labels.get(index - 1);
        }
    }

    /**
     * True when this card is the data subscription. It is checked before RXLEV points are added.
     */
    private boolean isDefaultDataSim() {
        return defaultDataId == subId;
    }


    /**
     * 0 until updateSimInfo matches a carrier name; then 1, 2 or 3. refreshCellInfo processes GSM
     * and LTE cells only for 1 and 2.
     */
    private int operatorType = 0;
    /**
     * Rebuilds the neighbour list from the cell list delivered to onCellInfoChanged. Unlike
     * refreshCellInfo, it has no operatorType or data-card condition for neighbour rows and adds
     * no header before GSM rows. Bound views are checked for null throughout. isFirstLte acts as a
     * local one-shot flag; isFirstGsm is not read.
     */
    @SuppressLint("NewApi")
    private void updateCellInfos(List<CellInfo> cellInfos,
                                 Boolean isFirstGsm,
                                 Boolean isFirstLte) {
        // Cleared and notified before refilling; the adapter is notified again after the loop.
        datas.clear();
        neighborhoodAdapter.notifyDataSetChanged();

        for (CellInfo cellInfo : cellInfos) {
            if (cellInfo instanceof CellInfoGsm) {
                CellSignalStrengthGsm strengthGsm = ((CellInfoGsm) cellInfo).getCellSignalStrength();
                int strengthGsmDbm = strengthGsm.getDbm();
                // The threshold here is -150, so raw values of −18 and above are converted.
                // Example: raw −10 becomes −133, while raw −51 would give −215 and is kept.
                int converted = (strengthGsmDbm * 2 - 113);
                if (converted > -150) {
                    strengthGsmDbm = converted;
                }

                BoxLogger.errorWithTag(TAG, "rssi ===" + strengthGsmDbm);
                int lac = ((CellInfoGsm) cellInfo).getCellIdentity().getLac();
                int ci = ((CellInfoGsm) cellInfo).getCellIdentity().getCid();
                int bsic = ((CellInfoGsm) cellInfo).getCellIdentity().getBsic();
                int arfcn = ((CellInfoGsm) cellInfo).getCellIdentity().getArfcn();
                boolean isRegGsm = ((CellInfoGsm) cellInfo).isRegistered();
                // A registered GSM cell goes into the non-default-card block only while the first
                // card carries data; otherwise it becomes a neighbour row.
                if (isRegGsm && defaultDataId == firstSubId) {
                    // Bound views are null-checked because unbinder.unbind() in onDestroyView sets
                    // them to null.
                    if (llServiceCommunity != null) {
                        llServiceCommunity.setVisibility(View.GONE);
                    }
                    if (tvNotServiceCommunity != null) {
                        tvNotServiceCommunity.setVisibility(View.GONE);
                    }
                    if (llNotDataCard != null) {
                        llNotDataCard.setVisibility(View.VISIBLE);
                    }
                    if (llSimDetalsInfo2 != null) {
                        llSimDetalsInfo2.setVisibility(View.VISIBLE);
                    }
                    if (tvNetworkType != null) {
                        tvNetworkType.setText(networkType);
                    }
                    if (tvCellType != null) {
                        tvCellType.setText(networkName);
                    }

                    if (tvNotDefaultLac != null) {
                        tvNotDefaultLac.setText("" + lac);
                    }
                    if (tvNotDefaultCi != null) {
                        tvNotDefaultCi.setText("" + ci);
                    }
                    if (tvNotDefaultBsic != null) {
                        tvNotDefaultBsic.setText("" + bsic);
                    }
                    if (tvNotDefaultBand != null) {
                        tvNotDefaultBand.setText("");
                    }
                    if (tvNotDefaultArfcn != null) {
                        tvNotDefaultArfcn.setText("" + arfcn);
                    }
                    if (tvNotDefaultFrequency != null) {
                        tvNotDefaultFrequency.setText("");
                    }
                } else {
                    // Every unregistered GSM cell, and a registered one while the first card is
                    // not the data card, becomes a row here.
                    NeighborItem item = new NeighborItem(4);
                    item.setLac(lac <valueLimit ? "" + lac : "--");
                    item.setCi(ci < valueLimit ? "" + ci : "--");
                    // RSSI shows "--" only at or above valueLimit, unlike refreshCellInfo's -112
                    // floor.
                    item.setGsmRssi(strengthGsmDbm < valueLimit ? "" + strengthGsmDbm : "--");
                    item.setArfcn(arfcn < valueLimit ? "" + arfcn : "--");
                    item.setBsic(bsic < valueLimit ? "" + bsic : "--");

                    item.setGsmBand("");
                    datas.add(item);
                }
                // The point is added to the RXLEV series, but this method does not push it into
                // drawItems or redraw the chart.
                if (isRegGsm && !isDefaultDataSim() && subId != -1) {
                    rxlevSeriesList.clear();
                    if (rxlevSeries == null) {
                        rxlevSeries = new SignalSeries();
                        rxlevSeries.setName("RXLEV");
                        rxlevSeries.setEntries(rxlevEntries);
                    }
                    if (strengthGsmDbm != 0 && strengthGsmDbm != -1 && strengthGsmDbm < valueLimit) {
                        rxlevSeries.setValue("" + strengthGsmDbm);
                        rxlevSeries.setIndex(rxlevSeries.getIndex() + 1);
                        rxlevEntries.add(new Entry(rxlevSeries.getIndex(), strengthGsmDbm));
                        rxlevSeriesList.add(rxlevSeries);
                    }
                }


                    strengthGsmDbm = strengthGsm.getDbm();
                    BoxLogger.errorWithTag(TAG, "cellSignalStrengthGsm" + strengthGsm.toString());

            } else if (cellInfo instanceof CellInfoCdma) {
                CellSignalStrengthCdma strengthCdma = ((CellInfoCdma) cellInfo).getCellSignalStrength();
                int strengthCdmaDbm = strengthCdma.getDbm();
                BoxLogger.errorWithTag(TAG, "cellSignalStrengthCdma" + strengthCdma.toString());
            } else if (cellInfo instanceof CellInfoWcdma) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    CellSignalStrengthWcdma strengthWcdma = ((CellInfoWcdma) cellInfo).getCellSignalStrength();
                    int strengthWcdmaDbm = strengthWcdma.getDbm();
                    BoxLogger.errorWithTag(TAG, "getCellIdentity" + ((CellInfoWcdma) cellInfo).getCellIdentity().toString());
                    BoxLogger.errorWithTag(TAG, "cellSignalStrengthWcdma" + strengthWcdma.toString());
                }


            } else if (cellInfo instanceof CellInfoLte) {
                // If the reflective field read below fails, the exception skips this whole cell,
                // including its serving or neighbour row.
                CellSignalStrengthLte strengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                try {
                    // raw LTE signal strength is only available through the hidden field
                    Field fieldLte = strengthLte.getClass().getDeclaredField("mSignalStrength");
                    fieldLte.setAccessible(true);
                    // This value is used only for the neighbour RSSI text.
                    int value = (Integer) fieldLte.get(strengthLte);
                    int earfcn = ((CellInfoLte) cellInfo).getCellIdentity().getEarfcn();//LTE  eARFCN  范围是0~65535

                    int pci = ((CellInfoLte) cellInfo).getCellIdentity().getPci();
                    int rsrp = strengthLte.getRsrp();

                    int rsrq = strengthLte.getRsrq();
                    int rssnr = strengthLte.getRssnr();
                    int timingAdvance = strengthLte.getTimingAdvance();
                    boolean isReg = ((CellInfoLte) cellInfo).isRegistered();

                    // Any registered LTE cell fills the serving block here, whichever card carries
                    // data. Band is set to "0".
                    if (isReg) {

                        String tac = ((CellInfoLte) cellInfo).getCellIdentity().getTac() + "";
                        String eci = ((CellInfoLte) cellInfo).getCellIdentity().getCi() + "";

                        if (llSimDetalsInfo2 != null) {
                            llSimDetalsInfo2.setVisibility(View.VISIBLE);
                        }
                        if (llServiceCommunity != null) {
                            llServiceCommunity.setVisibility(View.VISIBLE);
                        }
                        if (tvNotServiceCommunity != null) {
                            tvNotServiceCommunity.setVisibility(View.GONE);
                        }
                        if (llNotDataCard != null) {
                            llNotDataCard.setVisibility(View.GONE);
                        }
                        if (tvNetworkType != null) {
                            tvNetworkType.setText(networkType);
                        }
                        if (tvCellType != null) {
                            tvCellType.setText(networkName);
                        }
                        if (tvDefaultDataCardTac != null) {
                            tvDefaultDataCardTac.setText("" + tac);
                        }
                        if (tvDefaultDataCardPci != null) {
                            tvDefaultDataCardPci.setText("" + pci);
                        }
                        if (tvDefaultDataCardEci != null) {
                            tvDefaultDataCardEci.setText("" + eci);
                        }
                        if (tvDefaultDataCardEarfcn != null) {
                            tvDefaultDataCardEarfcn.setText("" + earfcn);
                        }
                        if (tvDefaultDataCardFrequency != null) {
                            tvDefaultDataCardFrequency.setText("");
                        }
                        if (tvDefaultDataCardBand != null) {
                            tvDefaultDataCardBand.setText("0");
                        }
                    } else {
                        // isFirstLte works as a one-shot flag, so the LTE header item is
                        // added only before the first LTE neighbour.
                        if (isFirstLte) {
                            isFirstLte = false;
                            NeighborItem header = new NeighborItem(1);
                            datas.add(header);
                        }
                        // Band is set to "0" for each LTE neighbour row.
                        NeighborItem neighborItem = new NeighborItem(3);
                        neighborItem.setLteBand("0");
                        neighborItem.setEarfcn("" + earfcn);
                        neighborItem.setPci("" + pci);
                        neighborItem.setRsrp("" + rsrp);
                        neighborItem.setRsrq("" + rsrq);
                        // A raw value of −113 shows "--"; any other value is shown as it is.
                        neighborItem.setLteRssi(value == -113 ? "--" : value + "");

                        datas.add(neighborItem);
                    }

                } catch (Exception e)

                {
                    e.printStackTrace();
                }


            }
        }

        // Each view is null-checked because this may run after onDestroyView has released the
        // bindings.
        if (tvNotNeighborhood != null) {
            tvNotNeighborhood.setVisibility(datas.size() > 0 ? View.GONE : View.VISIBLE);
        }
        if (rvList != null) {
            rvList.setVisibility(datas.size() > 0 ? View.VISIBLE : View.GONE);
        }

        if (neighborhoodAdapter != null) {
            neighborhoodAdapter.notifyDataSetChanged();
        }
    }


}
