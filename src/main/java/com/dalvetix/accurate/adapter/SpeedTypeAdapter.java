/*
 * Binds each category entry of the network-status response to a tile of the given layout, showing
 * only the category's name. BaseQuickAdapter reuses tiles and calls convert for each one it shows.
 */
package com.dalvetix.accurate.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetix.accurate.R;
import com.lannoto.net.http.entity.TestServiceNetStatusRspBean;

import java.util.List;

/**
 * Grid tiles of the app categories on the speed result screen; a tile opens its latency list.
 */
public class SpeedTypeAdapter extends BaseQuickAdapter<TestServiceNetStatusRspBean.Data, BaseViewHolder> {

    public SpeedTypeAdapter(int layoutResId, List<TestServiceNetStatusRspBean.Data> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestServiceNetStatusRspBean.Data item) {
        helper.setText(R.id.tv_name, item.getName());
    }
}
