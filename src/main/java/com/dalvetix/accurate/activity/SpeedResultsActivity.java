/*
 * Shows the result of a speed test. It reads the measured values from the launching intent into
 * summary text views, then fills a two-column grid with per-category records fetched from the
 * server. The datas list is handed to the adapter in initList, and the fetch callback refills it
 * in place, so the adapter must exist before loadResults runs. Tapping a grid entry opens
 * SpeedPingResultActivity with that entry's details. The header buttons close the screen, post
 * retest events on EventBus, or open a share dialog that either calls WXShareHelper or copies
 * shareUrl to the clipboard.
 */
package com.dalvetix.accurate.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannoto.log.BoxLogger;
import com.lannoto.net.http.api.ApiManager;
import com.lannoto.net.http.entity.TestServiceNetStatusReqBean;
import com.lannoto.net.http.entity.TestServiceNetStatusRspBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.adapter.SpeedTypeAdapter;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.util.StatusBarUtil;
import com.dalvetix.accurate.util.ToastUtils;
import com.dalvetix.accurate.util.SignalTips;
import com.dalvetix.accurate.sharepopup.ShareCallback;
import com.dalvetix.accurate.sharepopup.ShareDialog;
import com.dalvetix.accurate.wxapi.WXShareHelper;

import observer.ApiObserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SpeedResultsActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.ll_logo)
    LinearLayout llLogo;

    @BindView(R.id.ll_share_wx)
    LinearLayout llShareWx;


    @BindView(R.id.tv_bandwidth)
    TextView tvBandwidth;

    @BindView(R.id.tv_transcend)
    TextView tvTranscend;

    @BindView(R.id.tv_current_broadband)
    TextView tvCurrentBroadband;

    @BindView(R.id.tv_beyond_users)
    TextView tvBeyondUsers;

    @BindView(R.id.tv_type)
    TextView tvType;

    @BindView(R.id.rv_test_list)
    RecyclerView rvTestList;

    private SpeedTypeAdapter adapter;

    private List<TestServiceNetStatusRspBean.Data> datas;

    /**
     * Kept as fields rather than locals because the share callback in onViewClicked reads them
     * long after showSpeedSummary has run.
     */
    private int broadbandMax, beyondUsers;
    /**
     * The link text placed on the clipboard by the copy option of the share dialog.
     */
    public static String shareUrl = "https://appgallery.cloud.huawei.com/uowap/index.html#/detailApp/C100700201?appId=C100700201&source=appshare&subsource=C100700201&shareTo=pengyou&locale=zh_CN&shareFrom=appmarket";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyStatusBarStyle(this);
        // The layout must be set before ButterKnife.bind, and binding must happen before
        // showSpeedSummary, which writes straight into the bound text views.
        setContentView(R.layout.activity_speed_results);
        ButterKnife.bind(this);
        showSpeedSummary();
        initList();
    }

    /**
     * The annotation silences lint's format-argument check on the two String.format calls below.
     */
    @SuppressLint("StringFormatInvalid")
    private void showSpeedSummary() {
        // A missing extra falls back to 1 for the network type and to 0 for every other value, so
        // a bare intent still renders zeros instead of failing.
        int networkType = getIntent().getIntExtra("NETWORK_TYPE", 1);
        broadbandMax = getIntent().getIntExtra("BROADBAND_MAX",0);
        // The user-ranking figure comes from the extra keyed "UPLOAD_SVG"; it is also passed to
        // the share helper later.
        beyondUsers = getIntent().getIntExtra("UPLOAD_SVG",0);
        int broadbandAverage = getIntent().getIntExtra("BROADBAND_AVERAGE",0);
        int signal = getIntent().getIntExtra("SIGNAL", 0);
        // The label derived from the peak value fills the placeholder of the transcend_coustomer
        // string two lines down.
        String percentLabel = SignalTips.getPercentLabel(broadbandMax);
        tvType.setText(SignalTips.getTestTips(networkType, signal));
        // Appending "" turns the int into text; passing a bare int to setText would be read as a
        // string resource id.
        tvCurrentBroadband.setText(broadbandAverage+"");
        tvBeyondUsers.setText(beyondUsers+"");
        tvTranscend.setText(String.format(getString(R.string.transcend_coustomer),percentLabel));
        // The peak value is passed as a String, so the resource's placeholder receives text; for
        // example, 100 is rendered as "100".
        tvBandwidth.setText(String.format(getString(R.string.internet_speed_broadband),broadbandMax+""));

    }

    private void initList() {
        // Starts empty, so the grid shows nothing until onNext in loadResults fills it.
        datas = new ArrayList<>();
          /*设置LayoutManager为GridLayoutManager 网格布局管理器*/
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        /*设置布局管理器*/
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvTestList.setLayoutManager(layoutManager);
        /*设置适配器*/
        adapter = new SpeedTypeAdapter(R.layout.item_test_result, datas);
        rvTestList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(SpeedResultsActivity.this, SpeedPingResultActivity.class);
                Bundle bundle = new Bundle();
                // The cast satisfies putSerializable's parameter type for the record list.
                bundle.putSerializable(SpeedPingResultActivity.EXTRA_SPEED_TEST_LIST,(Serializable)datas.get(position).getSpeedRecordDataList());

                intent.putExtra(SpeedPingResultActivity.EXTRA_SPEED_TEST_NAME,datas.get(position).getName());
                // The pre-increment makes the type one-based: tapping position 0 sends type 1.
                // That is why the next line reads position-1 to get back to the same item.
                intent.putExtra(SpeedPingResultActivity.EXTRA_SPEED_TEST_TYPE, ++position);
                intent.putExtra(SpeedPingResultActivity.EXTRA_LIST_DESCRIPTION,datas.get(position-1).getListDescription());
                // Copies the bundle holding the record list into the intent next to the extras set
                // one by one above.
                intent.putExtras(bundle);
                startActivity(intent);


            }
        });
        // Called after the adapter is attached, so the response callback has an adapter to notify.
        loadResults();
    }

    private void loadResults() {

        // The request bean is sent with no fields set.
        TestServiceNetStatusReqBean statusReqBean = new TestServiceNetStatusReqBean();
        ApiManager.getInstance()
                .speedRecordList(new ApiObserver<TestServiceNetStatusRspBean>() {
                    @Override
                    public void onNext(TestServiceNetStatusRspBean statusRspBean) {
                        BoxLogger.error("newsInfoRspBean" + statusRspBean);
                        // A null response, or a missing ret or data, leaves the current list and
                        // grid unchanged.
                        if (statusRspBean != null && statusRspBean.getRet() != null && statusRspBean.getRet().getData() != null) {
                           // Clearing before addAll makes each response replace the list instead
                           // of appending to it.
                           datas.clear();
                           datas.addAll(statusRspBean.getRet().getData());
                           adapter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure only shows a long toast, and the grid keeps whatever it
                        // showed before.
                        Toast.makeText(SpeedResultsActivity.this, "网络异常", Toast.LENGTH_LONG).show();

                    }
                }, statusReqBean);
    }


    /**
     * One handler serves all three bound views and picks the action by view id.
     */
    @OnClick({R.id.iv_back, R.id.ll_logo, R.id.ll_share_wx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_logo:
                // Posts the tab event before the retest event, then closes this screen.
                EventBus.getDefault().post(AppConstants.RETEST_SHOW_SPEED_TAB_EVENT);
                EventBus.getDefault().post(AppConstants.RETEST_EVENT);
                finish();
                break;
            case R.id.ll_share_wx:
                ShareDialog shareDialog = new ShareDialog();

                shareDialog.show(SpeedResultsActivity.this, new ShareCallback() {
                    @Override
                    public void onShareSelected(Dialog dialog, int which) {
                        // The dialog is dismissed first in both branches.
                        dialog.dismiss();
                        // Choice 2 copies the link. Every other choice is forwarded to
                        // shareWebpage together with the peak value and the user-ranking figure.
                        if (which!=2){
                            WXShareHelper.getInstance().shareWebpage(which, broadbandMax, beyondUsers);
                        }else {
                            BoxLogger.error("粘贴功能");
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // The clip carries the label "text" and the shareUrl string as its
                            // content.
                            clipboard.setPrimaryClip(ClipData.newPlainText( "text",shareUrl));
                            ToastUtils.makeText(SpeedResultsActivity.this,getResources().getString(R.string.copy_pasteboard),Toast.LENGTH_LONG).show();
                        }


                    }
                });

                break;

            default:
                break;
        }
    }

    /**
     * With no ids, this binds to the root view (see the binding class), and its empty body means
     * taps elsewhere on the screen do nothing.
     */
    @OnClick
    public void onViewClicked() {
    }
}
