/*
 * Binds each scanned access point to one row of the layout given to the constructor.
 * BaseQuickAdapter calls convert for every row it shows.
 */
package com.dalvetix.accurate.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.api.bean.WifiHotspotData;

import java.util.List;

/**
 * Access points of the last Wi-Fi scan: SSID, BSSID, level, frequency and channel.
 */
public class HotDataListAdapter extends BaseQuickAdapter<WifiHotspotData, BaseViewHolder> {

    public HotDataListAdapter(int layoutResId, List<WifiHotspotData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WifiHotspotData item) {
        // All five values are strings and go into the text views unchanged, with no unit or
        // formatting added. The row layout must contain all five ids.
        helper.setText(R.id.tv_ssid, item.getSsid());
        helper.setText(R.id.tv_bssid, item.getBssid());
        helper.setText(R.id.tv_level, item.getLevel());
        helper.setText(R.id.tv_frequency, item.getFrequency());
        helper.setText(R.id.tv_channel, item.getChannel());
    }
}
