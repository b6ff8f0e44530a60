/*
 * ViewPager whose swipe paging stays off until setScanScroll(true) is called. While paging is off,
 * touch handling and interception both return false at once. Page changes made in code through
 * setCurrentItem still go through.
 */
package com.dalvetix.accurate.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭滑动切换的ViewPager
 */
public class CustomViewPager extends ViewPager {

    /**
     * Starts false, so a newly built pager ignores swipes.
     */
    private boolean scrollEnabled  = false;// 是否允许滑动翻页，可通过setScanScroll设置

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean canScroll) {
        this.scrollEnabled = canScroll;
    }


    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    /**
     * 不允许滑动时，既不处理也不拦截触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here leaves swipe gestures to child views instead of claiming them for
        // paging.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }
}
