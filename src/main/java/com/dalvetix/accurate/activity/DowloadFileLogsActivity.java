/*
 * Builds plain text rows from stored file-download results, one formatted string resource per
 * result, and shows them with a simple ArrayAdapter. The rows are built all at once in onCreate,
 * and an optional title extra replaces the default heading.
 */
package com.dalvetix.accurate.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoto.dao.entity.WebDownLoadResult;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.util.UnitConverter;
import com.dalvetix.accurate.util.StatusBarUtil;
import com.dalvetix.accurate.util.TimeFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored file-download results of a task ("INFO"), newest first, one row each.
 */
public class DowloadFileLogsActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exp_logs);
        StatusBarUtil.applyStatusBarStyle(this);
        String title = getIntent().getStringExtra("title");
        // A missing or empty title keeps the layout's own heading.
        if (!TextUtils.isEmpty(title)) ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Unchecked cast: a List of WebDownLoadResult must be under INFO, because the loop reads
        // it with no null check.
        List<WebDownLoadResult> results = (List<WebDownLoadResult>) getIntent().getSerializableExtra("INFO");
        List<String> rows = new ArrayList<>();
        for (WebDownLoadResult r : results) {
            // The argument order must match the placeholders of exp_log_download: name, time,
            // code, DNS time, then useful and maximum rate passed through bytesToMb.
            rows.add(getString(R.string.exp_log_download, r.getS_name(), TimeFormat.formatTimestamp(r.getTest_time()), r.getCode(),
                    r.getDns_time(), UnitConverter.bytesToMb(r.getUseful_down_rate()), UnitConverter.bytesToMb(r.getMax_down_rate())));
        }
        ((ListView) findViewById(R.id.lv_result)).setAdapter(new ArrayAdapter<>(this, R.layout.item_exp_log, rows));
    }
}
