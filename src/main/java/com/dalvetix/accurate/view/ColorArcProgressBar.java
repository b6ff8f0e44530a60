/*
 * Draws an animated progress arc with a wider translucent halo arc behind it and, optionally, a
 * ring of dial ticks. Constructors run initAttrs before initPaints, because the paints take their
 * stroke widths from the parsed attributes. A value given to setCurrentValues is clamped to
 * 0..maxValue, turned into an angle through scale (sweepAngle / maxValue) and animated from the
 * angle currently shown; the animator writes currentSweep, which onDraw reads. onMeasure sets the
 * centre and both arc rectangles, and onDraw ends with invalidate, so the view redraws every frame
 * and picks up each animated value.
 */
package com.dalvetix.accurate.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.lannoto.speedtest.DownloadSpeedTester2;
import com.dalvetix.accurate.R;

public class ColorArcProgressBar extends View {

    /**
     * 圆弧大小
     */
    private int diameter = 500;

    /**
     * 圆弧的起始角度
     */
    private float startAngle = 126;
    /**
     * 圆弧的角度
     */
    private float sweepAngle = 270;
    /**
     * 当前圆弧进度角度
     */
    private float currentSweep = 0;
    /**
     * 圆弧的颜色数组，依次为左侧颜色，中间部分颜色，右侧颜色，最右侧颜色
     */
    private int[] colors = {Color.GREEN, Color.YELLOW, Color.RED, Color.RED};
    /**
     * 圆弧最大进度
     */
    private float maxValue = 60;
    /**
     * 当前进度
     */
    private float currentValue = 0;
    /**
     * 扫描的角度与数值的比例
     */
    private float scale;
    /**
     * 背景圆弧的宽度
     */
    private float bgArcWidth = dp2px(2);
    /**
     * 进度圆弧的宽度
     */
    private float progressWidth = dp2px(10);

    /**
     * Field initialisers such as this call dp2px, which needs getContext(); that works because
     * they run after the View super constructor has stored the context.
     */
    private float textSize = dp2px(60);

    /**
     * 速率标题
     */
    private String title;
    /**
     * 速率单位
     */
    private String unit;
    /**
     * 提示字号
     */
    private float hintSize = dp2px(15);
    /**
     * 速率单位字号
     */
    private float unitSize = dp2px(13);
    /**
     * currentValue 动画时间
     */
    private int animDuration = DownloadSpeedTester2.tickMillis;
    /**
     * 刻度长度
     */
    private float longTickLength = dp2px(0);
    /**
     * 刻度短长度
     */
    private float shortTickOffset = dp2px(0);
    /**
     * Gap in pixels between the outer edge of the progress stroke and the start of each dial tick.
     */
    private final int tickOffset = dp2px(8);
    private PaintFlagsDrawFilter drawFilter;

    private float bgRadius;
    private float progressRadius;
    private float progressStrokeWidth;
    private float bgStrokeWidth;

    /**-----------------------自定义属性控制------------------------------*/
    /**
     * 是否带标题(默认不带)
     */
    private boolean isNeedTitle;
    /**
     * 是否带单位(默认不带)
     */
    private boolean isNeedUnit;
    /**
     * 是否带表盘(默认不带)
     */
    private boolean isNeedDial;
    /**
     * 是否带数值(默认不带)
     */
    private boolean isNeedContent;

    private String hintColor = "#676767";
    private String dialColor = "#111111";
    private String shortTickColor = "#111111";
    private String bgArcColor = "#111111";

    private Paint bgArcPaint;
    private Paint progressPaint;
    private Paint bgOuterPaint;
    private Paint valuePaint;
    private Paint hintPaint;
    private Paint dialPaint;
    private Paint unitPaint;
    private ValueAnimator animator;
    private RectF progressRect;
    private RectF bgRect;
    private boolean isNeedCenter = true;

    private SweepGradient sweepGradient;
    private Matrix matrix;

    public ColorArcProgressBar(Context context) {
        super(context, null);
        initAttrs(context, null);
        initPaints();
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initAttrs(context, attrs);
        initPaints();
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initPaints();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorArcProgressBar);
        int color0 = typedArray.getColor(R.styleable.ColorArcProgressBar_front_color1, Color.GREEN);
        int color1 = typedArray.getColor(R.styleable.ColorArcProgressBar_front_color2, color0);
        int color2 = typedArray.getColor(R.styleable.ColorArcProgressBar_front_color3, color0);

        // Missing colour attributes fall back to the first colour, and the last entry repeats the
        // third, so four entries come from three attributes.
        colors = new int[]{color0, color1, color2, color2};

