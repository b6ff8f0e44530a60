/*
 * Runs a TCP ping against one resource's URL and shows its progress live. TcpPinger reports
 * through the handler field: each probe's text is added to the log, and the final result is shown
 * as min, average and max with loss. That result is then tagged with the resource's identity and
 * uploaded through SpeedApiHelper. The resource, probe count and timeout come from intent extras
 * read in onCreate.
 */
package com.dalvetix.accurate.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lannoto.net.http.entity.PingResourceRspBean;
import com.lannoto.tcpping.TcpPinger;
import com.lannoto.test.bean.PingResult;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.util.StatusBarUtil;

/**
 * TCP ping of the host PingView hands over ("bean", with "pkg_num" and "time_out" in seconds):
 * each probe's line, then the host's figures, which are saved and uploaded.
 */
public class PingResultActivity extends Activity {
    private TextView tvResult;
    private TextView tvLog;
    /**
     * Kept so the handler can copy the resource's URL, name, category, logo and id onto the final
     * result.
     */
    private PingResourceRspBean.Resource resource;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_result);
        StatusBarUtil.applyStatusBarStyle(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvResult = findViewById(R.id.tv_result);
        tvLog = findViewById(R.id.tv_log);
        resource = (PingResourceRspBean.Resource) getIntent().getSerializableExtra("bean");
        ((TextView) findViewById(R.id.tv_url)).setText(resource.getS_url());
        // Both extras arrive as strings and must hold decimal integers, or parseInt throws.
        int count = Integer.parseInt(getIntent().getStringExtra("pkg_num"));
        // Converts seconds to milliseconds: a time_out of 5 gives 5000.
        int timeout = Integer.parseInt(getIntent().getStringExtra("time_out")) * 1000;
        // The handler field is set when the activity is constructed, before onCreate, so it is
        // ready when the pinger starts posting.
        new TcpPinger().start(resource.getS_url(), count, timeout, handler);
    }

    /**
     * 1 a probe's line, 2 the final PingResult, 3 a failed probe or an unknown host.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tvLog.append((String) msg.obj);
                    break;
                // A failed probe or unknown host only adds to the log and shows the failure text;
                // nothing is uploaded on this path.
                case 3:
                    tvLog.append(msg.obj + "\n");
                    tvResult.setText(R.string.exp_ping_failed);
                    break;
                case 2:
                    PingResult result = (PingResult) msg.obj;
                    // An error rate of exactly 100 shows the failure text instead of figures; in
                    // both cases the result is then tagged and uploaded.
                    if (result.getError_rate() == 100) {
                        tvResult.setText(R.string.exp_ping_failed);
                    } else {
                        tvResult.setText(getString(R.string.exp_ping_figures, result.getMin_time(),
                                result.getSvg_time(), result.getMax_time(), result.getError_rate()));
                    }
                    result.s_url = resource.getS_url();
                    result.s_name = resource.getS_name();
                    result.s_category = resource.getS_category();
                    result.s_logo = resource.getS_logo();
                    result.s_id = resource.getS_id();
                    SpeedApiHelper.uploadPing(result);
                    break;
            }
        }
    };
}
