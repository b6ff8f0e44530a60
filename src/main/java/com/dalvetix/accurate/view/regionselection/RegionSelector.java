/*
 * Builds and shows one PopupWindow from a layout resource, keeping the window, content view, popup
 * and builder in static fields, so only one popup exists at a time. Callers take the shared
 * Builder, set options, then call create. create inflates the layout, builds and configures the
 * popup, optionally dims the activity window and hands the result to an OnShowListener. show then
 * places the popup. dismiss is also reached through the popup's own dismiss callback, and it
 * restores the window alpha and closes the popup.
 */
package com.dalvetix.accurate.view.regionselection;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class RegionSelector
{
  private static Window mWindow;
  private static View mContentView;
  private static PopupWindow popupWindow;
  private static Builder builder;
  
  /**
   * Each construction replaces the shared builder with a fresh one, so options set before create
   * do not carry over to the next getBuilder call.
   */
  private RegionSelector()
  {
    builder = new Builder();
  }
  
  /**
   * Lazily creates the shared Builder and returns the same instance until create replaces it.
   */
  public static Builder getBuilder()
  {
    if (builder == null) {
      builder = new Builder();
    }
    return builder;
  }
  
  /**
   * create must run first so popupWindow exists. For a GONE view the popup is shown at offset 0,0
   * with no gravity; otherwise it sits at the window bottom.
   */
  public RegionSelector show(View view)
  {
    if (view.getVisibility() == View.GONE) {
      popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    } else {
      view.getLocationOnScreen(new int[2]);
      if (popupWindow != null) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
      }
    }
    return this;
  }
  
  /**
   * Alpha goes back to 1.0 first, so a dimmed activity window is restored even when the popup is
   * already hidden.
   */
  public static void dismiss()
  {
    if (mWindow != null)
    {
      WindowManager.LayoutParams params = mWindow.getAttributes();
      params.alpha = 1.0F;
      mWindow.setAttributes(params);
    }
    // The isShowing check lets this run from onDismiss, after the popup has closed, without
    // dismissing it a second time.
    if ((popupWindow != null) && (popupWindow.isShowing())) {
      popupWindow.dismiss();
    }
  }
  
  /**
   * Holds popup options and also acts as the popup's dismiss listener; by default the popup is
   * touchable, focusable and outside-touchable, with no dimming.
   */
  public static class Builder
    implements PopupWindow.OnDismissListener
  {
    private Drawable mDrawable;
    private int mWidth;
    private int mHeight;
    private Context mContext;
    private boolean touchable = true;
    private boolean mFocusable = true;
    private boolean outsideTouchable = true;
    private boolean dimBackground = false; //当view显示在屏幕上时，控制onwindow的背景是否变暗。
    /**
     * Used directly as the window alpha, so lower values darken more; apply replaces values
     * outside 0 to 1 with 0.7.
     */
    private float dimAmount = 1.0F;
    private int layoutRes;
    private int animStyle;
    private RegionSelector.OnShowListener listener;
    
    public Builder() {}
    
    /**
     * The context must be an Activity because apply casts it, and the listener runs only when a
     * layout resource has been set.
     */
    public RegionSelector create(Context context)
    {
      mContext = context;
      RegionSelector selector = new RegionSelector();
      apply();
      if ((listener != null) && (layoutRes != 0)) {
        listener.onShow(RegionSelector.popupWindow, RegionSelector.mContentView, layoutRes);
      }
      return selector;
    }
    
    private void apply()
    {
      // With layoutRes at 0, the shared content view keeps whatever an earlier create inflated.
      if (layoutRes != 0) {
        RegionSelector.mContentView = LayoutInflater.from(mContext).inflate(layoutRes, null);
      }
      if ((mWidth != 0) && (mHeight != 0)) {
        RegionSelector.popupWindow = new PopupWindow(RegionSelector.mContentView, mWidth, mHeight);
      } else {
        // WRAP_CONTENT unless both sizes are nonzero.
        RegionSelector.popupWindow = new PopupWindow(RegionSelector.mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }
      RegionSelector.popupWindow.setTouchable(touchable);
      RegionSelector.popupWindow.setFocusable(mFocusable);
      RegionSelector.popupWindow.setOutsideTouchable(outsideTouchable);
      if (mDrawable != null) {
        RegionSelector.popupWindow.setBackgroundDrawable(mDrawable);
      } else {
        RegionSelector.popupWindow.setBackgroundDrawable(new ColorDrawable());
      }
      if (animStyle != -1) {
        RegionSelector.popupWindow.setAnimationStyle(animStyle);
      }
      // When either size is zero, the content is measured and the measured size is stored back
      // into mWidth and mHeight, so a later create on this builder takes the fixed-size branch.
      if ((mWidth == 0) || (mHeight == 0))
      {
        measureView(RegionSelector.mContentView);
        mWidth = RegionSelector.popupWindow.getContentView().getMeasuredWidth();
        mHeight = RegionSelector.popupWindow.getContentView().getMeasuredHeight();
      }
      // A non-Activity context throws ClassCastException here; the null test only covers a null
      // context.
      Activity activity = (Activity)mContext;
      if ((activity != null) && (dimBackground))
      {
        // For example, dimAmount 0.5 sets alpha 0.5, while 1.5 or NaN falls back to 0.7.
        float alpha = !(dimAmount >= 0.0F) || !(dimAmount <= 1.0F) ? 0.7F : dimAmount;
        // Keeping the window lets dismiss reset its alpha later.
        RegionSelector.mWindow = activity.getWindow();
        WindowManager.LayoutParams params = RegionSelector.mWindow.getAttributes();
        params.alpha = alpha;
        RegionSelector.mWindow.setAttributes(params);
      }
      // Registering this builder routes any dismissal of the popup through RegionSelector.dismiss,
      // which undoes the dimming.
      RegionSelector.popupWindow.setOnDismissListener(this);
      RegionSelector.popupWindow.update();
    }
    
    @Override
    public void onDismiss()
    {
      RegionSelector.dismiss();
    }
    
    private void measureView(View view)
    {
      // AT_MOST with 1073741823, the largest size a MeasureSpec can hold, lets the view take its
      // wrapped size.
      view.measure(View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST));
    }
    
    public Builder setLayoutRes(@LayoutRes int layoutRes)
    {
      // Clearing the shared view means the next create inflates the new layout instead of reusing
      // the old one.
      RegionSelector.mContentView = null;
      this.layoutRes = layoutRes;
      return this;
    }
    
    public Builder setSize(int width, int height)
    {
      mWidth = width;
      mHeight = height;
      return this;
    }
    
    public Builder setDrawable(Drawable drawable)
    {
      mDrawable = drawable;
      return this;
    }
    
    public Builder setDimBackground(boolean dimBackground)
    {
      this.dimBackground = dimBackground;
      return this;
    }
    
    public Builder setDimAmount(@FloatRange(from = 0.0D, to = 1.0D) float amount)
    {
      dimAmount = amount;
      return this;
    }
    
    public Builder setOutsideTouchable(boolean outsideTouchable)
    {
      this.outsideTouchable = outsideTouchable;
      return this;
    }
    
    public Builder setAnimationStyle(@StyleRes int animStyle)
    {
      this.animStyle = animStyle;
      return this;
    }
    
    public Builder setListener(RegionSelector.OnShowListener listener)
    {
      this.listener = listener;
      return this;
    }
  }
  
  /**
   * Receives the popup, its inflated content view and the layout id right after create builds
   * them.
   */
  public static abstract interface OnShowListener
  {
    public abstract void onShow(PopupWindow popupWindow, View contentView, int layoutRes);
  }
}
