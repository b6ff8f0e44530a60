/*
 * Lists the videos of one category and runs at most one playback test from them at a time. A row's
 * button claims the app-wide isInTask flag, records the row in testPosition, builds a PlayTestInfo
 * for a new tester and registers this adapter with EventBus. Progress arrives in onEvent and
 * refreshes the figures text until the test reports finish. On finish the adapter unregisters,
 * frees the flag, clears testPosition, shows a toast, uploads a result unless the code is -2 or
 * -3, and posts a ResourceStateEvent for the finished row.
 */
package com.dalvetix.accurate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoto.dao.entity.WebVideoResult;
import com.lannoto.net.http.entity.WebVideoRspBean;
import com.lannoto.playback.VideoPlaybackTester;
import com.lannoto.test.bean.PlayTestInfo;

import com.dalvetix.accurate.R;
import com.dalvetix.accurate.activity.MyApplication;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.api.event.ResourceStateEvent;
import com.dalvetix.accurate.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Videos of one category. "test" plays the row's URL with VideoPlaybackTester; while it plays the
 * row shows the buffer ratio and rate; a finished test is saved and uploaded, and its end is posted as a
 * ResourceStateEvent.
 */
public class VideoResourceAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<WebVideoRspBean.Resource> resources;
    private String category;
    /**
     * Tester of the current test. It is replaced at each start, used by the stop click, and never
     * cleared in this class.
     */
    private VideoPlaybackTester tester;
    /**
     * The info handed to the tester. onEvent compares against it by identity to ignore events that
     * belong to other tests.
     */
    private PlayTestInfo testInfo;
    /**
     * Row under test, or -1 when there is none. Only that row shows the figures and a stop label.
     */
    private int testPosition = -1;
    /**
     * Text shown on the row under test: a buffering message at start, then the buffer ratio, pause
     * frequency and rate from each event.
     */
    private String figures;

    public VideoResourceAdapter(Context context, ArrayList<WebVideoRspBean.Resource> resources, String category) {
        this.mContext = context;
        this.resources = resources;
        this.category = category;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public Object getItem(int position) {
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are recycled, so every view state below is set on each call, including a new
        // listener that captures this call's position and resource.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_resource, parent, false);
        }
        final WebVideoRspBean.Resource resource = resources.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(resource.getS_name());
        final TextView tvOk = convertView.findViewById(R.id.tv_ok);
        final Button testBtn = convertView.findViewById(R.id.bt_test);
        boolean testing = position == testPosition;
        // INVISIBLE rather than GONE keeps the row the same height whether or not it is under
        // test.
        tvOk.setVisibility(testing ? View.VISIBLE : View.INVISIBLE);
        tvOk.setText(figures);
        testBtn.setText(testing ? R.string.stop : R.string.test);
        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the tested row only asks the tester to stop. The flag, testPosition
                // and the EventBus registration are reset in onEvent, not here.
                if (position == testPosition) {
                    tester.shutdown();
                    return;
                }
                // The flag is shared across the app, so a task started from any screen blocks this
                // test; the toast explains why and nothing else changes.
                if (MyApplication.isInTask) {
                    ToastUtils.makeText(mContext, mContext.getString(R.string.otherIsIntask), Toast.LENGTH_LONG).show();
                    return;
                }
                MyApplication.isInTask = true;
                testPosition = position;
                // The info copies the clicked resource's URL, name, logo and id plus the adapter's
                // category. onEvent copies these fields into the uploaded result.
                testInfo = new PlayTestInfo();
                testInfo.msg_type = 3;
                testInfo.s_url = resource.getS_url();
                testInfo.s_name = resource.getS_name();
                testInfo.s_logo = resource.getS_logo();
                testInfo.s_id = resource.getS_id();
                testInfo.s_category = category;
                // Registering before startTest means no progress event posted by the tester
                // arrives before this adapter is subscribed.
                EventBus.getDefault().register(VideoResourceAdapter.this);
                tester = new VideoPlaybackTester(mContext, null);
                tester.startTest(testInfo);
                figures = mContext.getString(R.string.video_buffering);
                // Redraws every row so the clicked row switches to the stop label and the
                // buffering text.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayTestInfo info) {
        if (info != testInfo) return;
        // While the test runs, the rate shown is the current speed; once it finishes, it is the
        // average download rate. Either rate is divided by 1024, so 5120 shows as 5.
        figures = mContext.getString(R.string.video_figures, info.getBuffer_ratio(),
                info.getPause_frequency(), (info.isFinish ? info.getSvg_down_rate() : info.getNow_speed()) / 1024);
        // Progress events only refresh the list. Everything below runs once, for the finishing
        // event.
        if (!info.isFinish) {
            notifyDataSetChanged();
            return;
        }
        EventBus.getDefault().unregister(this);
        MyApplication.isInTask = false;
        ResourceStateEvent event = new ResourceStateEvent();
        // The position is copied before testPosition is reset to -1, so the event names the row
        // that just finished.
        event.setPosition(testPosition);
        event.setTesting(false);
        testPosition = -1;
        // Code 200 shows the final figures and -3 shows a playback-failure message; any other code
        // shows no toast.
        if (info.getCode() == 200) {
            Toast.makeText(mContext, figures, Toast.LENGTH_LONG).show();
        } else if (info.getCode() == -3) {
            Toast.makeText(mContext, R.string.play_fail2, Toast.LENGTH_LONG).show();
        }
        // Codes -2 and -3 skip the save and upload. Every other code, including 200, is uploaded.
        if (info.getCode() != -2 && info.getCode() != -3) {
            // saved, logged and uploaded with the fields of TaskRunner's copy that uploadWebVideo reads
            // (it sets the test time and the buffer ratio itself)
            WebVideoResult result = new WebVideoResult();
            result.setS_id(info.s_id);
            result.setS_url(info.s_url);
            result.setS_ip(info.s_ip);
            result.setS_logo(info.s_logo);
            result.setS_name(info.s_name);
            result.setCode(info.getCode());
            // The average rate is narrowed to int here, so any fraction is dropped.
            result.setSvg_down_rate((int) info.getSvg_down_rate());
            result.setPause_frequen(info.getPause_frequency());
            result.setPause_frequen_rate(info.getPause_frequen_rate());
            SpeedApiHelper.uploadWebVideo(Collections.singletonList(result));
        }
        // Posted last, with testing false, after the result has been handed to uploadWebVideo.
        EventBus.getDefault().post(event);
    }
}
