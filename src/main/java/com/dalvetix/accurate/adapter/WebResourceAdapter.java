/*
 * Lists web pages with a check box per row and stores the selection on the Resource objects
 * themselves, so the caller's list shows what is ticked. Each click writes the box's new state to
 * its resource and then tells the listener whether every resource is now chosen, which lets a
 * select-all control follow the rows.
 */
package com.dalvetix.accurate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lannoto.net.http.entity.WebBrowseResourceRspBean;

import com.dalvetix.accurate.R;

import java.util.ArrayList;

/**
 * Web pages of one category with a check box each; the check lives on the Resource itself.
 */
public class WebResourceAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<WebBrowseResourceRspBean.Resource> resources;
    /**
     * Called after every check box click with whether all rows are chosen.
     */
    private SelectAllListener listener;

    public interface SelectAllListener {
        void setIsAll(boolean isAll);
    }

    public WebResourceAdapter(Context context, ArrayList<WebBrowseResourceRspBean.Resource> resources, SelectAllListener listener) {
        this.mContext = context;
        this.resources = resources;
        this.listener = listener;
    }

    /**
     * Stops at the first unchosen resource. An empty list returns false, so a select-all control
     * is not ticked when there is nothing to select.
     */
    public boolean isAllChosen() {
        for (WebBrowseResourceRspBean.Resource resource : resources) {
            if (!resource.isChoose()) return false;
        }
        return resources.size() > 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_web_resource, parent, false);
        }
        final WebBrowseResourceRspBean.Resource resource = resources.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(resource.getS_name());
        final CheckBox choose = convertView.findViewById(R.id.cb_choose);
        // Set from the resource on every bind, because a recycled view may still show the previous
        // row's state.
        choose.setChecked(resource.isChoose());
        // Because this is a click listener and not a checked-change listener, the setChecked call
        // above never writes back to a resource during binding.
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the box has already toggled, so isChecked gives the new
                // state.
                resource.setChoose(choose.isChecked());
                listener.setIsAll(isAllChosen());
            }
        });
        return convertView;
    }
}
