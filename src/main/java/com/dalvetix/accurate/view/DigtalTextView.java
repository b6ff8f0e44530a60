/*
 * TextView that loads digital-7.ttf from the fonts folder of the app's assets and uses it as its
 * typeface when inflated from XML.
 */
package com.dalvetix.accurate.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.io.File;

/**
 * 使用数码管字体显示文字的TextView
 */

public class DigtalTextView extends AppCompatTextView {


    public DigtalTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        // The path is relative to the assets root, and a new Typeface is created for each
        // instance.
        String fontPath = "fonts" + File.separator + "digital-7.ttf";
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        this.setTypeface(tf);
    }
}
