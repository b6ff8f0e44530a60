/*
 * Binds the views of SystemInfoActivity's layout to its fields with ButterKnife and sends clicks
 * on six icons to target.onViewClicked. The constructor looks up each view in source, casts it to
 * the declared type and stores it on the target. The six clickable views are also kept here so
 * unbind can detach their listeners. unbind clears every target field and every listener, and it
 * may run only once, because nulling target is what marks it as done.
 */
package com.dalvetix.accurate.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetix.accurate.R;

/**
 * Binds SystemInfoActivity's back icon and its four info sections (layout fragment_systeminfo, the
 * same views SystemInfoFragment_ViewBinding binds). unbind() reverses all of it once.
 */
public class SystemInfoActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind; a null value is how a second unbind call is
   * detected.
   */
  private SystemInfoActivity target;

  /**
   * This field and the five View fields below are held only so unbind can remove their click
   * listeners.
   */
  private View ivBackView;

  private View ivNetInfoView;

  private View ivDeviceInfoView;

  private View ivWlanInfoView;

  private View ivPositionInfoView;

  private View ivMapView;

  /**
   * Runs on the UI thread because it touches views and sets listeners. Every lookup is required:
   * findRequiredView throws when the id is missing from source, and castView throws when the view
   * has the wrong type; both name the field from the description string.
   */
  @UiThread
  public SystemInfoActivity_ViewBinding(final SystemInfoActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once, cast into the target field, stored
    // here, and then given a listener.
    View view;
    // The back icon is bound to ivBack and wired to onViewClicked like the other five icons.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on, and since all six icons share this one method,
        // onViewClicked has to tell them apart by view id.
        target.onViewClicked(p0);
      }
    });
    // Header icon of the network section, wired the same way as the back icon.
    view = Utils.findRequiredView(source, R.id.iv_net_info, "field 'ivNetInfo' and method 'onViewClicked'");
    target.ivNetInfo = Utils.castView(view, R.id.iv_net_info, "field 'ivNetInfo'", ImageView.class);
    ivNetInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Mobile network text fields come first: network type, country code, network code and operator
    // name. findRequiredViewAsType does the lookup and the cast in a single step.
    target.tvMobileNetworkType = Utils.findRequiredViewAsType(source, R.id.tv_mobile_network_type, "field 'tvMobileNetworkType'", TextView.class);
    target.tvCountryCode = Utils.findRequiredViewAsType(source, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    target.tvNetworkCode = Utils.findRequiredViewAsType(source, R.id.tv_network_code, "field 'tvNetworkCode'", TextView.class);
    target.tvMobileNetworkName = Utils.findRequiredViewAsType(source, R.id.tv_mobile_network_name, "field 'tvMobileNetworkName'", TextView.class);
    // Next come the LTE readings: RSSI, RSRP, RSRQ, cell id, PCI, TAC and SNR.
    target.tvLteRssi = Utils.findRequiredViewAsType(source, R.id.tv_lte_rssi, "field 'tvLteRssi'", TextView.class);
    target.tvLteRsrp = Utils.findRequiredViewAsType(source, R.id.tv_lte_rsrp, "field 'tvLteRsrp'", TextView.class);
    target.tvLteRsrq = Utils.findRequiredViewAsType(source, R.id.tv_lte_rsrq, "field 'tvLteRsrq'", TextView.class);
    target.tvLteCi = Utils.findRequiredViewAsType(source, R.id.tv_lte_ci, "field 'tvLteCi'", TextView.class);
    target.tvLtePci = Utils.findRequiredViewAsType(source, R.id.tv_lte_pci, "field 'tvLtePci'", TextView.class);
    target.tvLteTac = Utils.findRequiredViewAsType(source, R.id.tv_lte_tac, "field 'tvLteTac'", TextView.class);
    target.tvLteSnr = Utils.findRequiredViewAsType(source, R.id.tv_lte_snr, "field 'tvLteSnr'", TextView.class);
    // Container of the network rows above, typed as a LinearLayout.
    target.llNetworkInfo = Utils.findRequiredViewAsType(source, R.id.ll_network_info, "field 'llNetworkInfo'", LinearLayout.class);
    // Device section icon, wired like the others.
    view = Utils.findRequiredView(source, R.id.iv_device_info, "field 'ivDeviceInfo' and method 'onViewClicked'");
    target.ivDeviceInfo = Utils.castView(view, R.id.iv_device_info, "field 'ivDeviceInfo'", ImageView.class);
    ivDeviceInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Device text fields: kernel version, device numbers, IMSI, system type, manufacturer and IP.
    target.tvKernelVersion = Utils.findRequiredViewAsType(source, R.id.tv_kernel_version, "field 'tvKernelVersion'", TextView.class);
    target.tvDeviceNum = Utils.findRequiredViewAsType(source, R.id.tv_device_num, "field 'tvDeviceNum'", TextView.class);
    target.tvDeviceTypeNum = Utils.findRequiredViewAsType(source, R.id.tv_device_type_num, "field 'tvDeviceTypeNum'", TextView.class);
    target.tvImsi = Utils.findRequiredViewAsType(source, R.id.tv_imsi, "field 'tvImsi'", TextView.class);
    target.tvSystemType = Utils.findRequiredViewAsType(source, R.id.tv_system_type, "field 'tvSystemType'", TextView.class);
    target.tvManufacturer = Utils.findRequiredViewAsType(source, R.id.tv_manufacturer, "field 'tvManufacturer'", TextView.class);
    target.tvDeviceIp = Utils.findRequiredViewAsType(source, R.id.tv_device_ip, "field 'tvDeviceIp'", TextView.class);
    target.llDeviceInfo = Utils.findRequiredViewAsType(source, R.id.ll_device_info, "field 'llDeviceInfo'", LinearLayout.class);
    // WLAN section icon.
    view = Utils.findRequiredView(source, R.id.iv_wlan_info, "field 'ivWlanInfo' and method 'onViewClicked'");
    target.ivWlanInfo = Utils.castView(view, R.id.iv_wlan_info, "field 'ivWlanInfo'", ImageView.class);
    ivWlanInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // WLAN text fields: SSID, MAC, BSSID, RSSI, signal quality, frequency, channel and maximum
    // speed.
    target.tvSsid = Utils.findRequiredViewAsType(source, R.id.tv_ssid, "field 'tvSsid'", TextView.class);
    target.tvMac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tvMac'", TextView.class);
    target.tvBssid = Utils.findRequiredViewAsType(source, R.id.tv_bssid, "field 'tvBssid'", TextView.class);
    target.tvRssi = Utils.findRequiredViewAsType(source, R.id.tv_rssi, "field 'tvRssi'", TextView.class);
    target.tvSignalQuality = Utils.findRequiredViewAsType(source, R.id.tv_signal_quality, "field 'tvSignalQuality'", TextView.class);
    target.tvFrequency = Utils.findRequiredViewAsType(source, R.id.tv_frequency, "field 'tvFrequency'", TextView.class);
    target.tvChannel = Utils.findRequiredViewAsType(source, R.id.tv_channel, "field 'tvChannel'", TextView.class);
    target.tvMaxSpeed = Utils.findRequiredViewAsType(source, R.id.tv_max_speed, "field 'tvMaxSpeed'", TextView.class);
    target.llWlanInfo = Utils.findRequiredViewAsType(source, R.id.ll_wlan_info, "field 'llWlanInfo'", LinearLayout.class);
    // Position section icon.
    view = Utils.findRequiredView(source, R.id.iv_position_info, "field 'ivPositionInfo' and method 'onViewClicked'");
    target.ivPositionInfo = Utils.castView(view, R.id.iv_position_info, "field 'ivPositionInfo'", ImageView.class);
    ivPositionInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Position text fields: longitude, latitude, satellite count, speed, direction, height,
    // accuracy and source.
    target.tvLongitude = Utils.findRequiredViewAsType(source, R.id.tv_longitude, "field 'tvLongitude'", TextView.class);
    target.tvLatitude = Utils.findRequiredViewAsType(source, R.id.tv_latitude, "field 'tvLatitude'", TextView.class);
    target.tvSatelliteNum = Utils.findRequiredViewAsType(source, R.id.tv_satellite_num, "field 'tvSatelliteNum'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.tvDirection = Utils.findRequiredViewAsType(source, R.id.tv_direction, "field 'tvDirection'", TextView.class);
    target.tvHeight = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'tvHeight'", TextView.class);
    target.tvAccuracy = Utils.findRequiredViewAsType(source, R.id.tv_accuracy, "field 'tvAccuracy'", TextView.class);
    target.tvSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tvSource'", TextView.class);
    target.llPositionInfo = Utils.findRequiredViewAsType(source, R.id.ll_position_info, "field 'llPositionInfo'", LinearLayout.class);
    // tvLteCqi belongs with the LTE readings but is bound here, next to the position message; the
    // order does not matter because each lookup stands on its own.
    target.tvLteCqi = Utils.findRequiredViewAsType(source, R.id.tv_lte_cqi, "field 'tvLteCqi'", TextView.class);
    target.tvPositionMsg = Utils.findRequiredViewAsType(source, R.id.tv_position_msg, "field 'tvPositionMsg'", TextView.class);
    // The map icon is the sixth and last clickable view, and it also goes to onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_map, "field 'ivMap' and method 'onViewClicked'");
    target.ivMap = Utils.castView(view, R.id.iv_map, "field 'ivMap'", ImageView.class);
    ivMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local first so it can be nulled before the views are released.
    SystemInfoActivity target = this.target;
    // A second call finds target null and throws, so unbind must run exactly once for each
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every target field the constructor set, in the same order.
    target.ivBack = null;
    target.ivNetInfo = null;
    target.tvMobileNetworkType = null;
    target.tvCountryCode = null;
    target.tvNetworkCode = null;
    target.tvMobileNetworkName = null;
    target.tvLteRssi = null;
    target.tvLteRsrp = null;
    target.tvLteRsrq = null;
    target.tvLteCi = null;
    target.tvLtePci = null;
    target.tvLteTac = null;
    target.tvLteSnr = null;
    target.llNetworkInfo = null;
    target.ivDeviceInfo = null;
    target.tvKernelVersion = null;
    target.tvDeviceNum = null;
    target.tvDeviceTypeNum = null;
    target.tvImsi = null;
    target.tvSystemType = null;
    target.tvManufacturer = null;
    target.tvDeviceIp = null;
    target.llDeviceInfo = null;
    target.ivWlanInfo = null;
    target.tvSsid = null;
    target.tvMac = null;
    target.tvBssid = null;
    target.tvRssi = null;
    target.tvSignalQuality = null;
    target.tvFrequency = null;
    target.tvChannel = null;
    target.tvMaxSpeed = null;
    target.llWlanInfo = null;
    target.ivPositionInfo = null;
    target.tvLongitude = null;
    target.tvLatitude = null;
    target.tvSatelliteNum = null;
    target.tvSpeed = null;
    target.tvDirection = null;
    target.tvHeight = null;
    target.tvAccuracy = null;
    target.tvSource = null;
    target.llPositionInfo = null;
    target.tvLteCqi = null;
    target.tvPositionMsg = null;
    target.ivMap = null;

    // Each kept clickable view first loses its listener, which holds a reference to target, and
    // then the view reference itself is dropped.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivNetInfoView.setOnClickListener(null);
    ivNetInfoView = null;
    ivDeviceInfoView.setOnClickListener(null);
    ivDeviceInfoView = null;
    ivWlanInfoView.setOnClickListener(null);
    ivWlanInfoView = null;
    ivPositionInfoView.setOnClickListener(null);
    ivPositionInfoView = null;
    ivMapView.setOnClickListener(null);
    ivMapView = null;
  }
}