        sweepAngle = typedArray.getInteger(R.styleable.ColorArcProgressBar_total_engle, 270);
        bgArcWidth = typedArray.getDimension(R.styleable.ColorArcProgressBar_back_width, dp2px(2));
        progressWidth = typedArray.getDimension(R.styleable.ColorArcProgressBar_front_width, dp2px(10));
        isNeedTitle = typedArray.getBoolean(R.styleable.ColorArcProgressBar_is_need_title, false);
        isNeedContent = typedArray.getBoolean(R.styleable.ColorArcProgressBar_is_need_content, false);
        isNeedUnit = typedArray.getBoolean(R.styleable.ColorArcProgressBar_is_need_unit, false);
        isNeedDial = typedArray.getBoolean(R.styleable.ColorArcProgressBar_is_need_dial, false);
        unit = typedArray.getString(R.styleable.ColorArcProgressBar_string_unit);
        title = typedArray.getString(R.styleable.ColorArcProgressBar_string_title);
        currentValue = typedArray.getFloat(R.styleable.ColorArcProgressBar_current_value, 0);
        maxValue = typedArray.getFloat(R.styleable.ColorArcProgressBar_max_value, 60);
        progressRadius = typedArray.getDimension(R.styleable.ColorArcProgressBar_progress_radius, dp2px(10));
        bgRadius = typedArray.getDimension(R.styleable.ColorArcProgressBar_halo_radius, dp2px(10));
        progressStrokeWidth = typedArray.getDimension(R.styleable.ColorArcProgressBar_progress_stroke_width, dp2px(10));
        bgStrokeWidth = typedArray.getDimension(R.styleable.ColorArcProgressBar_halo_stroke_width, dp2px(100));
        setCurrentValues(currentValue);
        setMaxValues(maxValue);
        typedArray.recycle();
    }

    private float centerX;
    private float centerY;
    private int viewWidth;
    private int viewHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The centre is half the measured size, and both rectangles are rebuilt on every measure
        // pass, so onDraw relies on measuring having run.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        Log.i("test", "mViewWidth = " + viewWidth + "   mViewHeight =" + viewHeight);

        centerX = viewWidth / 2;
        centerY = viewHeight / 2;

        progressRect = new RectF(centerX - progressRadius - progressStrokeWidth / 2f, centerY - progressRadius - progressStrokeWidth / 2f,
                centerX + progressRadius + progressStrokeWidth / 2f, centerY + progressRadius + progressStrokeWidth / 2f);
        // Each rectangle's edge runs half a stroke outside its radius: bgRadius 10px with
        // bgStrokeWidth 100px gives a half-size of 60 and a halo stroke from 10 to 110px.
        bgRect = new RectF(centerX - bgRadius - bgStrokeWidth / 2f, centerY - bgRadius - bgStrokeWidth / 2f,
                centerX + bgRadius + bgStrokeWidth / 2f, centerY + bgRadius + bgStrokeWidth / 2f);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        dialPaint = new Paint();
        dialPaint.setColor(Color.parseColor(dialColor));

        bgArcPaint = new Paint();
        bgArcPaint.setAntiAlias(true);
        bgArcPaint.setStyle(Paint.Style.STROKE);
        bgArcPaint.setStrokeWidth(bgArcWidth);
        bgArcPaint.setColor(Color.parseColor(bgArcColor));
        // 把画笔的线冒变为圆形
        bgArcPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        // The stroke is twice the width used to size progressRect: radius 10px and width 10px put
        // the arc's line at 15px, with the stroke spanning 5 to 25px.
        progressPaint.setStrokeWidth(progressStrokeWidth * 2);
        progressPaint.setColor(0xff8DF6EC);

        // The gradient uses fixed pixel coordinates, so its colours fall at the same positions
        // whatever the view's size; it supplies the arc's colours in place of the solid colour set
        // above.
        LinearGradient lg = new LinearGradient(0, 350, 800, 0, Color.parseColor("#ff2469DC"), Color.parseColor("#ffBB99FD"), Shader.TileMode.CLAMP);
        progressPaint.setShader(lg);

        bgOuterPaint = new Paint();
        bgOuterPaint.setAntiAlias(true);
        bgOuterPaint.setStyle(Paint.Style.STROKE);
        bgOuterPaint.setStrokeWidth(bgStrokeWidth);
        bgOuterPaint.setColor(0x208DF6EC);

        valuePaint = new Paint();
        valuePaint.setTextSize(textSize);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        hintPaint = new Paint();
        hintPaint.setTextSize(hintSize);
        hintPaint.setColor(Color.parseColor(hintColor));
        hintPaint.setTextAlign(Paint.Align.CENTER);

        unitPaint = new Paint();
        unitPaint.setTextSize(unitSize);
        unitPaint.setColor(Color.parseColor(hintColor));
        unitPaint.setTextAlign(Paint.Align.CENTER);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        sweepGradient = new SweepGradient(centerX, centerY, colors, null);
        matrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 抗锯齿
        canvas.setDrawFilter(drawFilter);

        if (isNeedDial) {
            // Forty steps of 9° make one full turn, so the canvas ends in its starting orientation
            // and the arcs below are unaffected. Steps 16 to 24 only rotate, leaving a nine-tick
            // gap; every fifth remaining step draws a thicker tick in dialColor.
            for (int i = 0; i < 40; i++) {
                if (i > 15 && i < 25) {
                    canvas.rotate(9, centerX, centerY);
                    continue;
                }
                if (i % 5 == 0) {
                    dialPaint.setStrokeWidth(dp2px(2));
                    dialPaint.setColor(Color.parseColor(dialColor));
                    // Each tick is drawn straight up from the centre, starting past half the
                    // diameter plus half the progress width plus tickOffset; the rotations spread
                    // the ticks around the circle.
                    canvas.drawLine(centerX, centerY - diameter / 2 - progressWidth / 2 - tickOffset, centerX,
                            centerY - diameter / 2 - progressWidth / 2 - tickOffset - longTickLength, dialPaint);
                } else {
                    dialPaint.setStrokeWidth(dp2px(1.4f));
                    dialPaint.setColor(Color.parseColor(shortTickColor));
                    canvas.drawLine(centerX, centerY - diameter / 2 - progressWidth / 2 - tickOffset - (longTickLength - shortTickOffset) / 2f, centerX,
                            centerY - diameter / 2 - progressWidth / 2 - tickOffset - (longTickLength - shortTickOffset) / 2f - shortTickOffset, dialPaint);
                }
                canvas.rotate(9, centerX, centerY);
            }
        }
        /**画进度圆弧*/
        canvas.drawArc(progressRect, startAngle, currentSweep, false, progressPaint);
        // 背后的
        canvas.drawArc(bgRect, startAngle, currentSweep, false, bgOuterPaint);

        // Requesting another frame from inside onDraw keeps the view redrawing continuously; the
        // animator's listener does not invalidate, so animated values reach the screen only
        // through this loop.
        invalidate();
    }

    /**
     * 设置最大值，同时设置最大值与未扫描部分的比例
     *
     * @param max 最大值
     */
    public void setMaxValues(float max) {
        this.maxValue = max;
        // Degrees per unit of value: the defaults 270 / 60 give 4.5, so a value of 20 sweeps 90°.
        // A max of 0 makes scale infinite under float division.
        scale = sweepAngle / max;
    }

    /**
     * 设置当前值并改变圆环扫描角度值,最后实际角度还需要乘以每单位对应的角度值scale
     *
     * @param currentValue 当前值
     */
    public void setCurrentValues(float currentValue) {
        // Out-of-range values are clamped: with max 60, 75 becomes 60 (a 270° sweep) and -5
        // becomes 0.
        if (currentValue > maxValue) {
            currentValue = maxValue;
        }
        if (currentValue < 0) {
            currentValue = 0;
        }
        this.currentValue = currentValue;
        // Taking the displayed sweep as the start means a new value animates from wherever the arc
        // is now, even part-way through an earlier animation.
        this.lastSweep = currentSweep;
        /**进度角度 = 当前值 * scale*/
        startAnimation(lastSweep, currentValue * scale, animDuration);
    }

    private float lastSweep;

    public void setBgArcWidth(int bgArcWidth) {
        this.bgArcWidth = bgArcWidth;
    }

    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setHintSize(int hintSize) {
        this.hintSize = hintSize;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setDiameter(int diameter) {
        // Takes dp and converts it to pixels, unlike the width and size setters, which store raw
        // pixels; in this class diameter only positions the dial ticks.
        this.diameter = dp2px(diameter);
    }

    /**
     * 设置标题
     */
    private void setTitle(String title) {
        this.title = title;
    }

    /**
     * 是否需要标题
     */
    private void setIsNeedTitle(boolean isNeedTitle) {
        this.isNeedTitle = isNeedTitle;
    }

    /**
     * 是否需要单位
     */
    private void setIsNeedUnit(boolean isNeedUnit) {
        this.isNeedUnit = isNeedUnit;
    }

    /**
     * 是否需要表盘
     */
    private void setIsNeedDial(boolean isNeedDial) {
        this.isNeedDial = isNeedDial;
    }

    /**
     * 使用属性动画实现进度效果
     */
    private void startAnimation(float start, float targetAngle, int duration) {
        animator = ValueAnimator.ofFloat(start, targetAngle);//传递一组数值，然后把数据如何转换的工作交给估值器
        // The duration comes from animDuration, which is DownloadSpeedTester2.tickMillis, so each
        // move toward a new value lasts that many milliseconds.
        animator.setDuration(duration);
        animator.setTarget(currentSweep);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                /**利用ofFloat产生的动画值实时更新当前扫过的角度和当前值*/
                currentSweep = (float) animation.getAnimatedValue();// 获取当前点的值
                // currentValue is recovered from the animated angle, so it follows the arc frame
                // by frame: at 4.5° per unit, an angle of 45° gives 10.
                currentValue = currentSweep / scale;
            }
        });
        animator.start();
    }

    /**
     * dp转px
     */
    private int dp2px(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero so negative dp mirrors positive: at density 1.5, 3dp gives
        // 4.5 + 0.5 = 5 and -3dp gives -4.5 - 0.5 = -5.
        float rounding = dp >= 0 ? 0.5f : -0.5f;
        return (int) (dp * density + rounding);
    }

    /**
     * 获得屏幕宽度
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Fills the metrics from the default display and returns its width in pixels.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
