/*
 * Connects the views of SpeedResultsActivity's layout to its fields and routes their clicks to its
 * handlers. The constructor looks up each required view in source and stores it on the target. For
 * the three clickable views and the root, it also keeps its own reference so unbind can detach
 * their listeners. unbind clears every field and reference and may run only once per binding.
 */
package com.dalvetix.accurate.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetix.accurate.R;

public class SpeedResultsActivity_ViewBinding implements Unbinder {
  private SpeedResultsActivity target;

  private View ivBackView;
  private View llLogoView;
  private View llShareWxView;
  private View rootView;

  @UiThread
  public SpeedResultsActivity_ViewBinding(final SpeedResultsActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the method so the lookup error can say which
    // binding failed if the id is absent.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding the view to the
    // activity's id-based handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_logo, "field 'llLogo' and method 'onViewClicked'");
    target.llLogo = Utils.castView(view, R.id.ll_logo, "field 'llLogo'", LinearLayout.class);
    llLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share_wx, "field 'llShareWx' and method 'onViewClicked'");
    target.llShareWx = Utils.castView(view, R.id.ll_share_wx, "field 'llShareWx'", LinearLayout.class);
    llShareWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The plain text views and the list only need a typed lookup and get no listener.
    target.tvBandwidth = Utils.findRequiredViewAsType(source, R.id.tv_bandwidth, "field 'tvBandwidth'", TextView.class);
    target.tvTranscend = Utils.findRequiredViewAsType(source, R.id.tv_transcend, "field 'tvTranscend'", TextView.class);
    target.tvCurrentBroadband = Utils.findRequiredViewAsType(source, R.id.tv_current_broadband, "field 'tvCurrentBroadband'", TextView.class);
    target.tvBeyondUsers = Utils.findRequiredViewAsType(source, R.id.tv_beyond_users, "field 'tvBeyondUsers'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.rvTestList = Utils.findRequiredViewAsType(source, R.id.rv_test_list, "field 'rvTestList'", RecyclerView.class);
    // The root view itself becomes the target of the no-argument click handler.
    view = source;
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeedResultsActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what lets a repeated call be detected.
    this.target = null;

    target.ivBack = null;
    target.llLogo = null;
    target.llShareWx = null;
    target.tvBandwidth = null;
    target.tvTranscend = null;
    target.tvCurrentBroadband = null;
    target.tvBeyondUsers = null;
    target.tvType = null;
    target.rvTestList = null;

    // Removing the listeners drops the anonymous objects that captured the activity, then the view
    // references are released.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llLogoView.setOnClickListener(null);
    llLogoView = null;
    llShareWxView.setOnClickListener(null);
    llShareWxView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
