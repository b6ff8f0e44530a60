/*
 * Wires the eight widgets of a ServerSettingActivity layout into the activity's fields and later
 * clears them again. The constructor looks each view up by id under the given root and casts it to
 * the field's type. unbind drops the activity reference first and then nulls every field, so
 * binding must come before unbinding, and unbinding works once.
 */
package com.dalvetix.accurate.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetix.accurate.R;

public class ServerSettingActivity_ViewBinding implements Unbinder {
  private ServerSettingActivity target;

  @UiThread
  public ServerSettingActivity_ViewBinding(ServerSettingActivity target, View source) {
    this.target = target;

    target.ivSelect1 = Utils.findRequiredViewAsType(source, R.id.iv_select1, "field 'ivSelect1'", ImageView.class);
    target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cbSelect'", CheckBox.class);
    target.llTips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'llTips'", LinearLayout.class);
    target.ivShow2 = Utils.findRequiredViewAsType(source, R.id.iv_show2, "field 'ivShow2'", ImageView.class);
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lvList'", ListView.class);
    target.tvSelectServer = Utils.findRequiredViewAsType(source, R.id.tv_select_server, "field 'tvSelectServer'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServerSettingActivity target = this.target;
    // A second call finds target already null and throws, so the owner must release this binding
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSelect1 = null;
    target.cbSelect = null;
    target.llTips = null;
    target.ivShow2 = null;
    target.lvList = null;
    target.tvSelectServer = null;
    target.ivBack = null;
    target.ivRefresh = null;
  }
}
