/*
 * Shows one row per NetworkTestResult handed in through the intent. onCreate reads the list into
 * results once, then attaches the inner adapter, which reads that same list for its count, items
 * and row views. Each row gives the server name, test time, average and maximum down and up rates,
 * and ping time with loss.
 */
package com.dalvetix.accurate.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoto.dao.entity.NetworkTestResult;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.util.DataFormatUtil;
import com.dalvetix.accurate.util.StatusBarUtil;
import com.dalvetix.accurate.util.TimeFormat;

import java.util.List;

/**
 * Lists the stored broadband test rows passed in "INFO" (from the history list or a task report).
 */
public class BroadbandAccessLogsActivity extends Activity {
    /**
     * Set once from the intent in onCreate and never changed; the adapter reads it on every layout
     * pass.
     */
    private List<NetworkTestResult> results;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadband_access_logs);
        StatusBarUtil.applyStatusBarStyle(this);
        // Unchecked cast: the caller must put a List of NetworkTestResult under INFO, because the
        // adapter reads it with no null check.
        results = (List<NetworkTestResult>) getIntent().getSerializableExtra("INFO");
        ((ListView) findViewById(R.id.lv_result)).setAdapter(new LogAdapter());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class LogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, since the list never gains or loses rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when the ListView has none to recycle; a recycled row
            // has all five texts overwritten below.
            if (convertView == null) {
                convertView = LayoutInflater.from(BroadbandAccessLogsActivity.this).inflate(R.layout.item_broadband_access_log, parent, false);
            }
            // Ping divides by a float, so a stored average of 23500 shows as 23.5ms and fractions
            // are kept.
            NetworkTestResult result = results.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(result.getS_name());
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(TimeFormat.formatTimestamp(result.getTest_time()));
            // Average / maximum, in Mbps.
            ((TextView) convertView.findViewById(R.id.tv_down)).setText(DataFormatUtil.formatMegabits(result.getSvg_down_rate()) + " / " + DataFormatUtil.formatMegabits(result.getMax_down_rate()));
            ((TextView) convertView.findViewById(R.id.tv_up)).setText(DataFormatUtil.formatMegabits(result.getSvg_up_rate()) + " / " + DataFormatUtil.formatMegabits(result.getMax_up_rate()));
            // Ping times are stored in microseconds.
            ((TextView) convertView.findViewById(R.id.tv_ping)).setText(result.getPing_svg_time() / 1000F + "ms  " + result.getPing_loss() + "%");
            return convertView;
        }
    }
}
