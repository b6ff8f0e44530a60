/*
 * Shows the stored app log history as a list. onCreateView inflates the layout, wires a clear-all
 * button and a row click handler, then calls loadHistory. loadHistory reads the log entries on a
 * one-thread executor and copies them into historyList on the main thread. historyList is the one
 * list the adapter reads, so every change to it is followed by notifyDataSetChanged. Each row also
 * looks up the NetworkTestResult records that share the entry's signCode to show the network type
 * and average rates.
 */
package com.dalvetix.accurate.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoto.BaseApp;
import com.lannoto.dao.entity.AppLog;
import com.lannoto.dao.entity.NetworkTestResult;
import com.lannoto.dao.service.AppLogService;
import com.lannoto.dao.service.BroadbandAccessResultService;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.activity.BroadbandAccessLogsActivity;
import com.dalvetix.accurate.util.DataFormatUtil;
import com.dalvetix.accurate.util.TimeFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HistoryFragment extends Fragment {

    private List<AppLog> historyList;
    private HistoryAdapter adapter;
    private ListView listView;
    private Button cleanButton;
    /**
     * Holds at most 100 waiting tasks. With the one-thread executor below, a load submitted while
     * one runs and 100 wait is rejected by the default abort policy with
     * RejectedExecutionException.
     */
    BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(100);

    /**
     * With one core and one maximum thread, history loads run one after another in submission
     * order. The 60-second keep-alive has no effect because core threads do not time out by
     * default.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, queue);


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.item_history_new, container, false);
        listView = root.findViewById(R.id.lv_list);
        // Created before the adapter and before loadHistory, so getCount sees an empty list rather
        // than null until the first load finishes.
        historyList = new ArrayList<>();
        cleanButton = root.findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("清空列表数据？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The screen is emptied first, then the stored logs are deleted on the
                        // main thread, so a later loadHistory returns nothing.
                        historyList.clear();
                        adapter.notifyDataSetChanged();
                        AppLogService.deleteAll();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any type other than 1 falls through to default and the click is ignored.
                switch (historyList.get(position).getType()) {
                    // broadband test entries open their detailed logs
                    case 1:
                        List<NetworkTestResult> queryList = BroadbandAccessResultService.queryByKey(historyList.get(position).getSignCode());
                        ArrayList<NetworkTestResult> dataList = new ArrayList<>();
                        // A null query result becomes an empty list, so the activity always
                        // receives a non-null list under INFO.
                        if (null != queryList) {
                            dataList.addAll(queryList);
                        }
                        Intent intent = new Intent(BaseApp.getInstance(), BroadbandAccessLogsActivity.class);
                        intent.putExtra("INFO", dataList);
                        getActivity().startActivity(intent);
                        break;

                    default:

                        break;
                }

            }
        });
        // Starts the first asynchronous load; the list stays empty until onPostExecute fills it.
        loadHistory();
        return root;
    }

    public void loadHistory() {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Runs off the main thread and only builds a new list. historyList itself is not
                // touched here, so the adapter never sees it change during layout.
                ArrayList resultList = new ArrayList<>();
                List<AppLog> history = AppLogService.queryHistory();
                if (null != history) {
                    resultList.addAll(history);
                }
                return resultList;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                ArrayList loaded = (ArrayList) o;
                // Runs on the main thread. Clearing and refilling keeps the adapter reading the
                // same list object, where reassigning the field would not.
                historyList.clear();
                historyList.addAll(loaded);
                adapter.notifyDataSetChanged();
            }
        };
        asyncTask.executeOnExecutor(executor);

    }

    private class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id does not stay with the same entry across
            // reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_history, null);
            }
            TextView type = convertView.findViewById(R.id.tv_type);
            TextView time = convertView.findViewById(R.id.tv_time);
            TextView down = convertView.findViewById(R.id.tv_down_svg);
            TextView up = convertView.findViewById(R.id.tv_up_svg);

            // Queried again for every row drawn, and only the first record with this signCode is
            // used. With no records, the rates and type show blank.
            List<NetworkTestResult> results = BroadbandAccessResultService.queryByKey(historyList.get(position).getSignCode());
            NetworkTestResult data = null;
            if (null != results && results.size() > 0) {
                data = results.get(0);
            }
            String typeStr = "";

            if (null != data) {
                // Values outside 1 to 5 leave typeStr empty.
                switch (data.getC_network()) {
                    case 1:
                        typeStr = "WIFI";
                        break;
                    case 2:
                        typeStr = "4G";
                        break;
                    case 3:
                        typeStr = "3G";
                        break;
                    case 4:
                        typeStr = "2G";
                        break;
                    case 5:
                        typeStr = "5G";
                        break;
                }
            }
            // Both rates and the type are set on every call, blank values included, so a recycled
            // row never keeps text from the row it showed before.
            if (null != data) {
                down.setText(DataFormatUtil.formatMegabits(data.getSvg_down_rate()));
                up.setText(DataFormatUtil.formatMegabits(data.getSvg_up_rate()));
            } else {
                down.setText("");
                up.setText("");
            }

            type.setText(typeStr);
            // The row's time text is produced by passing the signCode to
            // TimeFormat.formatTimestamp.
            time.setText(TimeFormat.formatTimestamp(historyList.get(position).getSignCode()));

            return convertView;
        }
    }
}
