/*
 * Wires the settings screen's views into a SettingFragment once its layout exists, and later
 * releases them. The constructor looks up each required view by id, stores most of them on the
 * fragment's fields, and gives eight clickable views a debouncing listener that calls the
 * fragment's onViewClicked. The class keeps its own reference to every clicked view so that unbind
 * can detach those listeners after clearing the fragment's fields. Construction and unbind must
 * pair one to one, because unbind refuses a second call.
 */
package com.dalvetix.accurate.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetix.accurate.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null and treats null as proof that
   * it already ran.
   */
  private SettingFragment target;

  /**
   * Each of the *View fields exists only so unbind can remove that view's click listener after the
   * target's own fields are cleared.
   */
  private View btLoginView;

  private View rlTestRecordView;

  private View rlServerSettingView;

  private View rlTasksView;

  private View rlFeedbackView;

  private View rlVersionInfoView;

  private View rlModpwdView;

  /**
   * The privacy-policy row has no field on the target, so this reference is the only handle unbind
   * has on it.
   */
  private View privacyPolicyView;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception quoting its description if the layout lacks the id or holds
    // another widget type. Fields assigned before the failing line stay set, so layout edits must
    // keep these ids and types.
    target.tvVersionName = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tvVersionName'", TextView.class);
    target.ivTestRecord = Utils.findRequiredViewAsType(source, R.id.iv_test_record, "field 'ivTestRecord'", ImageView.class);
    target.ivServerSetting = Utils.findRequiredViewAsType(source, R.id.iv_server_setting, "field 'ivServerSetting'", ImageView.class);
    target.ivTestTask = Utils.findRequiredViewAsType(source, R.id.iv_test_task, "field 'ivTestTask'", ImageView.class);
    target.ivFeedback = Utils.findRequiredViewAsType(source, R.id.iv_feedback, "field 'ivFeedback'", ImageView.class);
    target.ivVersionInfo = Utils.findRequiredViewAsType(source, R.id.iv_version_info, "field 'ivVersionInfo'", ImageView.class);
    // A clickable view is found once as a plain View, cast for the target's field, kept here for
    // unbind, and then given its listener. The description names both the field and the method, so
    // a missing id reports both.
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onViewClicked'");
    target.btLogin = Utils.castView(view, R.id.bt_login, "field 'btLogin'", Button.class);
    btLoginView = view;
    // All eight listeners route to the same target.onViewClicked, so the fragment must tell them
    // apart by the passed view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_test_record, "field 'rlTestRecord' and method 'onViewClicked'");
    target.rlTestRecord = Utils.castView(view, R.id.rl_test_record, "field 'rlTestRecord'", RelativeLayout.class);
    rlTestRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_server_setting, "field 'rlServerSetting' and method 'onViewClicked'");
    target.rlServerSetting = Utils.castView(view, R.id.rl_server_setting, "field 'rlServerSetting'", RelativeLayout.class);
    rlServerSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tasks, "field 'rlTasks' and method 'onViewClicked'");
    target.rlTasks = Utils.castView(view, R.id.rl_tasks, "field 'rlTasks'", RelativeLayout.class);
    rlTasksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_feedback, "field 'rlFeedback' and method 'onViewClicked'");
    target.rlFeedback = Utils.castView(view, R.id.rl_feedback, "field 'rlFeedback'", RelativeLayout.class);
    rlFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_version_info, "field 'rlVersionInfo' and method 'onViewClicked'");
    target.rlVersionInfo = Utils.castView(view, R.id.rl_version_info, "field 'rlVersionInfo'", RelativeLayout.class);
    rlVersionInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_Modpwd, "field 'rlModpwd' and method 'onViewClicked'");
    target.rlModpwd = Utils.castView(view, R.id.rl_Modpwd, "field 'rlModpwd'", RelativeLayout.class);
    rlModpwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a plain View with no cast, so any widget type at this id satisfies it.
    target.vModpsd = Utils.findRequiredView(source, R.id.v_modpsd, "field 'vModpsd'");
    // Only a listener is attached here; the target gets no field for this row.
    view = Utils.findRequiredView(source, R.id.rl_privacy_policy, "method 'onViewClicked'");
    privacyPolicyView = view;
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
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersionName = null;
    target.ivTestRecord = null;
    target.ivServerSetting = null;
    target.ivTestTask = null;
    target.ivFeedback = null;
    target.ivVersionInfo = null;
    target.btLogin = null;
    target.rlTestRecord = null;
    target.rlServerSetting = null;
    target.rlTasks = null;
    target.rlFeedback = null;
    target.rlVersionInfo = null;
    target.rlModpwd = null;
    target.vModpsd = null;

    // Removing the listeners drops the anonymous classes' captured target, so views that outlive
    // the fragment do not keep it reachable.
    btLoginView.setOnClickListener(null);
    btLoginView = null;
    rlTestRecordView.setOnClickListener(null);
    rlTestRecordView = null;
    rlServerSettingView.setOnClickListener(null);
    rlServerSettingView = null;
    rlTasksView.setOnClickListener(null);
    rlTasksView = null;
    rlFeedbackView.setOnClickListener(null);
    rlFeedbackView = null;
    rlVersionInfoView.setOnClickListener(null);
    rlVersionInfoView = null;
    rlModpwdView.setOnClickListener(null);
    rlModpwdView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
  }
}
