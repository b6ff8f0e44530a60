/*
 * Holds one signal indicator's state for the chip list and its chart. The chip shows the name and
 * the latest value, and PhoneDrawItemAdapter highlights the series whose selected flag is set. The
 * entries are MPAndroidChart points, and index is a counter the caller sets.
 */
package com.dalvetix.accurate.api.bean;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * One signal indicator (RSSI, RSRP, ...): its latest value, its sample counter, its chart entries
 * and whether it is the one drawn.
 */
public class SignalSeries {
    private String name;
    private String value;
    private int index;
    private List<Entry> entries;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /**
     * The list is kept by reference, so points the caller adds to it later are returned by
     * getEntries.
     */
    public void setEntries(List<Entry> entries) {
        this.entries = entries;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
