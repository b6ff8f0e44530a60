/*
 * Builds plain text rows from stored TCP ping results, one formatted string resource per result,
 * under a fixed title. The rows are built once in onCreate and shown with a simple ArrayAdapter.
 */
package com.dalvetix.accurate.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoto.dao.entity.PingTestResult;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.util.StatusBarUtil;
import com.dalvetix.accurate.util.TimeFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored TCP ping results of a task ("INFO"), newest first, one row each; times are kept in microseconds.
 */
public class PingLogsActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exp_logs);
        StatusBarUtil.applyStatusBarStyle(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.exp_title_ping_result);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Unchecked cast: a List of PingTestResult must be under INFO, because the loop reads it
        // with no null check.
        List<PingTestResult> results = (List<PingTestResult>) getIntent().getSerializableExtra("INFO");
        List<String> rows = new ArrayList<>();
        for (PingTestResult r : results) {
            // Min, average and max are each divided by 1000, from stored microseconds to
            // milliseconds. The arguments follow exp_log_ping's order: name, URL, time, code, the
            // three times, then loss.
            rows.add(getString(R.string.exp_log_ping, r.getS_name(), r.getS_url(), TimeFormat.formatTimestamp(r.getTest_time()), r.getCode(),
                    r.getMin_time() / 1000, r.getSvg_time() / 1000, r.getMax_time() / 1000, r.getLoss()));
        }
        ((ListView) findViewById(R.id.lv_result)).setAdapter(new ArrayAdapter<>(this, R.layout.item_exp_log, rows));
    }
}
