/*
 * Shows a toolbox of network test entries and opens the chosen test when a row is tapped. Signal
 * rows start WifiAndPhoneSignalActivity directly. Download, video, web and ping rows pass an event
 * code to the hosting FragmentActivity. The four speed rows open SpeedPingResultActivity with one
 * entry from a list fetched through SpeedApiHelper. That list arrives as an EventBus event, so the
 * fragment registers when its view is created and unregisters when the view is destroyed. A
 * network-connected event triggers a new request while the list is still empty.
 */
package com.dalvetix.accurate.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lannoto.net.http.entity.TestServiceNetStatusRspBean;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.activity.FragmentActivity;
import com.dalvetix.accurate.activity.MyApplication;
import com.dalvetix.accurate.activity.SpeedPingResultActivity;
import com.dalvetix.accurate.activity.WifiAndPhoneSignalActivity;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.util.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToolBoxFragment extends Fragment {
    /**
     * Set in onCreateView and consumed in onDestroyView; each view creation must be matched by
     * exactly one unbind.
     */
    Unbinder unbinder;
    @BindView(R.id.rv_test_list)
    RecyclerView rvTestList;
    @BindView(R.id.ll_phone_signal_detection)
    LinearLayout llPhoneSignalDetection;
    @BindView(R.id.ll_wifi_signal_detection)
    LinearLayout llWifiSignalDetection;
    @BindView(R.id.ll_network_download)
    LinearLayout llNetworkDownload;
    @BindView(R.id.ll_network_voide)
    LinearLayout llNetworkVoide;
    @BindView(R.id.ll_browse_online)
    LinearLayout llBrowseOnline;

    /**
     * The host is cast to the app's FragmentActivity, which throws ClassCastException under any
     * other host. The download, video, web and ping rows depend on its onJumpEvent.
     */
    FragmentActivity activity;
    @BindView(R.id.ll_online_retailers_speed)
    LinearLayout llOnlineRetailersSpeed;
    @BindView(R.id.ll_tcping_test)
    LinearLayout llTcpingTest;
    @BindView(R.id.ll_game_speed)
    LinearLayout llGameSpeed;
    @BindView(R.id.ll_voide_speed)
    LinearLayout llVoideSpeed;
    @BindView(R.id.ll_search_speed)
    LinearLayout llSearchSpeed;
    /**
     * Server entries indexed by speed-test type 0 to 3. The list is empty until a successful
     * response, and only the main thread changes or reads it.
     */
    private List<TestServiceNetStatusRspBean.Data> datas;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        activity = ((FragmentActivity) getActivity());
        View rootView = inflater.inflate(R.layout.fragment_tool_box, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Registration comes before initData so the response to the request initData sends can be
        // delivered. onDestroyView undoes this, because registering the same object twice makes
        // EventBus throw.
        EventBus.getDefault().register(this);
        initData();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the binding and the registration from onCreateView, so no event reaches this
        // fragment after its views are cleared.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @OnClick({R.id.ll_phone_signal_detection, R.id.ll_wifi_signal_detection, R.id.ll_game_speed,
            R.id.ll_network_voide, R.id.ll_browse_online, R.id.ll_online_retailers_speed, R.id.ll_tcping_test,
            R.id.ll_network_download,R.id.ll_voide_speed,R.id.ll_search_speed})
    public void onViewClicked(View view) {
        // Each row either starts an activity itself, hands a jump code to the host, or opens the
        // speed result at a fixed list index.
        switch (view.getId()) {
            case R.id.ll_phone_signal_detection://手机信号检测
                Intent intent = new Intent(getActivity(), WifiAndPhoneSignalActivity.class);
                // Both signal rows start the same activity and differ only in the extra's key and
                // value.
                intent.putExtra("TO_PHONE_SIGNAL", 0);
                startActivity(intent);
                break;
            case R.id.ll_wifi_signal_detection://WIFI信号检测
                Intent wifiIntent = new Intent(getActivity(), WifiAndPhoneSignalActivity.class);
                wifiIntent.putExtra("TO_WIFI_SIGNAL", 2);
                startActivity(wifiIntent);
                break;
            case R.id.ll_network_download://网络下载
                activity.onJumpEvent(AppConstants.SHOW_DOWNLOAD_TEST_EVENT);
                break;
            case R.id.ll_network_voide://网络视频
                activity.onJumpEvent(AppConstants.SHOW_VIDEO_TEST_EVENT);
                break;
            case R.id.ll_browse_online://网页浏览
                activity.onJumpEvent(AppConstants.SHOW_WEB_TEST_EVENT);
                break;
            case R.id.ll_online_retailers_speed://网购应用测速
                openSpeedResult(3);
                break;
            case R.id.ll_tcping_test://TCPING测试
                activity.onJumpEvent(AppConstants.SHOW_PING_TEST_EVENT);
                break;
            case R.id.ll_game_speed://在线游戏测速
                openSpeedResult(0);
                break;
            case R.id.ll_voide_speed://视频网页测速
                openSpeedResult(1);
                break;
            case R.id.ll_search_speed://搜索引擎测速
                openSpeedResult(2);
                break;
        }
    }

    /**
     * type is both the list index and the source of the test type passed on. For example, the game
     * row passes 0, reads datas.get(0) and sends type 1. The search row passes 2, and with only
     * two entries loaded 2 > 2 fails, so the toast is shown.
     */
    private void openSpeedResult(int type) {
        if (datas != null && datas.size() > type) {
            Intent intent = new Intent(getActivity(), SpeedPingResultActivity.class);
            Bundle bundle = new Bundle();
            // The record list is cast to Serializable to fit the Bundle; this throws if the
            // returned list type is not serializable.
            bundle.putSerializable(SpeedPingResultActivity.EXTRA_SPEED_TEST_LIST,
                    (Serializable) datas.get(type).getSpeedRecordDataList());
            intent.putExtra(SpeedPingResultActivity.EXTRA_SPEED_TEST_NAME,datas.get(type).getName());
            // The receiving activity gets a 1-based type, while the list index stays 0-based.
            intent.putExtra(SpeedPingResultActivity.EXTRA_SPEED_TEST_TYPE, type+1);
            intent.putExtra(SpeedPingResultActivity.EXTRA_LIST_DESCRIPTION, datas.get(type).getListDescription());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // Uses the application context, so the toast does not depend on this fragment's
            // activity.
            Toast.makeText(MyApplication.getInstance(), getResources()
                    .getString(R.string.no_data_please_check_the_network), Toast.LENGTH_LONG).show();
        }
    }

    private void initData() {
        // Starts empty so openSpeedResult and onEvent can use it before any response arrives.
        datas = new ArrayList<>();
        SpeedApiHelper.testServiceNetStatus(getActivity());
    }

    /**
     * 订阅响应
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(TestServiceNetStatusRspBean.Ret ret) {
        // On success the list is replaced in place by the response data. On failure it is left as
        // it was, so entries from an earlier success stay usable.
        if (ret.isSuccess()) {
            datas.clear();
            datas.addAll(ret.getData());
        } else {
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer code) {
        // Any Integer posted on the bus arrives here, but only the network-connected code acts,
        // and only while no data has loaded, so a list already loaded is not requested again.
        if (AppConstants.NETWORK_CONNECTED_EVENT.equals(code)) {
            if (datas.size() == 0) {
                SpeedApiHelper.testServiceNetStatus(getActivity());
            }
        }
    }
}
