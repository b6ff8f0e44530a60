/*
 * TextView that animates its numeric text from its current value to a target value. setNextText
 * stores the target; animateToText reads both values as floats and runs an ObjectAnimator on the
 * "factor" property. setFactor turns each animated factor back into text using format.
 */
package com.dalvetix.accurate.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.lannoto.log.BoxLogger;

import java.util.Locale;

/**
 * 跳动textview
 */

public class MyDanceTextView extends TextView {

    /**
     * Animation length in milliseconds, passed straight to the animator; it is 0 unless
     * setDuration is called.
     */
    private int duration ;
    private String format ="%.2f";
    private String nextText;
    private float endValue;

    public MyDanceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Both the current text and nextText must parse as floats, so setNextText must be called
     * first. If either value is negative, or both are zero, the method returns and the text is
     * left unchanged.
     */
    public void animateToText() {
        text = getText().toString();
        startValue = Float.parseFloat(text);
        endValue = Float.parseFloat(nextText);
        BoxLogger.error("nexttextTemp ===MyDanceTextView======" + endValue);
        if (endValue < 0 || startValue < 0 || (endValue == 0 && startValue == 0)) {
            return;
        }

        float start, end;
        if (endValue >= startValue) {
            // endValue is positive here. Example: going from 2 to 5 animates factor from 0.4 to 1,
            // and setFactor multiplies by 5 to show 2.00 up to 5.00.
            start = startValue / endValue;
            end = 1.0f;
        } else {
            start = 1.0f;
            // startValue is positive here. Example: going from 5 to 2 animates factor from 1 to
            // 0.4, and times 5 that shows 5.00 down to 2.00.
            end = endValue / startValue;
        }

        // ObjectAnimator reaches getFactor and setFactor through the property name "factor".
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "factor", start, end);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }



    public float getFactor() {
        return factor;
    }

    private String text;
    private float startValue;
    private float factor;
    public void setFactor(float factor) {
        this.factor = factor;

            // Picks the same multiplier as the branch animateToText chose for the current
            // startValue and endValue.
            if (endValue >= startValue) {
                // 元素值由小变大
                setText(String.format(Locale.US, format, factor * endValue ));
            } else {
                // 元素值由大变小
                setText(String.format(Locale.US, format,factor * startValue ));
            }

    }

    public void setNextText(String nextText){
        this.nextText = nextText;
    }


    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Text is formatted with Locale.US, so the decimal point is always a dot and the next
     * animateToText can parse it with Float.parseFloat.
     */
    public void setFormat(String format) {
        this.format = format;
    }
}
