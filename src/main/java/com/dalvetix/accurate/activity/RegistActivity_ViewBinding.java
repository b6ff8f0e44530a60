/*
 * Connects the views of a registration layout to fields of a RegistActivity and sends clicks on
 * eight of them to the activity's single onViewClicked(View) handler. The constructor looks each
 * view up by id in source and casts it to the field's type. For the clickable views it also keeps
 * the View in a field of this class. unbind later clears all sixteen target fields and detaches
 * the eight listeners through those kept views. It may run once: a second call finds target null
 * and throws.
 */
package com.dalvetix.accurate.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetix.accurate.R;

public class RegistActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value is how unbind detects that the
   * bindings were already cleared.
   */
  private RegistActivity target;

  /**
   * Each clickable view is kept here, apart from the target's typed field, so unbind can still
   * reach it to remove its listener after the target fields are nulled.
   */
  private View viewBtVerificationCode;

  private View viewCbEye2;

  private View viewCbEye1;

  private View viewTvRegistTips2;

  private View viewBtRegist;

  private View viewTvLogining;

  private View viewTvPrivacy;

  private View viewTvSelectRovincialCity;

  @UiThread
  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredViewAsType throws when the id is absent from source or the view
    // has another type; the quoted text names the field in that message.
    target.tvMobileNum = Utils.findRequiredViewAsType(source, R.id.tv_mobile_num, "field 'tvMobileNum'", TextView.class);
    target.etMobileNum = Utils.findRequiredViewAsType(source, R.id.et_mobile_num, "field 'etMobileNum'", EditText.class);
    // Clickable views are found and cast in two steps because the same View is needed afterwards
    // for the saved field and the listener.
    view = Utils.findRequiredView(source, R.id.bt_verification_code, "field 'btVerificationCode' and method 'onViewClicked'");
    target.btVerificationCode = Utils.castView(view, R.id.bt_verification_code, "field 'btVerificationCode'", Button.class);
    viewBtVerificationCode = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before its reset runs, so a
    // quick double tap gives one doClick. Every listener calls the same onViewClicked, which must
    // tell the views apart by the one it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'etVerificationCode'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    // The eye check boxes get a click listener, not a checked-change listener, so only user taps
    // reach onViewClicked and setChecked calls from code do not.
    view = Utils.findRequiredView(source, R.id.cb_eye1, "field 'cbEye1' and method 'onViewClicked'");
    target.cbEye1 = Utils.castView(view, R.id.cb_eye1, "field 'cbEye1'", CheckBox.class);
    viewCbEye1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'etConfirmPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cb_eye2, "field 'cbEye2' and method 'onViewClicked'");
    target.cbEye2 = Utils.castView(view, R.id.cb_eye2, "field 'cbEye2'", CheckBox.class);
    viewCbEye2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cbHaveRead = Utils.findRequiredViewAsType(source, R.id.cb_have_read, "field 'cbHaveRead'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_regist_tips2, "field 'tvRegistTips2' and method 'onViewClicked'");
    target.tvRegistTips2 = Utils.castView(view, R.id.tv_regist_tips2, "field 'tvRegistTips2'", TextView.class);
    viewTvRegistTips2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_regist, "field 'btRegist' and method 'onViewClicked'");
    target.btRegist = Utils.castView(view, R.id.bt_regist, "field 'btRegist'", Button.class);
    viewBtRegist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logining, "field 'tvLogining' and method 'onViewClicked'");
    target.tvLogining = Utils.castView(view, R.id.tv_logining, "field 'tvLogining'", TextView.class);
    viewTvLogining = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "field 'tvPrivacy' and method 'onViewClicked'");
    target.tvPrivacy = Utils.castView(view, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    viewTvPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_rovincial_city, "field 'tvSelectRovincialCity' and method 'onViewClicked'");
    target.tvSelectRovincialCity = Utils.castView(view, R.id.tv_select_rovincial_city, "field 'tvSelectRovincialCity'", TextView.class);
    viewTvSelectRovincialCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etInvitationCode = Utils.findRequiredViewAsType(source, R.id.et_invitation_code, "field 'etInvitationCode'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistActivity target = this.target;
    // A second unbind, or one on an already cleared binding, stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the field first marks the binding cleared; the local copy serves the rest of the
    // method.
    this.target = null;

    // Dropping these references keeps the activity from holding on to the view hierarchy after
    // unbinding.
    target.tvMobileNum = null;
    target.etMobileNum = null;
    target.btVerificationCode = null;
    target.etVerificationCode = null;
    target.etPwd = null;
    target.cbEye1 = null;
    target.etConfirmPwd = null;
    target.cbEye2 = null;
    target.cbHaveRead = null;
    target.tvRegistTips2 = null;
    target.btRegist = null;
    target.tvLogining = null;
    target.tvPrivacy = null;
    target.ivBack = null;
    target.tvSelectRovincialCity = null;
    target.etInvitationCode = null;

    // Each listener is an anonymous class that holds the target, so removing it stops the view
    // from referring back to the activity.
    viewBtVerificationCode.setOnClickListener(null);
    viewBtVerificationCode = null;
    viewCbEye1.setOnClickListener(null);
    viewCbEye1 = null;
    viewCbEye2.setOnClickListener(null);
    viewCbEye2 = null;
    viewTvRegistTips2.setOnClickListener(null);
    viewTvRegistTips2 = null;
    viewBtRegist.setOnClickListener(null);
    viewBtRegist = null;
    viewTvLogining.setOnClickListener(null);
    viewTvLogining = null;
    viewTvPrivacy.setOnClickListener(null);
    viewTvPrivacy = null;
    viewTvSelectRovincialCity.setOnClickListener(null);
    viewTvSelectRovincialCity = null;
  }
}
