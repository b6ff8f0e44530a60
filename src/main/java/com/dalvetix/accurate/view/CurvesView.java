/*
 * Draws its curves from scratch on every onDraw and keeps no cached geometry. The axis ranges
 * start at minX and minY and grow to fit every point and bottom label. Points are then mapped into
 * the area between a left margin for the y labels and a bottom margin for the x labels. The data
 * setters call invalidate, while setMinX, setMinY and setStrokeWidth take effect only at the next
 * redraw.
 */
package com.dalvetix.accurate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart of curves on an x (MHz) / y (dBm) plane. Each TrailRecorder is one curve through its
 * points, in the colour getIndex(); level bit 0x01 draws the curve and bit 0x02 its label at the
 * highest point. The bottom axis shows the labels of setBottomLabelArr at their x.
 */
public class CurvesView extends View {

    private float minX;
    private float minY;
    private boolean touchAble = true;
    /**
     * Keys are x positions in chart units and values are the label text drawn centred under them.
     */
    private SparseArray<String> bottomLabels = new SparseArray<>();
    private List<TrailRecorder> curves = new ArrayList<>();
    private final Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CurvesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(DisplayUtils.dpToPx(context, 1));
        textPaint.setTextSize(DisplayUtils.dpToPx(context, 10));
        textPaint.setColor(Color.DKGRAY);
        axisPaint.setColor(Color.GRAY);
    }

    public void setMinX(int minX) {
        this.minX = minX;
    }

    public void setMinY(int minY) {
        this.minY = minY;
    }

    public void setStrokeWidth(int width) {
        curvePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), width));
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    public void setBottomLabelArr(SparseArray<String> labels) {
        bottomLabels = labels;
        invalidate();
    }

    public void setCurves(List<TrailRecorder> curves) {
        // The list is kept, not copied, so later changes to it show at the next redraw.
        this.curves = curves;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is off the event is not consumed, so it passes on to parent views.
        return touchAble && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Starting at minX + 1 and minY + 10 keeps both ranges non-zero, so the scale divisions
        // below never divide by zero.
        float maxX = minX + 1;
        float maxY = minY + 10;
        for (TrailRecorder curve : curves) {
            for (int i = 0; i < curve.pointCount(); i++) {
                maxX = Math.max(maxX, curve.getPoint(i).x);
                // Each point adds 10 units of headroom, so the highest point stays below the top
                // edge.
                maxY = Math.max(maxY, curve.getPoint(i).y + 10);
            }
        }
        for (int i = 0; i < bottomLabels.size(); i++) {
            maxX = Math.max(maxX, bottomLabels.keyAt(i));
        }
        // The left margin fits a label as wide as "-100" plus 8 px.
        float left = textPaint.measureText("-100") + 8;
        float bottom = getHeight() - textPaint.getTextSize() - 8;
        // Example: a width of 400 px, a left margin of 30 px and x from 2400 to 2500 give (400 −
        // 30 − 8) / 100 = 3.62 px per MHz.
        float scaleX = (getWidth() - left - 8) / (maxX - minX);
        float scaleY = (bottom - textPaint.getTextSize()) / (maxY - minY);

        canvas.drawLine(left, bottom, getWidth(), bottom, axisPaint);
        canvas.drawLine(left, 0, left, bottom, axisPaint);
        // One y label every 10 units from minY up; for example, minY −100 and maxY −20 give −100,
        // −90 … −20.
        for (int y = (int) minY; y <= maxY; y += 10) {
            canvas.drawText("" + y, 0, bottom - (y - minY) * scaleY, textPaint);
        }
        for (int i = 0; i < bottomLabels.size(); i++) {
            String label = bottomLabels.valueAt(i);
            float x = left + (bottomLabels.keyAt(i) - minX) * scaleX - textPaint.measureText(label) / 2;
            canvas.drawText(label, x, getHeight() - 4, textPaint);
        }

        for (TrailRecorder curve : curves) {
            if (curve.pointCount() == 0) {
                continue;
            }
            Path path = new Path();
            TrailPoint top = curve.getPoint(0);
            for (int i = 0; i < curve.pointCount(); i++) {
                TrailPoint point = curve.getPoint(i);
                float x = left + (point.x - minX) * scaleX;
                float y = bottom - (point.y - minY) * scaleY;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                // The top point is the one with the largest y; on a tie the earliest point is
                // kept.
                if (point.y > top.y) {
                    top = point;
                }
            }
            // getIndex is used directly as an ARGB colour for both the curve and its label.
            curvePaint.setColor(curve.getIndex());
            textPaint.setColor(curve.getIndex());
            if ((curve.getLevel() & 0x01) != 0) {
                canvas.drawPath(path, curvePaint);
            }
            if ((curve.getLevel() & 0x02) != 0 && curve.getLabel() != null) {
                canvas.drawText(curve.getLabel(), left + (top.x - minX) * scaleX - textPaint.measureText(curve.getLabel()) / 2,
                        bottom - (top.y - minY) * scaleY - 4, textPaint);
            }
            // Resetting restores the grey that the axis labels use on the next draw.
            textPaint.setColor(Color.DKGRAY);
        }
    }
}
