/*
 * Binds signal series to selectable chips, reading name, value and selection from each item on
 * every bind. The background colour is resolved through ContextCompat from the context passed in.
 */
package com.dalvetix.accurate.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.api.bean.SignalSeries;

import java.util.List;

/**
 * Signal indicator chips: name and latest value; the selected one, whose chart is shown, is
 * highlighted.
 */
public class PhoneDrawItemAdapter extends BaseQuickAdapter<SignalSeries, BaseViewHolder> {

    private final Context context;

    public PhoneDrawItemAdapter(int layoutResId, List<SignalSeries> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SignalSeries item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_value, item.getValue());
        // The selected state and the colour are set on every bind, so a recycled chip never keeps
        // the highlight of the series it showed before.
        helper.itemView.setSelected(item.isSelected());
        helper.itemView.setBackgroundColor(ContextCompat.getColor(context,
                item.isSelected() ? R.color.draw_item_selected : R.color.draw_item_normal));
    }
}
