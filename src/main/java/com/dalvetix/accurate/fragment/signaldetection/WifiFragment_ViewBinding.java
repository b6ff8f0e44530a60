/*
 * Connects WifiFragment's view fields to the views of an inflated layout and later clears them.
 * The constructor looks up each id in the given root view and assigns the view with its expected
 * type, so a missing id or wrong view type fails at bind time rather than on first use. unbind
 * nulls every field and drops the target, so it can run only once per binding.
 */
package com.dalvetix.accurate.fragment.signaldetection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetix.accurate.R;
import com.dalvetix.accurate.view.CurvesView;

public class WifiFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run, and doubles as the already-unbound flag.
   */
  private WifiFragment target;

  @UiThread
  public WifiFragment_ViewBinding(WifiFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field in its message, when the id is absent from the
    // source view or the view is of another class.
    target.tvStates = Utils.findRequiredViewAsType(source, R.id.tv_states, "field 'tvStates'", TextView.class);
    target.tvBrand = Utils.findRequiredViewAsType(source, R.id.tv_brand, "field 'tvBrand'", TextView.class);
    target.tvPhoneIp = Utils.findRequiredViewAsType(source, R.id.tv_phone_ip, "field 'tvPhoneIp'", TextView.class);
    target.tvPhoneMac = Utils.findRequiredViewAsType(source, R.id.tv_phone_mac, "field 'tvPhoneMac'", TextView.class);
    target.tvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'tvWifiName'", TextView.class);
    target.tvWifiSignalIntensity = Utils.findRequiredViewAsType(source, R.id.tv_wifi_signal_intensity, "field 'tvWifiSignalIntensity'", TextView.class);
    target.tvWifiLinkSpeed = Utils.findRequiredViewAsType(source, R.id.tv_wifi_link_speed, "field 'tvWifiLinkSpeed'", TextView.class);
    target.tvWifiMhz = Utils.findRequiredViewAsType(source, R.id.tv_wifi_mhz, "field 'tvWifiMhz'", TextView.class);
    target.tvWifiChannel = Utils.findRequiredViewAsType(source, R.id.tv_wifi_channel, "field 'tvWifiChannel'", TextView.class);
    target.tvWifiIp = Utils.findRequiredViewAsType(source, R.id.tv_wifi_ip, "field 'tvWifiIp'", TextView.class);
    target.tvWifiMac = Utils.findRequiredViewAsType(source, R.id.tv_wifi_mac, "field 'tvWifiMac'", TextView.class);
    target.tvDns = Utils.findRequiredViewAsType(source, R.id.tv_dns, "field 'tvDns'", TextView.class);
    target.tvMask = Utils.findRequiredViewAsType(source, R.id.tv_mask, "field 'tvMask'", TextView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.llWifiInfo = Utils.findRequiredViewAsType(source, R.id.ll_wifi_info, "field 'llWifiInfo'", LinearLayout.class);
    target.llWifiInfoDns = Utils.findRequiredViewAsType(source, R.id.ll_wifi_info_dns, "field 'llWifiInfoDns'", LinearLayout.class);
    target.tvNotWifi = Utils.findRequiredViewAsType(source, R.id.tv_not_wifi, "field 'tvNotWifi'", TextView.class);
    target.curveView = Utils.findRequiredViewAsType(source, R.id.curve_view, "field 'curveView'", CurvesView.class);
    target.llWifiNetworkStates = Utils.findRequiredViewAsType(source, R.id.ll_wifi_network_states, "field 'llWifiNetworkStates'", LinearLayout.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed view hierarchy be garbage-collected while the fragment
    // instance lives on.
    target.tvStates = null;
    target.tvBrand = null;
    target.tvPhoneIp = null;
    target.tvPhoneMac = null;
    target.tvWifiName = null;
    target.tvWifiSignalIntensity = null;
    target.tvWifiLinkSpeed = null;
    target.tvWifiMhz = null;
    target.tvWifiChannel = null;
    target.tvWifiIp = null;
    target.tvWifiMac = null;
    target.tvDns = null;
    target.tvMask = null;
    target.rvList = null;
    target.llWifiInfo = null;
    target.llWifiInfoDns = null;
    target.tvNotWifi = null;
    target.curveView = null;
    target.llWifiNetworkStates = null;
    target.sv = null;
  }
}
