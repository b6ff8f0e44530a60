/*
 * Draws a filled circle with a stroked ring around it. The constructor reads sizes, segment count,
 * gap, colours and selection from SuperCircleView attributes, converting the radius and ring width
 * from dp. onLayout then derives the centre, the ring bounds and the per-segment sweep from the
 * measured size, so drawing depends on layout having run. onDraw paints the circle and the ring
 * arcs unless the selection check rejects it.
 */
package com.dalvetix.accurate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalvetix.accurate.R;

public class CircleView extends View {
    private final String TAG = "SuperCircleView";

    private Paint mPaint;

    private int viewHeight;
    private int viewWidth;

    private int centerX;
    private int centerY;
    private RectF arcRect;
    private float sweepPerItem;

    private int radius;
    private float strokeWidth;
    private int selectCount;
    private int gapAngle;// 用于调节view之间的间距的
    private int[] colors = new int[3];

    private int backgroundColor;
    private int secondaryColor;
    private int arcColor;
    private int selectIndex = 0;

    private int mStart = 0;
    private int mEnd = 0;

    private boolean showSelect = false;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SuperCircleView);
        radius = dp2px(context, ta.getInteger(R.styleable.SuperCircleView_min_circle_radio, 400));
        strokeWidth = dp2px(context, ta.getFloat(R.styleable.SuperCircleView_ring_width, 40));
        selectCount = ta.getInteger(R.styleable.SuperCircleView_select_count, 7);
        gapAngle = ta.getInteger(R.styleable.SuperCircleView_select, 3);
        backgroundColor = ta.getColor(R.styleable.SuperCircleView_circle_color, context.getResources().getColor(R.color.white));
        secondaryColor = ta.getColor(R.styleable.SuperCircleView_max_circle_color, context.getResources().getColor(R.color.huise2));
        arcColor = ta.getColor(R.styleable.SuperCircleView_ring_normal_color, context.getResources().getColor(R.color.huise));
        showSelect = ta.getBoolean(R.styleable.SuperCircleView_is_show_select, false);
        selectIndex = ta.getInt(R.styleable.SuperCircleView_ring_color_select, 0);
        ta.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);

        setWillNotDraw(false);

        colors[0] = Color.parseColor("#8EE484");
        colors[1] = Color.parseColor("#97C0EF");
        colors[2] = Color.parseColor("#8EE484");

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        centerX = viewWidth / 2;
        centerY = viewHeight / 2;

        // The bounds sit half a stroke outside the radius so the ring's inner edge meets the
        // filled circle: radius 100px and stroke 20px give a half-size of 110, and the stroke
        // covers 100 to 120.
        arcRect = new RectF(centerX - radius - strokeWidth / 2, centerY - radius - strokeWidth / 2, centerX + radius + strokeWidth / 2, centerY + radius + strokeWidth / 2);

        // The division is done in ints before widening to float: the defaults 7 and 3 give (360 -
        // 21) / 7 = 48, not 48.43. A selectCount of 0 throws ArithmeticException here.
        sweepPerItem = (360 - selectCount * gapAngle) / selectCount;
    }

    /**
     * dp到px转换
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, which rounds to nearest for non-negative values: 7dp at
        // density 1.5 is 10.5, which becomes 11.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing is skipped only when showSelect is true and selectIndex is greater than
        // selectCount; with showSelect false the circle is always drawn.
        if (!showSelect || selectIndex <= selectCount) {
            mPaint.setColor(backgroundColor);
            canvas.drawCircle(centerX, centerY, radius, mPaint);
            drawRings(canvas);
        }
    }

    private void drawRings(Canvas canvas) {
        // Works on a copy so the stroke style and width never leak into mPaint, which onDraw uses
        // to fill the circle.
        Paint paint = new Paint(mPaint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xA0CFFF);
        // Arcs start at mStart degrees and sweep mEnd - mStart; the second pass repaints the same
        // path in arcColor over the first.
        canvas.drawArc(arcRect, mStart, mEnd - mStart, false, paint);

        paint.setColor(arcColor);
        canvas.drawArc(arcRect, mStart, mEnd - mStart, false, paint);
    }


    /**
     * Only this setter forces a redraw; the other setters take effect on the next draw, and a new
     * selectCount changes sweepPerItem only at the next layout.
     */
    public void setSelect(int index) {
        selectIndex = index;
        invalidate();
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }

    public void setColor(int[] colors) {
        this.colors = colors;
    }
}
