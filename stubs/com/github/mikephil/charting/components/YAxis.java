// Stand-in for MPAndroidChart 3.0.x (not served by a registry): a y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;

    /**
     * Stored only; nothing draws the axis.
     */
    public void setPosition(YAxisLabelPosition pos) {
        mPosition = pos;
    }
}
