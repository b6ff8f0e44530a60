/*
 * Renders a mixed list of neighbour-cell rows in one layout with five text columns. convert picks
 * five strings from the item's type, header labels for types 1 and 2 or the cell's own fields
 * otherwise, and writes them left to right, so headers and cells line up column by column.
 */
package com.dalvetix.accurate.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.api.bean.NeighborItem;

import java.util.List;

/**
 * Neighbour cells in five columns: a header row names the columns of the LTE (type 1) or GSM
 * (type 2) rows that follow it; LTE rows (type 3) show EARFCN, PCI, RSRP, RSRQ, RSSI and GSM rows
 * (type 4) LAC, CI, RSSI, ARFCN, BSIC.
 */
public class NeighborhoodMianAdapter extends BaseQuickAdapter<NeighborItem, BaseViewHolder> {

    /**
     * The order of these ids fixes which value lands in which column.
     */
    private static final int[] COLUMNS = {R.id.tv_col_1, R.id.tv_col_2, R.id.tv_col_3, R.id.tv_col_4, R.id.tv_col_5};

    public NeighborhoodMianAdapter(List<NeighborItem> data) {
        super(R.layout.item_neighborhood, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NeighborItem item) {
        String[] texts;
        switch (item.getItemType()) {
            case 1:
                texts = new String[]{"EARFCN", "PCI", "RSRP", "RSRQ", "RSSI"};
                break;
            case 2:
                texts = new String[]{"LAC", "CI", "RSSI", "ARFCN", "BSIC"};
                break;
            case 3:
                texts = new String[]{item.getEarfcn(), item.getPci(), item.getRsrp(), item.getRsrq(), item.getLteRssi()};
                break;
            // Any type other than 1, 2 or 3, including 4, is shown as a GSM cell.
            default:
                texts = new String[]{item.getLac(), item.getCi(), item.getGsmRssi(), item.getArfcn(), item.getBsic()};
                break;
        }
        for (int i = 0; i < COLUMNS.length; i++) {
            helper.setText(COLUMNS[i], texts[i]);
        }
        // A recycled view keeps its old background, so both cases are always set: types 1 and 2
        // get light grey and every other row is reset to transparent.
        helper.itemView.setBackgroundColor(item.getItemType() <= 2 ? Color.LTGRAY : Color.TRANSPARENT);
    }
}
