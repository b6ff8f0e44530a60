/*
 * Connects NetworkSpeedFragment's view fields to the views in its inflated layout, and disconnects
 * them again. The constructor looks up each id in the source view, casts the view to the type the
 * field needs and assigns it to the target. unbind later sets the same fields back to null and
 * drops the target, so it can be called only once per binding.
 */
package com.dalvetix.accurate.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.view.ColorArcProgressBar;
import com.dalvetix.accurate.view.MyDanceTextView;

public class NetworkSpeedFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment while bound; null after unbind, which is how a second unbind is detected.
   */
  private NetworkSpeedFragment target;

  /**
   * Must run on the UI thread. Every lookup is required: if an id is missing from the layout or
   * has another view type, findRequiredViewAsType throws an exception quoting the field
   * description given here, and binding stops.
   */
  @UiThread
  public NetworkSpeedFragment_ViewBinding(NetworkSpeedFragment target, View source) {
    this.target = target;

    target.ivIndex = Utils.findRequiredViewAsType(source, R.id.iv_index, "field 'ivIndex'", ImageView.class);
    target.tvPingDelay = Utils.findRequiredViewAsType(source, R.id.tv_ping_delay, "field 'tvPingDelay'", TextView.class);
    // The download, upload and speed fields are bound as the custom MyDanceTextView type, so the
    // layout must declare that class at these ids.
    target.tvDownloadSpeed = Utils.findRequiredViewAsType(source, R.id.tv_download_speed, "field 'tvDownloadSpeed'", MyDanceTextView.class);
    target.tvUploadSpeed = Utils.findRequiredViewAsType(source, R.id.tv_upload_speed, "field 'tvUploadSpeed'", MyDanceTextView.class);
    target.btTest = Utils.findRequiredViewAsType(source, R.id.bt_test, "field 'btTest'", Button.class);
    target.cvIndex = Utils.findRequiredViewAsType(source, R.id.cv_index, "field 'cvIndex'", ColorArcProgressBar.class);
    target.dtvSpeed = Utils.findRequiredViewAsType(source, R.id.dtv_speed, "field 'dtvSpeed'", MyDanceTextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvServername = Utils.findRequiredViewAsType(source, R.id.tv_servername, "field 'tvServername'", TextView.class);
    target.ivIndexCir = Utils.findRequiredViewAsType(source, R.id.iv_index_cir, "field 'ivIndexCir'", ImageView.class);
    // The download and upload fields must be chart views in the layout, of the LineChart type.
    target.lcLineDownload = Utils.findRequiredViewAsType(source, R.id.lc_line_download, "field 'lcLineDownload'", LineChart.class);
    target.lcLineUpload = Utils.findRequiredViewAsType(source, R.id.lc_line_upload, "field 'lcLineUpload'", LineChart.class);
    target.tvPingLoss = Utils.findRequiredViewAsType(source, R.id.tv_ping_loss, "field 'tvPingLoss'", TextView.class);
    target.tvJitterRate = Utils.findRequiredViewAsType(source, R.id.tv_jitter_rate, "field 'tvJitterRate'", TextView.class);
    target.ivUpdown = Utils.findRequiredViewAsType(source, R.id.iv_updown, "field 'ivUpdown'", ImageView.class);
    target.ivUp = Utils.findRequiredViewAsType(source, R.id.iv_up, "field 'ivUp'", ImageView.class);
    target.ivDown = Utils.findRequiredViewAsType(source, R.id.iv_down, "field 'ivDown'", ImageView.class);
    target.tvTitlePing = Utils.findRequiredViewAsType(source, R.id.tv_title_ping, "field 'tvTitlePing'", TextView.class);
    target.tvDouDong = Utils.findRequiredViewAsType(source, R.id.tv_doudong, "field 'tvDouDong'", TextView.class);
    target.tvTitleLoss = Utils.findRequiredViewAsType(source, R.id.tv_title_loss, "field 'tvTitleLoss'", TextView.class);
    target.tvTitleDown = Utils.findRequiredViewAsType(source, R.id.tv_title_down, "field 'tvTitleDown'", TextView.class);
    target.tvTitleUp = Utils.findRequiredViewAsType(source, R.id.tv_title_up, "field 'tvTitleUp'", TextView.class);
    target.tvPhoneSignalName = Utils.findRequiredViewAsType(source, R.id.tv_phone_signal_name, "field 'tvPhoneSignalName'", TextView.class);
    target.tvPhoneSignalDbm = Utils.findRequiredViewAsType(source, R.id.tv_phone_signal_dbm, "field 'tvPhoneSignalDbm'", TextView.class);
  }

  /**
   * Meant to be called when the fragment's view goes away, so the fragment stops holding views
   * from a destroyed layout.
   */
  @Override
  @CallSuper
  public void unbind() {
    NetworkSpeedFragment target = this.target;
    // A second call finds target already null and fails at once instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field bound in the constructor is nulled here; a field added there must also be cleared
    // here.
    target.ivIndex = null;
    target.tvPingDelay = null;
    target.tvDownloadSpeed = null;
    target.tvUploadSpeed = null;
    target.btTest = null;
    target.cvIndex = null;
    target.dtvSpeed = null;
    target.tvState = null;
    target.tvServername = null;
    target.ivIndexCir = null;
    target.lcLineDownload = null;
    target.lcLineUpload = null;
    target.tvPingLoss = null;
    target.tvJitterRate = null;
    target.ivUpdown = null;
    target.ivUp = null;
    target.ivDown = null;
    target.tvTitlePing = null;
    target.tvDouDong = null;
    target.tvTitleLoss = null;
    target.tvTitleDown = null;
    target.tvTitleUp = null;
    target.tvPhoneSignalName = null;
    target.tvPhoneSignalDbm = null;
  }
}
