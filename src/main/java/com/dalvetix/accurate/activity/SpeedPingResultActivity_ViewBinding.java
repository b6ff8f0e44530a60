/*
 * Connects SpeedPingResultActivity's sixteen bound widgets and its two click targets. The
 * constructor finds each view by id under the root and casts it. For iv_back and btn_open_network,
 * it also installs a listener that forwards to onViewClicked. unbind releases the activity, nulls
 * every field, detaches both listeners, and may run only once.
 */
package com.dalvetix.accurate.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetix.accurate.R;

public class SpeedPingResultActivity_ViewBinding implements Unbinder {
  private SpeedPingResultActivity target;

  /**
   * Kept so unbind can remove the click listener after the activity's own field has been nulled.
   */
  private View ivBackView;

  private View btnOpenNetworkView;

  @UiThread
  public SpeedPingResultActivity_ViewBinding(final SpeedPingResultActivity target, View source) {
    this.target = target;

    View view;
    // One required lookup serves both the field and the click handler, and its description names
    // both, so a missing view reports which binding failed.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener suppresses a rapid second click, so a double tap does not call
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.llPingLoad = Utils.findRequiredViewAsType(source, R.id.ll_ping_load, "field 'llPingLoad'", LinearLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.tvPingName = Utils.findRequiredViewAsType(source, R.id.tv_ping_name, "field 'tvPingName'", TextView.class);
    target.tvPingProgress = Utils.findRequiredViewAsType(source, R.id.tv_ping_progress, "field 'tvPingProgress'", TextView.class);
    target.ivImggif = Utils.findRequiredViewAsType(source, R.id.iv_imggif, "field 'ivImggif'", ImageView.class);
    target.llNotNetwork = Utils.findRequiredViewAsType(source, R.id.ll_not_network, "field 'llNotNetwork'", LinearLayout.class);
    target.llLoadPage = Utils.findRequiredViewAsType(source, R.id.ll_load_page, "field 'llLoadPage'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_open_network, "field 'btnOpenNetwork' and method 'onViewClicked'");
    target.btnOpenNetwork = Utils.castView(view, R.id.btn_open_network, "field 'btnOpenNetwork'", Button.class);
    btnOpenNetworkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivSmall2 = Utils.findRequiredViewAsType(source, R.id.iv_small_2, "field 'ivSmall2'", ImageView.class);
    target.ivSmall1 = Utils.findRequiredViewAsType(source, R.id.iv_small_1, "field 'ivSmall1'", ImageView.class);
    target.ivLoadIcon = Utils.findRequiredViewAsType(source, R.id.iv_load_icon, "field 'ivLoadIcon'", ImageView.class);
    target.llHalfCircle = Utils.findRequiredViewAsType(source, R.id.ll_half_circle, "field 'llHalfCircle'", LinearLayout.class);
    target.llCircles = Utils.findRequiredViewAsType(source, R.id.ll_circles, "field 'llCircles'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeedPingResultActivity target = this.target;
    // Once target has been cleared, any further call throws, so the binding must be released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.rlTitle = null;
    target.llPingLoad = null;
    target.rvList = null;
    target.tvPingName = null;
    target.tvPingProgress = null;
    target.ivImggif = null;
    target.llNotNetwork = null;
    target.llLoadPage = null;
    target.btnOpenNetwork = null;
    target.ivSmall2 = null;
    target.ivSmall1 = null;
    target.ivLoadIcon = null;
    target.llHalfCircle = null;
    target.llCircles = null;

    // The listeners are removed through the saved views because the activity's ivBack and
    // btnOpenNetwork fields were already nulled above.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnOpenNetworkView.setOnClickListener(null);
    btnOpenNetworkView = null;
  }
}
