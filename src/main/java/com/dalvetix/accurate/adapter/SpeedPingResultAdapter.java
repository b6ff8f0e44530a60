/*
 * Binds each app's latency record to a row. Glide loads the logo with a placeholder image, and the
 * ping result attached to the record decides the text. A failed result shows the failure message
 * with an empty loss field. Otherwise the row shows the average time and loss percentage, and the
 * fresh-state flag swaps the result area for a spinner.
 */
package com.dalvetix.accurate.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetix.accurate.R;
import com.lannoto.net.http.entity.TestServiceNetStatusRspBean;
import com.lannoto.test.bean.PingResult;

import java.util.List;

/**
 * Rows of the per-app latency list: logo, name and the TCP ping figures of each server; a row
 * being re-tested shows a spinner instead of its figures.
 */
public class SpeedPingResultAdapter extends BaseQuickAdapter<TestServiceNetStatusRspBean.Data.SpeedRecordDataList, BaseViewHolder> {

    public SpeedPingResultAdapter(int layoutResId, List<TestServiceNetStatusRspBean.Data.SpeedRecordDataList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestServiceNetStatusRspBean.Data.SpeedRecordDataList item) {
        ImageView ivLogo = helper.getView(R.id.iv_logo);
        Glide.with(ivLogo.getContext())
                .load(item.getS_logo())
                .apply(new RequestOptions().placeholder(R.drawable.logo_test))
                .into(ivLogo);
        helper.setText(R.id.tv_name, item.getS_name());
        PingResult bean = item.getBean();
        // No result, or every probe lost: the server did not answer.
        boolean failed = bean == null || bean.getError_rate() >= 100;
        // With an average time of 42 and an error rate of 25, the row reads "42ms" and "25%". With
        // an error rate of 100, or no result, the row shows the ping_failed text and an empty loss
        // field.
        helper.setText(R.id.tv_svg_time, failed ? helper.itemView.getResources().getString(R.string.ping_failed) : bean.getSvg_time() + "ms");
        helper.setText(R.id.tv_loss, failed ? "" : bean.getError_rate() + "%");
        // The two views are always set opposite each other, so exactly one of the spinner and the
        // result area is visible.
        helper.getView(R.id.pb_refresh).setVisibility(item.isFreshStates() ? View.VISIBLE : View.GONE);
        helper.getView(R.id.ll_result).setVisibility(item.isFreshStates() ? View.GONE : View.VISIBLE);
    }
}
