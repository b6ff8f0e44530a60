/*
 * Shows per-server ping results for one speed-test category and lets the user re-ping a single
 * row. onCreate binds views, registers for EventBus events, creates a TcpPinger, hands it the
 * serialized target list from the intent, and starts looping loading animations. Result lists,
 * progress updates and integer status codes arrive through the three onEvent methods on the main
 * thread. Results refill the adapter's backing list and pass through saveRecords, which stores and
 * uploads them. A tapped row is flagged, and a Handler re-runs the pinger two seconds later and
 * redraws that row once results return.
 */
package com.dalvetix.accurate.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannoto.test.bean.PingResult;
import com.lannoto.log.BoxLogger;
import com.lannoto.util.DeviceInfo;
import com.lannoto.dao.service.PingResultService;
import com.lannoto.net.http.entity.SpeedPingProgress;
import com.lannoto.net.http.entity.TestServiceNetStatusRspBean;
import com.lannoto.tcpping.TcpPinger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.adapter.SpeedPingResultAdapter;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.util.NetworkUtil;
import com.dalvetix.accurate.util.StatusBarUtil;
import com.dalvetix.accurate.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 测速详情ping界面
 */
public class SpeedPingResultActivity extends AppCompatActivity {

    /**
     * Intent extra keys: the serialized list of SpeedRecordDataList targets, an int type that
     * picks the loading icon, the title text and the list header's description.
     */
    public static String EXTRA_SPEED_TEST_LIST = "SPEED_TEST_LIST";
    public static String EXTRA_SPEED_TEST_TYPE = "SPEED_TEST_TYPE";
    public static String EXTRA_SPEED_TEST_NAME = "SPEED_TEST_NAME";
    public static String EXTRA_LIST_DESCRIPTION = "LIST_DESCRIPTION";
    private String TAG = "测试ping ";
    private SpeedPingResultAdapter adapter;
    /**
     * The adapter is built on this exact list instance, so updates must clear and refill it in
     * place; assigning a new list would leave the adapter showing its old rows.
     */
    private List<TestServiceNetStatusRspBean.Data.SpeedRecordDataList> datas; //返回的数据列表
    /**
     * Targets handed to the pinger. initPingList replaces this with the intent extra, and the
     * handler refills it from datas before each single-row re-ping.
     */
    private List<TestServiceNetStatusRspBean.Data.SpeedRecordDataList> pingTargets;//执行Ping的列表
    private boolean refreshRequested = false;
    private int clickedPosition;
    private List<TestServiceNetStatusRspBean.Data.SpeedRecordDataList> speedRecords;
    /**
     * PingResult beans gathered by saveRecords for upload; cleared and rebuilt on every call.
     */
    List<PingResult> cachedBeans;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.ll_ping_load)
    LinearLayout llPingLoad;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_ping_name)
    TextView tvPingName;
    @BindView(R.id.tv_ping_progress)
    TextView tvPingProgress;
    @BindView(R.id.iv_imggif)
    ImageView ivImggif;
    @BindView(R.id.ll_not_network)
    LinearLayout llNotNetwork;
    @BindView(R.id.ll_load_page)
    LinearLayout llLoadPage;
    @BindView(R.id.btn_open_network)
    Button btnOpenNetwork;
    @BindView(R.id.iv_small_2)
    ImageView ivSmall2;
    @BindView(R.id.iv_small_1)
    ImageView ivSmall1;
    @BindView(R.id.iv_load_icon)
    ImageView ivLoadIcon;
    @BindView(R.id.ll_half_circle)
    LinearLayout llHalfCircle;
    @BindView(R.id.ll_circles)
    LinearLayout llCircles;

    private TcpPinger pinger;
    /**
     * Becomes true once the first result list fills the screen. After that, result lists only
     * update flagged rows, and a reconnect event no longer restarts the full run.
     */
    private boolean listLoaded = false;
    /**
     * Kept as fields so onDestroy can cancel these infinitely repeating alpha animations.
     */
    private ObjectAnimator fadeOutAnimator, fadeInAnimator, iconPulseAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyStatusBarStyle(this);
        setContentView(R.layout.activity_speed_ping_result);
        // Binding has to happen before event registration and initPingList, because both the setup
        // and the event handlers write to the bound views.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        pinger = new TcpPinger();
        initPingList();
        startAnimations();
    }

    /**
     * Sets up the loading GIF, the list with its header and footer, the row click handler, and the
     * title and icon from the intent. It then starts the full ping run or, when offline, swaps the
     * loading panel for the no-network panel.
     */
    private void initPingList() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.logo_test)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Glide shows logo_test until the animated GIF is ready and caches the decoded resource on
        // disk.
        Glide.with(this)
                .asGif()
                .load(R.drawable.logogif)
                .apply(options)
                .into(ivImggif);

        datas = new ArrayList<>();
        pingTargets = new ArrayList<>();
        // Must exist before the first result event, which reuses it to save a single refreshed
        // row.
        refreshItems = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        adapter = new SpeedPingResultAdapter(R.layout.item_test_ping_result, datas);
        rvList.setAdapter(adapter);
        //点击刷新
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                if (NetworkUtil.isNetworkConnected(SpeedPingResultActivity.this)) {
                    if (!datas.get(position).isFreshStates()) {
                        refreshRequested = true;
                        clickedPosition = position;
                        datas.get(position).setFreshStates(true);
                        adapter.notifyItemChanged(position + 1);
                        BoxLogger.error("刷新位置点击：" + (position + 1));
                        // arg1 carries the data index rather than the adapter index, because case
                        // 1 hands it to the pinger over a list with no header.
                        Message message = new Message();
                        message.arg1 = position;
                        message.what = 1;
                        handler.sendMessageDelayed(message, 2000);
                    }
                } else {
                    ToastUtils.makeText(SpeedPingResultActivity.this, getResources().getString(R.string.speed_failed), Toast.LENGTH_LONG).show();
                }
            }
        });
        String speedTestName = getIntent().getStringExtra(EXTRA_SPEED_TEST_NAME);
        String listDescription = getIntent().getStringExtra(EXTRA_LIST_DESCRIPTION);
        // A missing extra defaults to 0; like any value other than 1, 2 or 3, it keeps the
        // speed_test_details_shopping image.
        int speedTestType = getIntent().getIntExtra(EXTRA_SPEED_TEST_TYPE, 0);
        int imageId = R.drawable.speed_test_details_shopping;
        switch (speedTestType) {
            case 1:
                imageId = R.drawable.speed_test_details_game;
                break;
            case 2:
                imageId = R.drawable.speed_test_details_vodeo;
                break;
            case 3:
                imageId = R.drawable.speed_test_details_cesu;
                break;
            default:
                imageId = R.drawable.speed_test_details_shopping;
                break;
        }
        ivLoadIcon.setImageResource(imageId);
        tvTitle.setText(speedTestName);
        // Inflated with a null parent because the adapter attaches them as its header and footer;
        // only the header's tv_name receives the description.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_test_ping_result_head, null);
        View bottomView = LayoutInflater.from(this).inflate(R.layout.item_test_ping_result_bottom, null);
        TextView tvName = headerView.findViewById(R.id.tv_name);
        tvName.setText(listDescription);
        adapter.addHeaderView(headerView);
        adapter.addFooterView(bottomView);

        // Replaces the empty list created above with the intent's serialized targets, which both
        // the first run and the reconnect handler pass to the pinger.
        pingTargets = (List<TestServiceNetStatusRspBean.Data.SpeedRecordDataList>) getIntent().getSerializableExtra(EXTRA_SPEED_TEST_LIST);
        BoxLogger.error(TAG + "开始准备测试");
        if (NetworkUtil.isNetworkConnected(SpeedPingResultActivity.this)) {
            // A full run passes index 0, false and 200; the single-row re-ping in the handler
            // passes the tapped index, true and 1000.
            pinger.startSpeedTest(pingTargets, 0, false, 200);
        } else {
            llPingLoad.setVisibility(View.GONE);
            llNotNetwork.setVisibility(View.VISIBLE);
        }
    }


    private List<TestServiceNetStatusRspBean.Data.SpeedRecordDataList> refreshItems;

    /**
     * Bound to the looper of the thread that constructs the activity. what=0 redraws the adapter
     * row in arg1, which is already offset for the header, with payload 0. what=1 restarts the
     * pinger at data index arg1.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int position = msg.arg1;

            switch (msg.what) {
                case 0:
                    adapter.notifyItemChanged(position, 0);
                    BoxLogger.error("刷新位置更新：" + position);
                    break;
                case 1:
                    // Refilled from datas so that the pinger sees the current rows, including the
                    // one whose refresh flag the click just set.
                    pingTargets.clear();
                    pingTargets.addAll(datas);
                    pinger.startSpeedTest(pingTargets, position, true, 1000);
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(List<TestServiceNetStatusRspBean.Data.SpeedRecordDataList> records) {
        synchronized (this) {
            if (records != null) {
                // Any non-null list, even an empty one, hides the initial loading page.
                llLoadPage.setVisibility(View.GONE);
                for (int i = 0; i < records.size(); i++) {
                    if (records.get(i).isFreshStates()) {
                        BoxLogger.error("i=====" + i);
                        records.get(i).setFreshStates(false);
                        datas.clear();//清空之前的数据
                        datas.addAll(records);
                        refreshItems.clear();
                        refreshItems.add(datas.get(i));
                        saveRecords(refreshItems);
                        // The delay falls between 1 and 3499 ms because Math.random() stays below
                        // 1; for example, 0.5 gives 1 + 1749.5 = 1750.5, which truncates to 1750.
                        int delay = (int) (1.0 + Math.random() * 3499.0);
                        Message message = new Message();
                        // i + 1 skips the header row, so the handler can pass it straight to
                        // notifyItemChanged.
                        message.arg1 = i + 1;
                        message.what = 0;
                        handler.sendMessageDelayed(message, delay);
                    }
                }
                // Runs after the flag loop, so on the first list any flagged rows are already
                // unflagged before the full save.
                if (!listLoaded) {
                    datas.clear();
                    datas.addAll(records);
                    saveRecords(datas);
                    listLoaded = true;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpeedPingProgress event) {
        BoxLogger.error(TAG + "test_progress =" + event.getProgress());
        BoxLogger.error("test_name =" + event.getCurrentName());
        tvPingProgress.setText(event.getProgress() + "%");
        tvPingName.setText(event.getCurrentName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer event) {
        if (AppConstants.NETWORK_CONNECTED_EVENT.equals(event)) {
            if (!listLoaded && pinger != null) {
                llPingLoad.setVisibility(View.VISIBLE);
                llNotNetwork.setVisibility(View.GONE);
                pinger.startSpeedTest(pingTargets, 0, false, 200);
            }
        } else if (DeviceInfo.pingErrorCode.equals(event)) {
            if (!NetworkUtil.isNetworkAvailable(SpeedPingResultActivity.this)) {
                llPingLoad.setVisibility(View.GONE);
                llNotNetwork.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies the input into speedRecords before clearing cachedBeans, so passing datas or
     * refreshItems is fine. A record without a bean gets a new PingResult with error rate 100.
     * Every bean then takes the record's server name, url, id and ip, the current title as its
     * category and code 200, and the batch is uploaded. An empty input deletes nothing and uploads
     * an empty batch.
     */
    private void saveRecords(List<TestServiceNetStatusRspBean.Data.SpeedRecordDataList> data) {
        if (speedRecords == null) {
            speedRecords = new ArrayList<>();
        }
        if (cachedBeans == null) {
            cachedBeans = new ArrayList<>();
        }
        speedRecords.clear();
        speedRecords.addAll(data);

        cachedBeans.clear();

        // deleteAll runs for any non-empty input, including the one-row list sent after a single
        // refresh.
        if (speedRecords.size() > 0) {
            PingResultService.deleteAll();
        }


        for (TestServiceNetStatusRspBean.Data.SpeedRecordDataList record : speedRecords) {
            if (record.getBean() == null) {
                // The probe failed before measuring (e.g. unknown host): saved as a total loss.
                record.setBean(new PingResult());
                record.getBean().setError_rate(100);
            }
            record.getBean().s_name = record.getS_name();
            record.getBean().s_url = record.getS_url();
            record.getBean().s_id = record.getS_id();
            record.getBean().s_ip = record.getS_ip();
            // The title view holds the EXTRA_SPEED_TEST_NAME text set in initPingList.
            record.getBean().s_category = tvTitle.getText().toString();
            record.getBean().setCode(200);
            cachedBeans.add(record.getBean());
        }
        SpeedApiHelper.uploadPingBatch(cachedBeans);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops later events from writing to the views of a screen that is
        // being destroyed.
        EventBus.getDefault().unregister(SpeedPingResultActivity.this);
        // The endless animators, a pending row refresh and the pinger's queue would otherwise
        // outlive the screen.
        fadeOutAnimator.cancel();
        fadeInAnimator.cancel();
        iconPulseAnimator.cancel();
        handler.removeCallbacksAndMessages(null);
        pinger.cancel();
    }

    /**
     * Two rotations spin llCircles forward and llHalfCircle backward through 3,600,000 degrees
     * over 10,000,000 ms, which is 0.36 degrees per ms or one turn per second, restarting when the
     * span ends. Three 2000 ms alpha animators reverse forever.
     */
    private void startAnimations() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360 * 10000,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10000 * 1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        llCircles.startAnimation(rotateAnimation);
        final RotateAnimation reverseRotateAnimation = new RotateAnimation(360 * 10000, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        reverseRotateAnimation.setDuration(10000 * 1000);
        reverseRotateAnimation.setInterpolator(new LinearInterpolator());
        reverseRotateAnimation.setRepeatCount(Animation.INFINITE);
        reverseRotateAnimation.setRepeatMode(Animation.RESTART);
        llHalfCircle.startAnimation(reverseRotateAnimation);

        // Both small images start in the same call with opposite ranges, so ivSmall2 fades out
        // while ivSmall1 fades in, keeping them in opposite phase.
        fadeOutAnimator = ObjectAnimator.ofFloat(ivSmall2, "alpha", 1f, 0f);
        fadeOutAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        fadeOutAnimator.setDuration(2000);
        fadeOutAnimator.setRepeatCount(ValueAnimator.INFINITE);
        fadeOutAnimator.start();
        fadeInAnimator = ObjectAnimator.ofFloat(ivSmall1, "alpha", 0f, 1f);
        fadeInAnimator.setDuration(2000);
        fadeInAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        fadeInAnimator.setRepeatCount(ValueAnimator.INFINITE);
        fadeInAnimator.start();

        // The icon pulses between full opacity and 0.4 rather than vanishing.
        iconPulseAnimator = ObjectAnimator.ofFloat(ivLoadIcon, "alpha", 1f, 0.4f);
        iconPulseAnimator.setDuration(2000);
        iconPulseAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        iconPulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        iconPulseAnimator.start();
    }

    @OnClick({R.id.iv_back, R.id.btn_open_network})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_open_network:
                startActivity(new Intent("android.settings.SETTINGS"));
                break;
        }
    }
}
