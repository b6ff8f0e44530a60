/*
 * Runs a network speed test screen: a button starts a download test and then an upload test
 * against a server chosen from a list fetched over the network, and shows the live speed on a
 * rotating gauge, two line charts and ping figures. Progress arrives as SpeedResult events on the
 * main thread through EventBus, and each event's state value picks which part of the UI to update.
 * When the download phase ends, a delayed message starts the upload tester on the same
 * SpeedResult. The server-list event and onResume share one rule for choosing the current server,
 * either from a saved choice or from an automatic pick. When the upload finishes, another delayed
 * message opens the results screen with the averages and the last signal reading.
 */
package com.dalvetix.accurate.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lannoto.BaseApp;
import com.lannoto.test.bean.SpeedResult;
import com.lannoto.speedtest.UploadSpeedTester;
import com.lannoto.speedtest.DownloadSpeedTester;
import com.lannoto.speedtest.DownloadSpeedTester2;
import com.lannoto.log.BoxLogger;
import com.lannoto.util.FlowFormatter;
import com.lannoto.util.NetworkType;
import com.lannoto.net.http.entity.BroadbandAccessRspBean;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.activity.MyApplication;
import com.dalvetix.accurate.activity.ServerSettingActivity;
import com.dalvetix.accurate.activity.SpeedResultsActivity;
import com.dalvetix.accurate.api.event.BroadbandAccessEvent;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.util.signal.PhoneSignalMonitor;
import com.dalvetix.accurate.network.listener.SpeedCallback;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.util.DataFormatUtil;
import com.dalvetix.accurate.util.NetworkUtil;
import com.dalvetix.accurate.util.SharedPrefsUtils;
import com.dalvetix.accurate.util.ToastUtils;
import com.dalvetix.accurate.view.ColorArcProgressBar;
import com.dalvetix.accurate.view.MyDanceTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetworkSpeedFragment extends Fragment {
    /**
     * Message codes read by handler: 0 toggles the test, 1 opens the results screen, 2 starts the
     * upload phase.
     */
    private static final int SPEED_CHANGE_NET = 0;
    private static final int SPEED_OPEN_NET = 2;
    private static final int SPEED_PAGER = 1;
    /**
     * Server the next test runs against. It is set by onResume and by the server-list event, read
     * when a test starts, and stays null while no server could be chosen.
     */
    private BroadbandAccessRspBean.Resource currentResource;
    private BroadbandAccessRspBean broadbandAccessRsp;
    @BindView(R.id.iv_index)
    ImageView ivIndex;
    @BindView(R.id.tv_upload_speed)
    MyDanceTextView tvUploadSpeed;
    @BindView(R.id.tv_phone_signal_dbm)
    TextView tvPhoneSignalDbm;
    @BindView(R.id.tv_download_speed)
    MyDanceTextView tvDownloadSpeed;
    @BindView(R.id.lc_line_download)
    LineChart lcLineDownload;
    @BindView(R.id.tv_phone_signal_name)
    TextView tvPhoneSignalName;
    @BindView(R.id.lc_line_upload)
    LineChart lcLineUpload;
    @BindView(R.id.tv_jitter_rate)
    TextView tvJitterRate;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_ping_loss)
    TextView tvPingLoss;
    @BindView(R.id.bt_test)
    Button btTest;
    @BindView(R.id.tv_ping_delay)
    TextView tvPingDelay;
    @BindView(R.id.tv_servername)
    TextView tvServername;
    @BindView(R.id.cv_index)
    ColorArcProgressBar cvIndex;
    @BindView(R.id.iv_index_cir)
    ImageView ivIndexCir;
    @BindView(R.id.dtv_speed)
    MyDanceTextView dtvSpeed;
    @BindView(R.id.iv_updown)
    ImageView ivUpdown;
    @BindView(R.id.iv_up)
    ImageView ivUp;
    @BindView(R.id.iv_down)
    ImageView ivDown;
    @BindView(R.id.tv_title_ping)
    TextView tvTitlePing;
    @BindView(R.id.tv_doudong)
    TextView tvDouDong;
    @BindView(R.id.tv_title_loss)
    TextView tvTitleLoss;
    @BindView(R.id.tv_title_down)
    TextView tvTitleDown;
    @BindView(R.id.tv_title_up)
    TextView tvTitleUp;
    Unbinder unbinder;//fragment framgent建立和注销挂载绑定关系
    /**
     * Provinces from the latest successful server-list event. It is null until that event arrives,
     * and while it is null pickResource returns null and containsResource returns false.
     */
    private List<BroadbandAccessRspBean.Provice> provinceList;
    private UploadSpeedTester uploadTester;
    private DownloadSpeedTester downloadTester;
    /**
     * Starts at -54 because speedToAngle maps a speed of 0 to -54, so the first animation begins
     * where the needle rests. Each rotateGauge run animates from this value and then stores its
     * end angle.
     */
    private long lastAngle = -54; // 上一次仪表盘指针的角度
    /**
     * Built when a test starts and handed to the download tester, then reused by the upload
     * tester, so both phases fill the same object.
     */
    private SpeedResult speedResult;
    private boolean testStopped = false;
    private Animation iconAnimation;
    private Animation titleAnimation;
    /**
     * Download maximum and the two averages, saved at the end of each phase and passed to the
     * results screen truncated to int.
     */
    float maxDownloadSpeed;//download highspeed
    float avgDownloadSpeed;
    float avgUploadSpeed;
    /**
     * Recorded when the upload finishes and read by openResultsActivity a second later.
     */
    int networkType;
    /**
     * Latest strength from the signal listener, passed to the results screen.
     */
    int signalDbm;
    private PhoneSignalMonitor signalMonitor;
    /**
     * True from the moment a test starts until it finishes, fails or is stopped. rotateGauge and
     * the per-sample updates in onEvent act only while it is set.
     */
    private boolean isTestRunning = false;
    /**
     * Lets the very first rotateGauge call run before any test; after that call it stays false.
     */
    private boolean isGaugeInitial = true;
    /**
     * Number of x positions on both charts; both axes run from 1 to this value.
     */
    private int chartPointCount = 11;
    /**
     * Per-sample speeds in megabits for the running test, cleared at each start. The chart entries
     * are rebuilt from these lists on every event.
     */
    private List<Float> downloadSpeeds = new ArrayList();
    private List<Float> uploadSpeeds = new ArrayList();
    private List<Entry> downloadEntries = new ArrayList<>();
    private List<Entry> uploadEntries = new ArrayList<>();

    /**
     * Runs delayed steps on the main thread. Its pending messages are removed in onDestroy so none
     * of them fire after the fragment is gone.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SPEED_CHANGE_NET) {
                startOrStopTest();
            } else if (msg.what == SPEED_PAGER) {
                openResultsActivity();
            } else if (msg.what == SPEED_OPEN_NET) {
                // Marks the shared result as the upload phase before the upload tester starts on
                // it. This runs one second after the download-finish event posted it, so the views
                // are null-checked in case they were unbound in the meantime.
                speedResult.setIsUpload(true);
                uploadTester = new UploadSpeedTester();
                uploadTester.startTest(speedResult);
                if (ivUp != null) {
                    ivUp.setAlpha(1f);
                    ivUp.startAnimation(iconAnimation);
                }
                if (tvTitleUp != null) {
                    tvTitleUp.setAlpha(1f);
                    tvTitleUp.startAnimation(titleAnimation);
                }
            }
        }
    };
    /**
     * Single-worker pool whose queue holds at most 100 tasks. Under the default rejection policy,
     * a task offered while the queue is full throws RejectedExecutionException.
     */
    BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(100);
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, queue);


    /**
     * Dims every phase icon and title to half opacity and stops its pulse. It is called at
     * creation, between phases, and on finish, failure and stop; the active phase's views are then
     * raised to full opacity and animated again.
     */
    private void resetIndicators() {
        ivUpdown.setAlpha(.5f);
        ivUpdown.clearAnimation();//本界面上的动画
        ivUp.setAlpha(.5f);//控件设置透明度
        ivUp.clearAnimation();//控件上的动画全部清除
        ivDown.setAlpha(.5f);
        ivDown.clearAnimation();
        tvTitlePing.setAlpha(.5f);
        tvTitlePing.clearAnimation();
        tvDouDong.setAlpha(.5f);
        tvDouDong.clearAnimation();
        tvTitleLoss.setAlpha(.5f);
        tvTitleLoss.clearAnimation();
        tvTitleDown.setAlpha(.5f);
        tvTitleDown.clearAnimation();
        tvTitleUp.setAlpha(.5f);
        tvTitleUp.clearAnimation();
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before the signal monitor, listeners and charts use them. EventBus
        // registration comes before fetchBroadbandAccess so the server-list reply, delivered as an
        // event, finds this subscriber.
        View view = inflater.inflate(R.layout.fragment_network_speed, container, false);
        unbinder = ButterKnife.bind(this, view);
        initSignalMonitor();
        EventBus.getDefault().register(this);
        btTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOrStopTest();//开始测试或停止测试
            }
        });
        initCharts();
        // This first call runs even though no test is active, because isGaugeInitial is still
        // true; it places the needle at the zero-speed angle.
        rotateGauge(0);
        tvServername.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //给一段文字加下划线
        tvServername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServerSettingActivity.class);
                startActivity(intent);
            }
        });
        SpeedApiHelper.fetchBroadbandAccess();
        // One Animation instance is shared by several icons and is started on more than one view
        // at once in the start and download paths.
        iconAnimation = new AlphaAnimation(1.5F, 0.5F); //新建一个动画，透明度从1.5到0.5
        iconAnimation.setDuration(750L); // 多少时间执行完毕
        iconAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Repeats in reverse without end, so the pulse runs until clearAnimation is called.
        iconAnimation.setRepeatCount(Animation.INFINITE);
        iconAnimation.setRepeatMode(Animation.REVERSE);

        titleAnimation = new AlphaAnimation(1.5F, 0.5F);
        titleAnimation.setDuration(750L);
        titleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        titleAnimation.setRepeatCount(Animation.INFINITE);
        titleAnimation.setRepeatMode(Animation.REVERSE);
        // Leaves every phase indicator dimmed until a test activates one.
        resetIndicators();//重置各个说明
        return view;
    }


    /**
     * 初始化下载速度折线图lc_line_download
     */
    public void initDownloadChart() {
        // Puts the download chart in its idle look: no touch, borders, legend, description, labels
        // or grid lines, and a flat line drawn until real samples arrive. resetTestUi calls it
        // again to clear the previous run.
        lcLineDownload.setDrawBorders(false); //去掉四周边框
        lcLineDownload.setTouchEnabled(false); //触摸点击
        lcLineDownload.setDragEnabled(false); //拖动手势是否可用
        lcLineDownload.setScaleEnabled(false); //缩放

        YAxis rightAxisDownload = lcLineDownload.getAxisRight();
        rightAxisDownload.setEnabled(false); //去掉右侧Y轴
        YAxis leftAxisDownload = lcLineDownload.getAxisLeft(); //获取左侧Y轴
        leftAxisDownload.setEnabled(true);
        leftAxisDownload.setLabelCount(8, true);
        leftAxisDownload.setDrawGridLines(false);

        leftAxisDownload.setDrawAxisLine(false);
        leftAxisDownload.setDrawLabels(false);

        XAxis xAxisDownload = lcLineDownload.getXAxis();
        // The x range from 1 to chartPointCount matches the entries built in onEvent, whose x
        // values start at 1.
        xAxisDownload.setAxisMinimum(1f);
        xAxisDownload.setAxisMaximum(chartPointCount);
        xAxisDownload.setLabelCount(chartPointCount, true);
        xAxisDownload.setGranularity(chartPointCount);

        xAxisDownload.setDrawGridLines(false);
        xAxisDownload.setDrawLabels(false);
        xAxisDownload.setDrawAxisLine(false);

        Description descDownload = new Description();
        descDownload.setEnabled(false); //自定义描述
        lcLineDownload.setDescription(descDownload);

        Legend legend = lcLineDownload.getLegend();
        legend.setEnabled(false);
        lcLineDownload.setScaleEnabled(false); //缩放
        List<Entry> emptyList = new ArrayList<>();
        // Twelve points at a constant height of 5 form the flat idle line that drawChart later
        // replaces.
        for (int i = 0; i < 12; i++) {
            emptyList.add(new Entry(i, 5f));
        }
        LineDataSet emptySet = new LineDataSet(emptyList, null);
        emptySet.setDrawFilled(false);
        emptySet.setDrawCircles(false);
        emptySet.setColor(Color.parseColor("#ff2469DC"));
        LineData emptyData = new LineData(emptySet);
        emptyData.setDrawValues(false);
        lcLineDownload.setData(emptyData);
        lcLineDownload.invalidate();
    }

    /**
     * Same idle setup as the download chart, differing only in line colour.
     */
    public void initUploadChart() {
        lcLineUpload.setDrawBorders(false); //去掉四周边框
        lcLineUpload.setTouchEnabled(false); //触摸点击
        lcLineUpload.setDragEnabled(false); //拖动手势是否可用
        lcLineUpload.setScaleEnabled(false); //缩放

        YAxis rightAxisUpload = lcLineUpload.getAxisRight();
        rightAxisUpload.setEnabled(false); //去掉右侧Y轴
        YAxis leftAxisUpload = lcLineUpload.getAxisLeft(); //获取左侧Y轴
        leftAxisUpload.setEnabled(true);
        leftAxisUpload.setLabelCount(8, true);
        leftAxisUpload.setDrawGridLines(false);

        leftAxisUpload.setDrawAxisLine(false);
        leftAxisUpload.setDrawLabels(false);

        XAxis xAxisUpload = lcLineUpload.getXAxis();
        xAxisUpload.setAxisMinimum(1f);
        xAxisUpload.setAxisMaximum(chartPointCount);
        xAxisUpload.setLabelCount(chartPointCount, true);
        xAxisUpload.setGranularity(chartPointCount);

        xAxisUpload.setDrawGridLines(false);
        xAxisUpload.setDrawLabels(false);
        xAxisUpload.setDrawAxisLine(false);

        Description descUpload = new Description();
        descUpload.setEnabled(false); //自定义描述
        lcLineUpload.setDescription(descUpload);

        Legend legend = lcLineUpload.getLegend();
        legend.setEnabled(false);
        lcLineUpload.setScaleEnabled(false); //缩放
        List<Entry> emptyList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            emptyList.add(new Entry(i, 5f));
        }
        LineDataSet emptySet = new LineDataSet(emptyList, null);
        emptySet.setDrawFilled(false);
        emptySet.setDrawCircles(false);
        emptySet.setColor(Color.parseColor("#ffBB99FD"));
        LineData emptyData = new LineData(emptySet);
        emptyData.setDrawValues(false);
        lcLineUpload.setData(emptyData);
        lcLineUpload.invalidate(); //刷新折线图
    }

    /**
     * Resets both charts to their flat idle line. It is called on creation and from resetTestUi at
     * every start and stop.
     */
    public void initCharts() {
        initDownloadChart();
        initUploadChart();
    }


    /**
     * @param lineChart lc_line_download / lc_line_upload
     * @param entries   the value of y-axis
     */
    private void drawChart(LineChart lineChart, List<Entry> entries) {
        // The y axis is pinned to the lowest and highest plotted value so the line fills the chart
        // height; for example, entries 12, 18 and 15 give an axis from 12 to 18.
        float max = maxValue(entries);
        float min = minValue(entries);
        YAxis leftAxis = lineChart.getAxisLeft();    //获取左边s上Y轴
        leftAxis.setAxisMinimum(min); //最小值
        leftAxis.setAxisMaximum(max);  //最大值
        LineDataSet dataSet = new LineDataSet(entries, null);
        dataSet.setDrawFilled(true);
        dataSet.setDrawCircles(false);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER); //圆滑线
        // The chart's view id picks the colour and fill drawable, so any chart other than the
        // download one gets the upload styling.
        if (lineChart.getId() == R.id.lc_line_download) {
            dataSet.setColor(Color.parseColor("#ff2469DC"));
            dataSet.setFillDrawable(ContextCompat.getDrawable(getActivity(),
                    R.drawable.shape_light_blue_fillcolor));
        } else {
            dataSet.setColor(Color.parseColor("#ffBB99FD"));
            dataSet.setFillDrawable(ContextCompat.getDrawable(getActivity(),
                    R.drawable.shape_canary_yellow_fillcolor));
        }
        LineData lineData = new LineData(dataSet); //将折线添加到线条
        lineData.setDrawValues(false);
        lineChart.setData(lineData);
        lineChart.invalidate(); //刷新折线图
    }

    /**
     * 最大值
     */
    public float maxValue(List<Entry> entries) {
        // Returns 0 for an empty list; otherwise it scans from the first entry for the largest y.
        // For example, y values 3, 9 and 4 give 9.
        try {
            int size = entries.size();
            float max = 0;
            if (size >= 1) {
                max = entries.get(0).getY();
                for (int i = 0; i < size; i++) {
                    float value = entries.get(i).getY();
                    max = value > max ? value : max;
                }
            }
            return max;
        } catch (Exception e) {
            throw e;
        }
    }

    public float minValue(List<Entry> entries) {
        // Same scan for the smallest y: an empty list gives 0, and y values 3, 9 and 4 give 3.
        try {
            int size = entries.size();
            float min = 0;
            if (size >= 1) {
                min = entries.get(0).getY();
                for (int i = 0; i < size; i++) {
                    float value = entries.get(i).getY();
                    min = min > value ? value : min;
                }
            }
            return min;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; EventBus stays registered until onDestroy.
        unbinder.unbind();
    }


    /**
     * Animates the needle from lastAngle to the angle for the given speed and sets the arc to
     * angle + 54, which shifts the angle range -54..234 onto 0..288. The call is skipped when no
     * test runs, except for the very first call. In the start path resetTestUi runs before
     * isTestRunning is set, so that reset leaves the needle where it is. In the stop path the flag
     * is cleared afterwards, so the needle does return to zero.
     */
    protected void rotateGauge(double speed) {
        // 初始化时可以触发旋转动画，或者正在测试中可以触发旋转动画，两个条件只要满足一个就可以执行旋转动画
        if (isTestRunning || isGaugeInitial) {
            isGaugeInitial = false;
            AnimationSet animationSet;
            animationSet = new AnimationSet(true); // 视觉效果的集合
            int angle = speedToAngle(speed); //换算下载度数角度
            Log.i("测试", "begin:" + lastAngle + "end:" + angle);
            // The pivot is given relative to the image's own width and height. The duration is
            // taken from DownloadSpeedTester2.tickMillis.
            RotateAnimation rotateAnimation = new RotateAnimation(lastAngle, angle,
                    Animation.RELATIVE_TO_SELF, 1.3224f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(DownloadSpeedTester2.tickMillis);
            // Fill-after keeps the needle at its end angle; without it the image would snap back
            // to its layout rotation when each animation ends.
            rotateAnimation.setFillEnabled(true);//是否应用到动画结束时的状态
            rotateAnimation.setFillAfter(true);//是否保持动画纸结束时的状态
            animationSet.addAnimation(rotateAnimation); //视觉效果
            animationSet.setFillAfter(true);  //是否保持执行目标动画后的状态
            ivIndex.startAnimation(animationSet); //动画转指针
            cvIndex.setCurrentValues(angle + 54);
            lastAngle = angle;  // 更新上一次仪表盘指针的角度
        }
    }


    // 分段把速度换算成仪表盘指针角度
    public int speedToAngle(double speed) {
        // Callers pass the tester speed multiplied by 8. Eight bands of 36 degrees each run from
        // -54 at zero up to 234, with band edges at 10, 25, 50, 100, 150, 300, 500 and 1000
        // ×1024×1024. For example, 5×1024×1024 is half of the first band and gives 0.5×36−54 =
        // −36, while 75×1024×1024 gives (25/50)×36+54 = 72. Speeds above the last band return 234,
        // and the int cast truncates toward zero.
        int angle;
        // The largest integer product, 1000×1024×1024 = 1,048,576,000, stays below
        // Integer.MAX_VALUE, so none of these bounds overflow.
        if (speed >= 0 && speed <= 10 * 1024 * 1024) {
            angle = (int) ((speed / (10f * 1024 * 1024)) * 36 - 54);
        } else if (speed > 10 * 1024 * 1024 && speed <= 25 * 1024 * 1024) {
            angle = (int) (((speed - 10f * 1024 * 1024) / (15f * 1024 * 1024)) * 36 - 18);
        } else if (speed > 25 * 1024 * 1024 && speed <= 50 * 1024 * 1024) {
            angle = (int) (((speed - 25f * 1024 * 1024) / (25f * 1024 * 1024)) * 36 + 18);
        } else if (speed > 50 * 1024 * 1024 && speed <= 100 * 1024 * 1024) {
            angle = (int) (((speed - 50f * 1024 * 1024) / (50f * 1024 * 1024)) * 36 + 54);
        } else if (speed > 100 * 1024 * 1024 && speed <= 150 * 1024 * 1024) {
            angle = (int) (((speed - 100f * 1024 * 1024) / (50f * 1024 * 1024)) * 36 + 90);
        } else if (speed > 150 * 1024 * 1024 && speed <= 300 * 1024 * 1024) {
            angle = (int) (((speed - 150f * 1024 * 1024) / (150f * 1024 * 1024)) * 36 + 126);
        } else if (speed > 300 * 1024 * 1024 && speed <= 500 * 1024 * 1024) {
            angle = (int) (((speed - 300f * 1024 * 1024) / (200f * 1024 * 1024)) * 36 + 162);
        } else if (speed > 500 * 1024 * 1024 && speed <= 1000 * 1024 * 1024) {
            angle = (int) (((speed - 500f * 1024 * 1024) / (500f * 1024 * 1024)) * 36 + 198);
        } else {
            angle = 234;
        }
        return angle;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-chooses the server each time the screen returns, for example from server settings,
        // but never during a test. With the default flag on, pickResource decides. Otherwise the
        // saved choice for the current network type is used: type 1 reads the Wi-Fi key and any
        // other type reads the mobile key. A saved choice missing from a loaded list is removed
        // from preferences and replaced by an automatic pick. Before the list has loaded, the
        // saved choice is kept without a check.
        if (!isTestRunning) {
            if ((boolean) SharedPrefsUtils.getPreference(getActivity(), AppConstants.SYSTEM_INFO_CACHE_KEY, AppConstants.SELECTED_SERVER_DEFAULT_KEY, false)) {
                currentResource = pickResource(provinceList);
            } else {
                BroadbandAccessRspBean.Resource resource = null;
                if (NetworkType.getNetworkType(BaseApp.getInstance()) == 1) {
                    resource = SharedPrefsUtils.getSerializable(getActivity(), AppConstants.SYSTEM_INFO_CACHE_KEY, AppConstants.SELECTED_SERVER_WIFI_KEY);
                } else {
                    resource = SharedPrefsUtils.getSerializable(getActivity(), AppConstants.SYSTEM_INFO_CACHE_KEY, AppConstants.SELECTED_SERVER_MOBILE_KEY);
                }
                if (resource != null) {
                    if (provinceList != null && !containsResource(resource)) {
                        resource = pickResource(provinceList);
                        if (NetworkType.getNetworkType(BaseApp.getInstance()) == 1) {
                            SharedPrefsUtils.removePreference(getActivity(), AppConstants.SYSTEM_INFO_CACHE_KEY, AppConstants.SELECTED_SERVER_WIFI_KEY);
                        } else {
                            SharedPrefsUtils.removePreference(getActivity(), AppConstants.SYSTEM_INFO_CACHE_KEY, AppConstants.SELECTED_SERVER_MOBILE_KEY);
                        }
                    }
                    currentResource = resource;
                } else {
                    currentResource = pickResource(provinceList);
                }
            }
            // When no server could be chosen, the label shows a fixed message, and starting a test
            // then shows a failure toast and refetches the list.
            if (currentResource != null) {
                tvServername.setText(currentResource.getS_name());
            } else {
                tvServername.setText("暂无服务器");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistering here and dropping pending messages stops a delayed upload start or results
        // page from firing after the fragment is gone.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns the needle, the three speed readouts, the ping figures and both charts to their zero
     * state, and hides the status line.
     */
    private void resetTestUi() {
        rotateGauge(0); //跑道动画0开始
        showSpeedText(tvUploadSpeed, "0.00");
        showSpeedText(tvDownloadSpeed, "0.00");
        showSpeedText(dtvSpeed, "0.00");
        tvPingDelay.setText("-ms");
        tvPingLoss.setText("-%");
        tvJitterRate.setText("-ms");
        initCharts();

        tvState.setVisibility(View.INVISIBLE);
    }

    /**
     * 选择服务器 选择顺序：运营商，省份 城市 区县；每一级有两个及以上时取第二个，否则取第一个
     *
     * @return 资源
     */
    public BroadbandAccessRspBean.Resource pickResource(List<BroadbandAccessRspBean.Provice> provices) {
        // Narrows all resources step by step to those matching BaseApp.ipInfo's operator, then
        // province, city and county, and returns from the narrowest non-empty level, taking the
        // second entry when that level has two or more. For example, three operator matches with
        // none in the province return the second operator match. With no operator match or no
        // ipInfo, the first province's second resource (or its only one) is returned. A null or
        // empty list, or a first province without resources, gives null.
        List<BroadbandAccessRspBean.Resource> operatorChild = new ArrayList<>();
        List<BroadbandAccessRspBean.Resource> provinceChild = new ArrayList<>();
        List<BroadbandAccessRspBean.Resource> cityChild = new ArrayList<>();
        List<BroadbandAccessRspBean.Resource> countyChild = new ArrayList<>();
        if (provices != null && provices.size() > 0) {

            for (int i = 0; i < provices.size(); i++) {
                for (int j = 0; j < provices.get(i).getResources().size(); j++) {
                    // The ipInfo operator value is turned into its decimal string before it is
                    // compared with the resource's operator field.
                    if (BaseApp.ipInfo != null && BaseApp.ipInfo.getRet() != null
                            && provices.get(i).getResources().get(j).getS_operator().equals(Integer.toString(BaseApp.ipInfo.getRet().getC_operator()))) {
                        //当运营商相同时
                        operatorChild.add(provices.get(i).getResources().get(j));
                    }
                }
            }
            if (operatorChild.size() > 0) {
                for (int i = 0; i < operatorChild.size(); i++) {
                    if (BaseApp.ipInfo != null && BaseApp.ipInfo.getRet() != null
                            && operatorChild.get(i).getS_province().equals(BaseApp.ipInfo.getRet().getC_provice())) {
                        provinceChild.add(operatorChild.get(i));
                    }
                }
                if (provinceChild.size() > 0) {
                    for (int i = 0; i < provinceChild.size(); i++) {
                        if (BaseApp.ipInfo != null && BaseApp.ipInfo.getRet() != null
                                && provinceChild.get(i).getS_city().equals(BaseApp.ipInfo.getRet().getC_city())) {
                            cityChild.add(provinceChild.get(i));
                        }
                    }
                    if (cityChild.size() > 0) {
                        for (int i = 0; i < cityChild.size(); i++) {
                            // ipInfo needs no null check here, because cityChild can only be
                            // non-empty when ipInfo was set.
                            if (cityChild.get(i).getS_county().equals(BaseApp.ipInfo.getRet().getC_county())) {
                                countyChild.add(cityChild.get(i));
                            }
                        }
                        // A county match is preferred; when there is none, the pick falls back to
                        // the city list.
                        return countyChild.size() > 0 ? countyChild.get(countyChild.size() < 2 ? 0 : 1) :
                                cityChild.get(cityChild.size() < 2 ? 0 : 1);

                    } else {
                        return provinceChild.get(provinceChild.size() < 2 ? 0 : 1);
                    }
                } else {
                    return operatorChild.get(operatorChild.size() < 2 ? 0 : 1);
                }

            } else {
                if (provices.get(0).getResources().size() > 0) {
                    return provices.get(0).getResources().get(provices.get(0).getResources().size() < 2 ? 0 : 1);
                }
            }
        }
        return null;
    }

    /**
     * Sets the readout's next text, then animates to it over 1000 ms.
     */
    public void showSpeedText(MyDanceTextView view, String num) {
        BoxLogger.error("num===========" + num);
        view.setNextText(num);
        view.setDuration(1000);
        view.animateToText();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BroadbandAccessEvent event) {
        // Applies the same server-choice rule as onResume, except that the list has just been
        // assigned, so a saved choice is always checked against it. Failed responses leave the
        // list and the current server unchanged. This also runs during a test, but the running
        // test reads the server fields already copied into speedResult.
        if (event.isSuccess()) {//success 为true服务器有值
            broadbandAccessRsp = event.getResponse();
            provinceList = broadbandAccessRsp.getRet().getDatas();
            if ((boolean) SharedPrefsUtils.getPreference(getActivity(), AppConstants.SYSTEM_INFO_CACHE_KEY, AppConstants.SELECTED_SERVER_DEFAULT_KEY, false)) {
                currentResource = pickResource(provinceList);
            } else {
                BroadbandAccessRspBean.Resource resource = null;
                if (NetworkType.getNetworkType(BaseApp.getInstance()) == 1) {
                    resource = SharedPrefsUtils.getSerializable(getActivity(), AppConstants.SYSTEM_INFO_CACHE_KEY, AppConstants.SELECTED_SERVER_WIFI_KEY);
                } else {
                    resource = SharedPrefsUtils.getSerializable(getActivity(), AppConstants.SYSTEM_INFO_CACHE_KEY, AppConstants.SELECTED_SERVER_MOBILE_KEY);
                }
                if (resource != null) {
                    if (!containsResource(resource)) {
                        resource = pickResource(provinceList);
                        if (NetworkType.getNetworkType(BaseApp.getInstance()) == 1) {
                            SharedPrefsUtils.removePreference(getActivity(), AppConstants.SYSTEM_INFO_CACHE_KEY, AppConstants.SELECTED_SERVER_WIFI_KEY);
                        } else {
                            SharedPrefsUtils.removePreference(getActivity(), AppConstants.SYSTEM_INFO_CACHE_KEY, AppConstants.SELECTED_SERVER_MOBILE_KEY);
                        }
                    }
                    currentResource = resource;
                } else {
                    currentResource = pickResource(provinceList); //运营商对省份对市级对区县
                }
            }
            if (currentResource != null) { //currentResource不为空
                tvServername.setText(currentResource.getS_name());
            } else {
                tvServername.setText("暂无服务器");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public void onEvent(SpeedResult result) {
        // Events with msg_type 2 are skipped; the result built at test start carries msg_type 3.
        if (result.msg_type != 2) {

            Log.i("test", "MobileWirelessStateBean in .... getIsUpload= " + result.getIsUpload() + "  getIsFinish =" + result.isFinish + " state=" + result.getNow_state());
            // States 1 and 2 only update the status text, and state 1 also makes the status line
            // visible.
            if (result.getNow_state() == 1) {
                tvState.setVisibility(View.VISIBLE);

                tvState.setText(getResources().getString(R.string.in_dns));


            } else if (result.getNow_state() == 2) {

                tvState.setText(getResources().getString(R.string.in_tcping));

            } else if (result.getNow_state() == 6) {
                // The countdown shows 5 minus the elapsed seconds, so sec 2 shows 3. The button is
                // relabelled only while its text does not contain the start label, so events
                // arriving after a stop leave it alone. The signal listener is registered again on
                // each such event.
                int countdown = 5 - result.getSec();
                tvState.setText("正在准备下载" + " (" + countdown + ")");
                if (!btTest.getText().toString().contains("开始测试")) {
                    btTest.setText("正在准备下载" + " (" + countdown + ")");

                }
                registerSignalListener();//注册手机信号变化
            } else if (result.getNow_state() == 5) {
                int countdown = 5 - result.getSec();
                tvState.setText("正在准备上传" + " (" + countdown + ")");
                if (!btTest.getText().toString().contains("开始测试")) {
                    btTest.setText("正在准备上传" + " (" + countdown + ")");

                }
            } else if (result.getNow_state() == 3) {

                // The button switches to the stop label when the second download sample arrives,
                // because downloadSpeeds is checked before the current sample is added, so size 1
                // means one earlier sample.
                if (btTest.getText().toString().contains("正在准备下载")) {
                    if (downloadSpeeds.size() == 1) {
                        btTest.setText("停止测试");

                    }
                }
                ivUpdown.clearAnimation();
                resetIndicators();//重置各个说明产生的影响
                tvState.setText(getResources().getString(R.string.in_download));//下载设置画面说明
                if (isTestRunning) {
                    // The speed is multiplied by 8 before it reaches the gauge, the live readout
                    // and the stored sample, so all three use the same scaled value.
                    rotateGauge(result.getNow_speed() * 8L);//设置下载仪表盘
                    // Ping figures appear once a non-zero average ping time is present; the value
                    // is divided by 1000 before ms is appended, so 23500 shows 23.5ms.
                    if (result.getPing_svg_time() != 0) {
                        DecimalFormat df = new DecimalFormat("0.00");//数字保留两位小数
                        tvPingDelay.setText(result.getPing_svg_time() / 1000.0F + "ms");
                        tvPingLoss.setText(result.getPing_loss() + "%");
                        tvJitterRate.setText(df.format(result.getPing_jitter_rate()) + "ms");
                    }
                    if (isTestRunning) {
                        showSpeedText(dtvSpeed, FlowFormatter.formatMegabits(result.getNow_speed() * 8L));
                    }
                    downloadSpeeds.add(FlowFormatter.bitsToMegabits(result.getNow_speed() * 8L));

                    // Min and max are recomputed over every sample on each event, because the
                    // banding below depends on both.
                    float maxDown = 0;
                    float minDown = 0;
                    downloadEntries.clear();//清空下载图表
                    for (int i = 0; i < downloadSpeeds.size(); i++) {
                        if (i == 0) {
                            maxDown = downloadSpeeds.get(0);
                            minDown = downloadSpeeds.get(0);
                        }
                        if (((downloadSpeeds.get(i)) > maxDown)) {
                            maxDown = downloadSpeeds.get(i);
                        }
                        if (((downloadSpeeds.get(i)) < minDown)) {
                            minDown = downloadSpeeds.get(i);
                        }
                    }

                    int size = downloadSpeeds.size();
                    for (int i = 0; i < size; i++) {
                        float y = downloadSpeeds.get(i);
                        // The first two samples are plotted as measured. From the third on, each
                        // value is squeezed into the band from 0.8×max to max of all samples so
                        // far. For example, samples 10, 20, 15 give min 10 and max 20, and the
                        // third point becomes (15−10)×(4/10)+16 = 18. While all samples are equal
                        // there is no band to map into, so the point is plotted as measured.
                        if (i >= 2) {
                            // 从第三个点起把速度映射到最大值的80%~100%之间
                            if (maxDown - minDown == 0) {
                                y = downloadSpeeds.get(i);
                            } else {
                                y = ((downloadSpeeds.get(i) - minDown) * ((maxDown - maxDown * .8f) / (maxDown - minDown)) + maxDown * .8f);
                            }
                        } else {
                            y = downloadSpeeds.get(i);

                        }
                        // x starts at 1 to match the axis minimum set when the chart was
                        // initialised.
                        downloadEntries.add(new Entry(i + 1, y));//增加数据源
                    }
                    // The download indicators are raised and their pulse restarted on every
                    // sample, after resetIndicators earlier in this branch dimmed them.
                    ivDown.setAlpha(1f);
                    tvTitleDown.setAlpha(1f);
                    ivDown.startAnimation(iconAnimation);
                    tvTitleDown.startAnimation(titleAnimation);
                    drawChart(lcLineDownload, downloadEntries);
                    // At the end of the download phase the averages are stored and the gauge and
                    // live readout reset. The upload phase then starts from a message posted one
                    // second later, which handler runs on the same speedResult.
                    if (result.getIsDownloadFinish()) {
                        BoxLogger.error("下载=====测试结束======" + result.getSvg_down_rate());
                        ivDown.clearAnimation();
                        resetIndicators();
                        // Float.valueOf parses the formatted text back into a number for the
                        // results screen, and it throws NumberFormatException if that text is not
                        // numeric.
                        maxDownloadSpeed = Float.valueOf(DataFormatUtil.formatMegabits(result.getMax_down_rate()));
                        avgDownloadSpeed = Float.valueOf(DataFormatUtil.formatMegabits(result.getSvg_down_rate()));
                        showSpeedText(tvDownloadSpeed, FlowFormatter.formatMegabits(result.getSvg_down_rate() * 8L));
                        rotateGauge(0); //重置从0开始指针动画
                        showSpeedText(dtvSpeed, "0.00");
                        handler.sendEmptyMessageDelayed(SPEED_OPEN_NET, 1000);
                    }
                }
            } else if (result.getNow_state() == 4) {
                ivUpdown.clearAnimation();
                ivDown.clearAnimation();
                if (btTest.getText().toString().contains("正在准备上传")) {
                    // uploadEntries is rebuilt on every event, so size 1 here means the first
                    // upload sample has been plotted and this is the second.
                    if (uploadEntries.size() == 1) {
                        btTest.setText("停止测试");

                    }
                }
                tvState.setText(getResources().getString(R.string.in_upload));//上传画面设置
                if (isTestRunning) {
                    rotateGauge(result.getNow_speed() * 8L);//设置仪表盘
                    if (isTestRunning) {
                        showSpeedText(dtvSpeed, FlowFormatter.formatMegabits(result.getNow_speed() * 8L));
                    }
                    // Upload uses the same banding as download: samples 4, 8 and 6 give min 4 and
                    // max 8, so the third point is (6−4)×(1.6/4)+6.4 = 7.2.
                    uploadSpeeds.add(FlowFormatter.bitsToMegabits(result.getNow_speed() * 8L));
                    float maxUp = 0;
                    float minUp = 0;
                    uploadEntries.clear();
                    for (int i = 0; i < uploadSpeeds.size(); i++) {
                        if (i == 0) {
                            maxUp = uploadSpeeds.get(0);
                            minUp = uploadSpeeds.get(0);
                        }
                        if (((uploadSpeeds.get(i)) > maxUp)) {
                            maxUp = uploadSpeeds.get(i);
                        }
                        if (((uploadSpeeds.get(i)) < minUp)) {
                            minUp = uploadSpeeds.get(i);
                        }
                    }
                    for (int i = 0; i < uploadSpeeds.size(); i++) {
                        float y = uploadSpeeds.get(i);
                        if (i >= 2) {
                            if (maxUp - minUp == 0) {
                                y = uploadSpeeds.get(i);
                            } else {
                                y = ((uploadSpeeds.get(i) - minUp) * ((maxUp - maxUp * .8f) / (maxUp - minUp)) + maxUp * .8f);
                            }
                        } else {
                            y = uploadSpeeds.get(i);

                        }
                        BoxLogger.error("上传=====" + i + "======" + y);

                        uploadEntries.add(new Entry(i + 1, y));
                    }
                    BoxLogger.error("上传=====测试结束======" + uploadSpeeds);
                    drawChart(lcLineUpload, uploadEntries);
                    // Clearing isFinish on the event object keeps a later event carrying the same
                    // object from repeating these finish steps.
                    if (result.isFinish) {
                        ivUp.clearAnimation();
                        resetIndicators();
                        result.isFinish = false;
                        MyApplication.isInTask = false;
                        tvServername.setClickable(true);
                        if (isTestRunning) {
                            // The upload average is taken while isTestRunning is still true; the
                            // flag is cleared only further down.
                            avgUploadSpeed = Float.valueOf(FlowFormatter.formatMegabits(result.getSvg_up_rate() * 8L));
                            showSpeedText(tvUploadSpeed, FlowFormatter.formatMegabits(result.getSvg_up_rate() * 8L));
                        }
                        BoxLogger.error("上传=====测试结束======" + result.getSvg_up_rate());

                        rotateGauge(0);
                        showSpeedText(dtvSpeed, "0.00");
                        tvState.setVisibility(View.INVISIBLE);
                        btTest.setText("开始测试");
                        btTest.setTextColor(getActivity().getResources().getColor(R.color.speed_down));
                        btTest.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_button));
                        // Unless the down state is -2, the finished result is sent through
                        // uploadBroadbandAccess.
                        if (result.getDownState() != -2) {
                            SpeedApiHelper.uploadBroadbandAccess(result);//上传速度服务器
                        }
                        isTestRunning = false;
                        // networkType is recorded here and read by openResultsActivity when the
                        // message posted a second later runs.
                        networkType = NetworkType.getNetworkType(BaseApp.getInstance());
                        handler.sendEmptyMessageDelayed(SPEED_PAGER, 1000);
                    }
                }
            } else if (result.getNow_state() == -1) {
                // State -1 ends the test: indicators stop, both busy flags clear, the server label
                // becomes clickable again and the ping figures the result holds are shown. The
                // charts and speed readouts keep their last values.
                ivUpdown.clearAnimation();
                ivDown.clearAnimation();
                ivUp.clearAnimation();
                resetIndicators();
                result.isFinish = false;
                MyApplication.isInTask = false;
                isTestRunning = false;
                tvServername.setClickable(true);
                Toast.makeText(getActivity(), "服务器暂无响应", Toast.LENGTH_LONG).show();
                tvPingDelay.setText(result.getPing_svg_time() / 1000.0F + "ms");
                tvPingLoss.setText(result.getPing_loss() + "%");
                DecimalFormat df = new DecimalFormat("0.00");//数字保留两位小数
                tvJitterRate.setText(df.format(result.getPing_jitter_rate()) + "ms");
                btTest.setText("开始测试");
                btTest.setTextColor(getActivity().getResources().getColor(R.color.speed_down));
                btTest.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_button));


                if (result.getDownState() != -2) {
                    SpeedApiHelper.uploadBroadbandAccess(result);
                }
            }
        }
    }

    /**
     * Compares resources by their Gson JSON text, so a saved resource matches only when every
     * serialised field has the same value. It returns true at the first match and false when the
     * list is null or has no match.
     */
    public boolean containsResource(BroadbandAccessRspBean.Resource nowResource) {
        boolean found = false;
        Gson gson = new Gson();
        String json = gson.toJson(nowResource);
        Log.i("test", "nowResource = " + json);
        gson = new Gson();
        if (provinceList != null) {
            for (int i = 0; i < provinceList.size(); i++) {
                for (int j = 0; j < provinceList.get(i).getResources().size(); j++) {
                    String jsonOther = gson.toJson(provinceList.get(i).getResources().get(j));
                    if (json.equals(jsonOther)) {
                        found = true;
                        return found;
                    }
                }
            }
        }
        return found;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public void registerSignalListener() {
        // Each update stores the strength for the results screen and shows it with a dbm suffix;
        // the first callback argument is not used.
        signalMonitor.register(getActivity(), new SpeedCallback() {
            @Override
            public void onUpdate(int i, int signalStrength) {
                signalDbm = signalStrength;
                tvPhoneSignalDbm.setText(String.valueOf(signalStrength) + "dbm");
            }
        });
    }

    public void initSignalMonitor() {
        // Any previous monitor is unregistered before a new one is created, so recreating the view
        // does not leave the old monitor registered.
        if (signalMonitor != null) {
            signalMonitor.unregister();
        }
        signalMonitor = PhoneSignalMonitor.create(getActivity());
    }


    private void startOrStopTest() {
        // The button label holds the test state: any label other than the stop label or a
        // countdown label counts as idle, so a click starts a test; otherwise the click stops one.
        // handleEvent reaches this same toggle through handler.
        if (!btTest.getText().equals("停止测试") && !btTest.getText().toString().contains("正在准备下载") && !btTest.getText().toString().contains("正在准备上传")) { //开始测试
            if (!NetworkUtil.isNetworkConnected(getActivity())) {
                ToastUtils.makeText(getActivity(), getResources().getString(R.string.connect_net), Toast.LENGTH_LONG).show();
            } else if (currentResource != null) {
                MyApplication.isInTask = true;
                tvServername.setClickable(false);
                uploadSpeeds.clear();
                downloadSpeeds.clear();

                resetTestUi(); //重置UI
                // The countdown label is shown at once, so a second click during preparation takes
                // the stop path.
                btTest.setText("正在准备下载" + " (" + 5 + ")");
                isTestRunning = true; //准备开始
                btTest.setTextColor(getActivity().getResources().getColor(R.color.speed_down));
                btTest.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_button2_blue));
                // A fresh result for each run carries the chosen server's fields to the tester,
                // and msg_type 3 lets its events through the filter in onEvent.
                speedResult = new SpeedResult();
                speedResult.s_url = (currentResource.getS_url()); //服务器下载路径
                speedResult.s_name = (currentResource.getS_name());
                speedResult.setS_operator(currentResource.getS_operator());
                speedResult.s_ip = (currentResource.getS_ip());
                speedResult.s_id = (currentResource.getS_id());
                speedResult.setS_province(currentResource.getS_province());
                speedResult.setS_city(currentResource.getS_city());
                speedResult.setS_county(currentResource.getS_county());
                speedResult.setIsUpload(false);
                speedResult.setIsDownloadFinish(false);
                speedResult.msg_type = 3;
                downloadTester = new DownloadSpeedTester();
                downloadTester.startTest(speedResult);
                // The ping, jitter and loss indicators pulse while the download tester prepares.
                ivUpdown.setAlpha(1f);
                ivUpdown.startAnimation(iconAnimation);
                tvTitlePing.setAlpha(1f);
                tvTitlePing.startAnimation(titleAnimation);
                tvDouDong.setAlpha(1f);
                tvDouDong.startAnimation(titleAnimation);
                tvTitleLoss.setAlpha(1f);
                tvTitleLoss.startAnimation(titleAnimation);
            } else {
                ToastUtils.makeText(getActivity(), getResources().getString(R.string.test_fail_msg), 3000).show();
                SpeedApiHelper.fetchBroadbandAccess();
            }
        } else { //若测试过程中点击，停止测试
            // Each tester that exists is cancelled. resetTestUi runs while isTestRunning is still
            // true, so the needle returns to zero.
            resetIndicators();
            MyApplication.isInTask = false;
            tvServername.setClickable(true);
            btTest.setText("开始测试");
            btTest.setTextColor(getActivity().getResources().getColor(R.color.speed_down));
            btTest.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_button));
            tvState.setVisibility(View.INVISIBLE);
            if (downloadTester != null)
                downloadTester.cancel();
            if (uploadTester != null)
                uploadTester.cancel();
            resetTestUi();
            isTestRunning = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在主线程执行
    public void handleEvent(Integer event) {
        // A trigger event posts the toggle through handler after 200 ms rather than toggling
        // directly.
        if (AppConstants.TEST_TRIGGER_EVENT.equals(event)) {
            handler.sendEmptyMessageDelayed(SPEED_CHANGE_NET, 200);
        }
    }

    private void openResultsActivity() {
        // Float averages are truncated when stored as int extras, so 87.9 becomes 87.
        Intent resultsActivityIntent = new Intent(BaseApp.getInstance(), SpeedResultsActivity.class);
        resultsActivityIntent.putExtra("NETWORK_TYPE", networkType);
        resultsActivityIntent.putExtra("BROADBAND_AVERAGE", (int) avgDownloadSpeed);
        resultsActivityIntent.putExtra("BROADBAND_MAX", (int) maxDownloadSpeed);

        resultsActivityIntent.putExtra("SIGNAL", signalDbm);
        resultsActivityIntent.putExtra("UPLOAD_SVG", (int) avgUploadSpeed); //上传的平均速度
        getActivity().startActivity(resultsActivityIntent);
    }


}
