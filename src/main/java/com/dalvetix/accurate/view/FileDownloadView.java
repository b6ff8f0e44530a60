/*
 * Panel for a file download speed test. The constructor inflates the layout, binds the views, sets
 * up the speed chart and wires the back, start/stop and refresh controls. setData fills the
 * category spinner from a WebDownLoadrspBean; picking a category fills the file spinner and the
 * resources list, and picking a file sets selectedResource, which the start button needs. Starting
 * builds a DownloadTaskInfo and runs a new DownloadTask; progress then arrives through
 * setDownLoadMsg, which updates the figures and a chart of the last maxHistory speed samples. The
 * static MyApplication.isInTask flag is true during a run and blocks refresh.
 */
package com.dalvetix.accurate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lannoto.test.bean.DownloadTaskInfo;
import com.lannoto.download.DownloadTask;
import com.lannoto.net.http.entity.WebDownLoadrspBean;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.activity.MyApplication;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.util.NetworkUtil;
import com.dalvetix.accurate.util.ToastUtils;
import com.dalvetix.accurate.util.UnitConverter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下载的View
 */
public class FileDownloadView extends LinearLayout {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.spinner_select_file)
    Spinner spinnerSelectFile;
    @BindView(R.id.bt_download)
    Button btDownload;
    @BindView(R.id.rl_file_select)
    RelativeLayout rlFileSelect;
    @BindView(R.id.lc_line)
    LineChart lcLine;
    @BindView(R.id.tv_connect_time)
    TextView tvConnectTime;
    @BindView(R.id.tv_average_speed)
    TextView tvAverageSpeed;
    @BindView(R.id.tv_have_download)
    TextView tvHaveDownload;
    @BindView(R.id.tv_now_speed)
    TextView tvNowSpeed;
    @BindView(R.id.tv_file_size)
    TextView tvFileSize;
    @BindView(R.id.tv_download_time)
    TextView tvDownloadTime;
    @BindView(R.id.ll_download_msg)
    LinearLayout llDownloadMsg;
    @BindView(R.id.spinner_category)
    Spinner spinnerCategory;
    private ImageView ivBack;
    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;
    Unbinder unbinder;
    private List<Entry> chartEntries = new ArrayList<>();
    private int sampleCounter = 1;
    /**
     * The stop button clears this so that setDownLoadMsg ignores updates that arrive after a stop;
     * each start sets it again.
     */
    private boolean isRunning = true;//本次测试时候连续
    /**
     * Cleared on each start and restored by ResetTask 3000 ms later, so a second start less than 3
     * s after the first is refused.
     */
    private boolean canStart = true;//防止快速点击做的

    private Context mContext;
    private DownloadTask downloader;
    /**
     * Filled in the same order as the file spinner's names, so a spinner position indexes straight
     * into this list.
     */
    private ArrayList<WebDownLoadrspBean.Resource> resources;
    /**
     * Null until the file spinner reports a selection; the start button does nothing while it is
     * null.
     */
    private WebDownLoadrspBean.Resource selectedResource;
    private WebDownLoadrspBean downloadBean;
    private String selectedCategory;
    private TimerTask resetTask = null;
    private Timer resetTimer = null;
    /**
     * Recent current-speed samples in mb/s, oldest first, capped at maxHistory entries.
     */
    private List<Float> speedHistory = new ArrayList<>();
    /**
     * Also fixes the x-axis range 1..maxHistory in initChart, which matches the x values
     * setDownLoadMsg assigns.
     */
    private int maxHistory = 10;

    public FileDownloadView(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_file_download_test, this);
        // Binding has to come before initChart and the listener setup below, because both use the
        // bound fields.
        unbinder = ButterKnife.bind(this, view);

        // iv_back is not among the bound fields, so it is looked up directly here.
        ivBack = view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation is left to subscribers of BACK_EVENT on the default EventBus.
                EventBus.getDefault().post(AppConstants.BACK_EVENT);
            }
        });
        initChart();
        resources = new ArrayList<>();

        btDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button's own label holds the state: showing the test string means idle, so
                // this branch starts a run and the else branch stops one.
                if (btDownload.getText().equals(getResources().getString(R.string.test))) {
                    if (!NetworkUtil.isNetworkConnected(mContext)) {
                        ToastUtils.makeText(mContext, getResources().getString(R.string.connect_net), Toast.LENGTH_LONG).show();
                    } else {
                        if (selectedResource != null) {
                            // A tap within 3 s of the previous start lands here and only shows a
                            // toast.
                            if (!canStart) {
                                ToastUtils.makeText(mContext, mContext.getResources().getString(R.string.try_again), 5000).show();
                                return;
                            } else {
                                // The earlier timer is cancelled first so only one ResetTask is
                                // pending at a time.
                                if (resetTimer != null) {
                                    resetTimer.cancel();
                                    resetTimer.purge();
                                    resetTimer = null;
                                }
                                if (resetTask != null) {
                                    resetTask.cancel();
                                }
                                resetTask = new ResetTask();
                                resetTimer = new Timer();
                                resetTimer.schedule(resetTask, 3000);
                                canStart = false;
                            }
                            // While this global flag is true, the refresh button refuses to reload
                            // resources; it drops back when the run stops or finishes.
                            MyApplication.isInTask = true;
                            isRunning = true;
                            btDownload.setText(getResources().getString(R.string.stop));
                            // Clears the figures and chart from the previous run before new
                            // progress arrives.
                            resetDisplay();
                            DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
                            downloadTaskInfo.msg_type = 3;
                            downloadTaskInfo.s_url = selectedResource.getS_url();
                            downloadTaskInfo.s_logo = selectedResource.getS_logo();
                            downloadTaskInfo.s_name = selectedResource.getS_name();
                            downloadTaskInfo.s_id = selectedResource.getS_id();
                            // The category comes from the category spinner, not from the resource
                            // itself.
                            downloadTaskInfo.s_category = selectedCategory;
                            Log.i("test", "s_url = " + selectedResource.getS_url());
                            // An empty history makes the new run's chart start again at x = 1.
                            speedHistory.clear();
                            // Each run gets a new DownloadTask, and the reference is kept so the
                            // stop branch can cancel it.
                            downloader = new DownloadTask(mContext);
                            downloader.start(downloadTaskInfo);
                            Log.i("test", "download  begin...");
                        }
                    }

                } else {
                    // Stop path: isRunning is cleared before the display reset so that late
                    // progress updates cannot redraw the old figures.
                    MyApplication.isInTask = false;
                    ToastUtils.makeText(mContext, getResources().getString(R.string.stop_downloadfile_test), Toast.LENGTH_LONG).show();
                    isRunning = false;
                    resetDisplay();
                    btDownload.setText(getResources().getString(R.string.test));

                    // downloader stays null until the first start.
                    if (downloader != null) {
                        downloader.cancel();
                    }
                    Log.i("test", "download  stop...");
                }
            }
        });

        ivRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!NetworkUtil.isNetworkConnected(mContext)) {
                    ToastUtils.makeText(mContext, getResources().getString(R.string.connect_net), Toast.LENGTH_LONG).show();
                } else {
                    // Resources are reloaded only when no test is running, so the spinners are not
                    // replaced during a run.
                    if (!MyApplication.isInTask) {
                        SpeedApiHelper.refreshWebDownLoadResource(mContext);
                    } else {
                        Toast.makeText(mContext, "正在测试，请稍后再刷新", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

    }

    /**
     * 让数据显示回初始状态
     */
    public void resetDisplay() {
        // The zero values use the same units that setDownLoadMsg writes.
        tvAverageSpeed.setText("0.00 mb/s");
        tvDownloadTime.setText("0 s");
        tvNowSpeed.setText("0.00 mb/s");
        tvHaveDownload.setText("0 mb");
        tvConnectTime.setText("0 ms");
        tvFileSize.setText("0 mb");

        // The same placeholder as initChart: a single point at (0,0).
        List<Entry> entries = new ArrayList<>();

        Entry origin = new Entry(0,0);
        entries.add(origin);

        LineDataSet lineDataSet = new LineDataSet(entries, null);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setDrawCircles(false);
        LineData lineData = new LineData(lineDataSet);//将数据导入到LineData中
        lineData.setDrawValues(false);

        //为表添加数据
        lcLine.setData(lineData);
        lcLine.invalidate();
    }

    /**
     * Each data entry adds one category name, in list order. The getRet().getDatas() chain is
     * dereferenced right away by the log line.
     */
    public void setData(WebDownLoadrspBean resourceData) {
        Log.i("test", "WebDownLoadrspBean setData ...resourceData  = " + resourceData.getRet().getDatas());
        downloadBean = resourceData;
        Log.i("test", "WebDownLoadrspBean setData ...getCategorys = " + downloadBean.getRet().getDatas());

        List<String> categoryNames = new ArrayList<>();
        for (int i = 0; i < downloadBean.getRet().getDatas().size(); i++) {
            categoryNames.add(downloadBean.getRet().getDatas().get(i).getCategory());
        }
        // With no categories no adapter is set, so both spinners keep their previous contents and
        // selection.
        if (categoryNames.size() > 0) {

            //创建adapter实例
            ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item_select2, categoryNames);
            //宿主为下拉列表设置适配器
            categoryAdapter.setDropDownViewResource(R.layout.spinner_item_select);
            spinnerCategory.setAdapter(categoryAdapter);

            // Setting an adapter makes the Spinner report its first item, so the file list for the
            // first category is built without a tap.
            spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    List<String> namesList = new ArrayList<>();
                    // The previous category's files and selection are dropped before rebuilding,
                    // so a resource from another category cannot be started.
                    resources.clear();
                    selectedResource = null;
                    selectedCategory = categoryNames.get(i);
                    for (int j = 0; j < downloadBean.getRet().getDatas().size(); j++) {
                        // Every data entry with the chosen name adds its files, so two entries
                        // that share a category name show their files merged, and the name twice
                        // in the category spinner.
                        if (downloadBean.getRet().getDatas().get(j).getCategory().equals(categoryNames.get(i))) {
                            for (int p = 0; p < downloadBean.getRet().getDatas().get(j).getResources().size(); p++) {
                                namesList.add(downloadBean.getRet().getDatas().get(j).getResources().get(p).getS_name());
                                resources.add(downloadBean.getRet().getDatas().get(j).getResources().get(p));
                            }
                        }
                    }
                    //创建adapter实例
                    ArrayAdapter<String> fileAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item_select2, namesList);
                    //宿主为下拉列表设置适配器
                    fileAdapter.setDropDownViewResource(R.layout.spinner_item_select);
                    spinnerSelectFile.setAdapter(fileAdapter);
                    spinnerSelectFile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Index i means the same file here as in namesList, because both lists
                            // were filled in the same loop.
                            selectedResource = resources.get(i);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }
    }

    /**
     * The chart is display only: touch, drag and scaling are off, and the right axis, legend and
     * description are hidden.
     */
    private void initChart() {

        lcLine.setDrawBorders(true);
        lcLine.setTouchEnabled(false);
        lcLine.setDragEnabled(false);
        lcLine.setScaleEnabled(false);
        lcLine.getAxisRight().setEnabled(false); // 禁用右轴



        // 左侧 Y 轴
        YAxis leftAxis = lcLine.getAxisLeft();
        leftAxis.setEnabled(true);
        // Eight evenly spaced labels starting from 0; forcing the count puts the top label on the
        // axis maximum.
        leftAxis.setLabelCount(8, true);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(false);

        // X 轴设置
        XAxis xAxis = lcLine.getXAxis();
        // The axis runs from 1 to maxHistory (1 to 10), the x values setDownLoadMsg gives its
        // samples.
        xAxis.setAxisMinimum(1f);
        xAxis.setAxisMaximum(maxHistory);
        xAxis.setLabelCount(maxHistory, true);
        xAxis.setGranularity(maxHistory);
        xAxis.setDrawGridLines(false);




        Description description = new Description();
        description.setEnabled(false);
        lcLine.setDescription(description);
        lcLine.setDrawBorders(true);
        lcLine.getLegend().setEnabled(false);
        lcLine.setScaleEnabled(false);//是否支持缩放


        //设置数据
        List<Entry> entries = new ArrayList<>();

        // The single (0,0) point gives the chart something to draw before any sample arrives.
        Entry origin = new Entry(0,0);
        entries.add(origin);

        LineDataSet lineDataSet = new LineDataSet(entries, null);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setDrawCircles(false);
        LineData lineData = new LineData(lineDataSet);//将数据导入到LineData中
        lineData.setDrawValues(false);

        //为表添加数据
        lcLine.setData(lineData);
        lcLine.invalidate();

    }

    /**
     * Builds a new data set on each call instead of appending, since the whole window is sent on
     * every update.
     */
    private void setLineChartData(List<Entry> entries) {

        LineDataSet lineDataSet = new LineDataSet(entries, null);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setFillColor(Color.parseColor("#3A5FCDff"));
        LineData lineData = new LineData(lineDataSet);
        lineData.setDrawValues(false);

        lcLine.setData(lineData);
        lcLine.invalidate();
    }

    /**
     * Every update refreshes current speed, downloaded size, connect time and file size. A
     * finished update also shows average speed and time, resets the button and uploads the result.
     * Updates are dropped while isRunning is false.
     */
    public void setDownLoadMsg(DownloadTaskInfo downloadTaskInfo) {

        if (isRunning) {

            if (downloadTaskInfo.isFinish) {
                MyApplication.isInTask = false;
                btDownload.setText(getResources().getString(R.string.test));
                tvAverageSpeed.setText(Float.toString(UnitConverter.bytesToMb(downloadTaskInfo.getUseful_down_rate())) + " mb/s");
                // Download time is divided by 1000 before the s suffix; for example, 12500 becomes
                // 12.5 s.
                tvDownloadTime.setText(Float.toString(downloadTaskInfo.getDownTime() / 1000f) + " s");
                ToastUtils.makeText(mContext, getResources().getString(R.string.test_over), Toast.LENGTH_LONG).show();
                SpeedApiHelper.uploadWebDownLoad(downloadTaskInfo);
            }
            tvNowSpeed.setText(Float.toString(UnitConverter.bytesToMb(downloadTaskInfo.getNowSpeed())) + " mb/s");
            tvHaveDownload.setText(Float.toString(UnitConverter.bytesToMb(downloadTaskInfo.getDownloadSize())) + " mb");
            tvConnectTime.setText(Long.toString(downloadTaskInfo.getConnectTime()) + " ms");
            tvFileSize.setText(Float.toString(UnitConverter.bytesToMb(downloadTaskInfo.getFileSize())) + " mb");

            Log.i("test", " y = " + UnitConverter.bytesToMb(downloadTaskInfo.getNowSpeed()));
            speedHistory.add(UnitConverter.bytesToMb(downloadTaskInfo.getNowSpeed()));
            // Sliding window: the 11th sample removes the first, so after 12 samples the chart
            // shows samples 3 to 12.
            if (speedHistory.size() > maxHistory) {
                speedHistory.remove(0);
            }
            chartEntries.clear();
            for (int i = 0; i < speedHistory.size(); i++) {
                // x values start again at 1 on each rebuild, so the newest sample sits at x =
                // size, at most 10.
                chartEntries.add(new Entry(i + 1, speedHistory.get(i)));
            }
            setLineChartData(chartEntries);

        }

    }

    /**
     * Runs on the Timer's own thread and only allows starting again.
     */
    public class ResetTask extends TimerTask {
        @Override
        public void run() {
            canStart = true;
        }
    }
}
