/*
 * ButterKnife binding for FileDownloadView. The constructor looks up each annotated view in the
 * inflated layout and assigns it to the target's package-visible field, and unbind sets those
 * fields back to null. FileDownloadView's ButterKnife.bind call creates this object and keeps it
 * in its unbinder field. ivBack is not handled here; FileDownloadView finds it by id itself.
 */
package com.dalvetix.accurate.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.dalvetix.accurate.R;

public class FileDownloadView_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private FileDownloadView target;

  @UiThread
  public FileDownloadView_ViewBinding(FileDownloadView target, View source) {
    this.target = target;

    // Each lookup fails with an exception that names the field if the id is absent from the layout
    // or has a different view type; the quoted string only feeds that message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.spinnerSelectFile = Utils.findRequiredViewAsType(source, R.id.spinner_select_file, "field 'spinnerSelectFile'", Spinner.class);
    target.btDownload = Utils.findRequiredViewAsType(source, R.id.bt_download, "field 'btDownload'", Button.class);
    target.rlFileSelect = Utils.findRequiredViewAsType(source, R.id.rl_file_select, "field 'rlFileSelect'", RelativeLayout.class);
    target.lcLine = Utils.findRequiredViewAsType(source, R.id.lc_line, "field 'lcLine'", LineChart.class);
    target.tvConnectTime = Utils.findRequiredViewAsType(source, R.id.tv_connect_time, "field 'tvConnectTime'", TextView.class);
    target.tvAverageSpeed = Utils.findRequiredViewAsType(source, R.id.tv_average_speed, "field 'tvAverageSpeed'", TextView.class);
    target.tvHaveDownload = Utils.findRequiredViewAsType(source, R.id.tv_have_download, "field 'tvHaveDownload'", TextView.class);
    target.tvNowSpeed = Utils.findRequiredViewAsType(source, R.id.tv_now_speed, "field 'tvNowSpeed'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'tvFileSize'", TextView.class);
    target.tvDownloadTime = Utils.findRequiredViewAsType(source, R.id.tv_download_time, "field 'tvDownloadTime'", TextView.class);
    target.llDownloadMsg = Utils.findRequiredViewAsType(source, R.id.ll_download_msg, "field 'llDownloadMsg'", LinearLayout.class);
    target.spinnerCategory = Utils.findRequiredViewAsType(source, R.id.spinner_category, "field 'spinnerCategory'", Spinner.class);
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileDownloadView target = this.target;
    // Calling unbind twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the view references, so FileDownloadView must not use them after
    // unbinding.
    target.tvTitle = null;
    target.rlTitle = null;
    target.spinnerSelectFile = null;
    target.btDownload = null;
    target.rlFileSelect = null;
    target.lcLine = null;
    target.tvConnectTime = null;
    target.tvAverageSpeed = null;
    target.tvHaveDownload = null;
    target.tvNowSpeed = null;
    target.tvFileSize = null;
    target.tvDownloadTime = null;
    target.llDownloadMsg = null;
    target.spinnerCategory = null;
    target.ivRefresh = null;
  }
}
