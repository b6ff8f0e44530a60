/*
 * Copies each resource from the "RESOURCES" extra into a PageTestResult and tests the sites one at
 * a time in a WebView, showing the current URL and an index such as "2/5". Once every entry is
 * finished, entries with code -2 are dropped. The rest are uploaded through SpeedApiHelper and
 * passed to WebTestResultActivity under "RESULT", and then the activity finishes. The break button
 * shows a loading dialog, which the completion path dismisses, and calls stopAfterDelay on the
 * tester.
 */
package com.dalvetix.accurate.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoto.test.bean.PageTestResult;
import com.lannoto.pageload.PageLoadTester;
import com.lannoto.net.http.entity.WebBrowseResourceRspBean;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tests each resource in turn with a single PageLoadTester. Each finished site arrives back
 * through resultEvent, which starts the next site.
 */
public class WebPlayActivity extends Activity {
    private WebView webView;
    private TextView tvUrl;
    private TextView tvIndex;
    private ImageView ivBreak;

    private PageLoadTester tester;

    private List<WebBrowseResourceRspBean.Resource> resources;
    /**
     * Kept in the same order as resources. The entry at index i is shown to the user as number i +
     * 1.
     */
    private ArrayList<PageTestResult> results;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_play);
        tvUrl = findViewById(R.id.tv_url);
        tvIndex = findViewById(R.id.tv_index);
        webView = findViewById(R.id.web_data);
        ivBreak = findViewById(R.id.iv_break);
        // This registration is undone in onDestroy. Until then, every PageTestResult posted on
        // the default bus reaches resultEvent on the main thread.
        EventBus.getDefault().register(this);

        resources = (List<WebBrowseResourceRspBean.Resource>) getIntent().getSerializableExtra("RESOURCES");

        results = new ArrayList<>();

        // Only the identifying fields are copied here. The measured values and isFinish are left
        // for the tester to fill in.
        for (WebBrowseResourceRspBean.Resource resource : resources) {
            PageTestResult result = new PageTestResult();
            result.s_url = resource.getS_url();
            result.s_logo = resource.getS_logo();
            result.s_name = resource.getS_name();
            result.s_id = resource.getS_id();
            result.s_category = resource.getS_category();
            results.add(result);
        }

        tester = new PageLoadTester(webView, this);

        // At least one resource is required: onCreate starts results.get(0) directly, and an empty
        // list makes that call throw IndexOutOfBoundsException.
        tvUrl.setText("正在测试：" + results.get(0).s_url);
        tvIndex.setText("1/" + results.size());
        tester.runTest(results.get(0));

        ivBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog = DialogHelper.showLoadingDialog(WebPlayActivity.this, "正在中断...");
                tester.stopAfterDelay();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resultEvent(PageTestResult result) {
        if (result.isFinish) {

            // Starts true so that a list with every entry finished falls through to completion. It
            // turns false only when an unfinished entry is started. Example with three sites where
            // the first two are finished: i = 0 and 1 pass, then i = 2 sets it false, shows "3/3",
            // starts that site and breaks.
            boolean isFinish = true;

            // start the next site that has not been tested yet
            for (int i = 0; i < results.size(); i++) {
                PageTestResult r = results.get(i);
                if (!r.isFinish) {
                    isFinish = false;
                    tvUrl.setText("正在测试：" + results.get(i).s_url);
                    // i + 1 is added as numbers before the string join, so i = 2 with three
                    // results gives "3/3".
                    tvIndex.setText(i + 1 + "/" + results.size());
                    tester.runTest(r);
                    break;
                } else {
                    isFinish = true;
                }
            }

            if (isFinish) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ArrayList<PageTestResult> filterResults = new ArrayList<>();
                for (PageTestResult pageResult : results) {
                    // Entries whose getCode() is -2 are left out of both the upload and the result
                    // screen.
                    if (pageResult.getCode() != -2) {
                        filterResults.add(pageResult);
                    }
                }
                // When every entry was filtered out, nothing is uploaded and no result screen
                // opens, but the activity still finishes below.
                if (filterResults.size() > 0) {
                    // Saved and uploaded once here, by the run; the result screen only shows them.
                    SpeedApiHelper.uploadWebBrowse(filterResults);
                    Intent intent = new Intent(this, WebTestResultActivity.class);
                    intent.putExtra("RESULT", filterResults);
                    startActivity(intent);
                }
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
