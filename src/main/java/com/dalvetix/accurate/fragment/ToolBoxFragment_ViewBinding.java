/*
 * Connects a ToolBoxFragment to its inflated layout. The constructor looks up ten clickable
 * LinearLayouts and one RecyclerView by id and stores them in the fragment's fields. It routes
 * each clickable view's click to target.onViewClicked through a DebouncingOnClickListener. The
 * clickable views are also kept in this object's own fields so unbind can detach their listeners
 * later. unbind may run only once after construction; a second call throws IllegalStateException.
 */
package com.dalvetix.accurate.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetix.accurate.R;

public class ToolBoxFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks a binding that has already been
   * released.
   */
  private ToolBoxFragment target;

  /**
   * Each view field below holds one clickable view only so unbind can remove its listener.
   * rvTestList has no click handler, so it has no such field.
   */
  private View viewWifiSignalDetection;

  private View viewPhoneSignalDetection;

  private View viewBrowseOnline;

  private View viewNetworkVoide;

  private View viewNetworkDownload;

  private View viewTcpingTest;

  private View viewGameSpeed;

  private View viewVoideSpeed;

  private View viewSearchSpeed;

  private View viewOnlineRetailersSpeed;

  @UiThread
  public ToolBoxFragment_ViewBinding(final ToolBoxFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_wifi_signal_detection, "field 'llWifiSignalDetection' and method 'onViewClicked'");
    target.llWifiSignalDetection = Utils.castView(view, R.id.ll_wifi_signal_detection, "field 'llWifiSignalDetection'", LinearLayout.class);
    viewWifiSignalDetection = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click is
    // still waiting for its re-enable post on the main thread, so a quick double tap runs
    // onViewClicked once. The view passed on lets onViewClicked tell the ten sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_phone_signal_detection, "field 'llPhoneSignalDetection' and method 'onViewClicked'");
    target.llPhoneSignalDetection = Utils.castView(view, R.id.ll_phone_signal_detection, "field 'llPhoneSignalDetection'", LinearLayout.class);
    viewPhoneSignalDetection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_browse_online, "field 'llBrowseOnline' and method 'onViewClicked'");
    target.llBrowseOnline = Utils.castView(view, R.id.ll_browse_online, "field 'llBrowseOnline'", LinearLayout.class);
    viewBrowseOnline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_network_voide, "field 'llNetworkVoide' and method 'onViewClicked'");
    target.llNetworkVoide = Utils.castView(view, R.id.ll_network_voide, "field 'llNetworkVoide'", LinearLayout.class);
    viewNetworkVoide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_network_download, "field 'llNetworkDownload' and method 'onViewClicked'");
    target.llNetworkDownload = Utils.castView(view, R.id.ll_network_download, "field 'llNetworkDownload'", LinearLayout.class);
    viewNetworkDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tcping_test, "field 'llTcpingTest' and method 'onViewClicked'");
    target.llTcpingTest = Utils.castView(view, R.id.ll_tcping_test, "field 'llTcpingTest'", LinearLayout.class);
    viewTcpingTest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Found and typed in one step, with no listener attached.
    target.rvTestList = Utils.findRequiredViewAsType(source, R.id.rv_test_list, "field 'rvTestList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_game_speed, "field 'llGameSpeed' and method 'onViewClicked'");
    target.llGameSpeed = Utils.castView(view, R.id.ll_game_speed, "field 'llGameSpeed'", LinearLayout.class);
    viewGameSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_voide_speed, "field 'llVoideSpeed' and method 'onViewClicked'");
    target.llVoideSpeed = Utils.castView(view, R.id.ll_voide_speed, "field 'llVoideSpeed'", LinearLayout.class);
    viewVoideSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search_speed, "field 'llSearchSpeed' and method 'onViewClicked'");
    target.llSearchSpeed = Utils.castView(view, R.id.ll_search_speed, "field 'llSearchSpeed'", LinearLayout.class);
    viewSearchSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_online_retailers_speed, "field 'llOnlineRetailersSpeed' and method 'onViewClicked'");
    target.llOnlineRetailersSpeed = Utils.castView(view, R.id.ll_online_retailers_speed, "field 'llOnlineRetailersSpeed'", LinearLayout.class);
    viewOnlineRetailersSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before any other work, so a second
    // unbind fails at once instead of touching stale references.
    ToolBoxFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the views, so the view hierarchy can be released while
    // the fragment lives on.
    target.llWifiSignalDetection = null;
    target.llPhoneSignalDetection = null;
    target.llBrowseOnline = null;
    target.llNetworkVoide = null;
    target.llNetworkDownload = null;
    target.llTcpingTest = null;
    target.rvTestList = null;
    target.llGameSpeed = null;
    target.llVoideSpeed = null;
    target.llSearchSpeed = null;
    target.llOnlineRetailersSpeed = null;

    // Each listener captures the target fragment, so clearing them stops the views from holding on
    // to it. These fields are non-null here only because the constructor set every one of them.
    viewWifiSignalDetection.setOnClickListener(null);
    viewWifiSignalDetection = null;
    viewPhoneSignalDetection.setOnClickListener(null);
    viewPhoneSignalDetection = null;
    viewBrowseOnline.setOnClickListener(null);
    viewBrowseOnline = null;
    viewNetworkVoide.setOnClickListener(null);
    viewNetworkVoide = null;
    viewNetworkDownload.setOnClickListener(null);
    viewNetworkDownload = null;
    viewTcpingTest.setOnClickListener(null);
    viewTcpingTest = null;
    viewGameSpeed.setOnClickListener(null);
    viewGameSpeed = null;
    viewVoideSpeed.setOnClickListener(null);
    viewVoideSpeed = null;
    viewSearchSpeed.setOnClickListener(null);
    viewSearchSpeed = null;
    viewOnlineRetailersSpeed.setOnClickListener(null);
    viewOnlineRetailersSpeed = null;
  }
}
