/*
 * Connects ForgetpsdActivity's @BindView fields to its layout. The constructor looks up each view
 * in source by id, checks its type and stores it in the activity's field; unbind nulls the same
 * fields again. Butter Knife's findRequiredViewAsType throws when a view is missing or of another
 * type, and uses the description string to name the field in the error.
 */
package com.dalvetix.accurate.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetix.accurate.R;

public class ForgetpsdActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind call finds it null and throws.
     */
    private ForgetpsdActivity target;

    @UiThread
    public ForgetpsdActivity_ViewBinding(ForgetpsdActivity target, View source) {
        this.target = target;

        target.etMobileNum = Utils.findRequiredViewAsType(source, R.id.et_mobile_num, "field 'etMobileNum'", EditText.class);
        target.btVerificationCode = Utils.findRequiredViewAsType(source, R.id.bt_verification_code, "field 'btVerificationCode'", Button.class);
        target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'etVerificationCode'", EditText.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
        target.cbEye1 = Utils.findRequiredViewAsType(source, R.id.cb_eye1, "field 'cbEye1'", CheckBox.class);
        target.etConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'etConfirmPwd'", EditText.class);
        target.cbEye2 = Utils.findRequiredViewAsType(source, R.id.cb_eye2, "field 'cbEye2'", CheckBox.class);
        target.btConfirm = Utils.findRequiredViewAsType(source, R.id.bt_confirm, "field 'btConfirm'", Button.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ForgetpsdActivity target = this.target;
        // Each binding object can clear its fields only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.etMobileNum = null;
        target.btVerificationCode = null;
        target.etVerificationCode = null;
        target.etPwd = null;
        target.cbEye1 = null;
        target.etConfirmPwd = null;
        target.cbEye2 = null;
        target.btConfirm = null;
        target.ivBack = null;
    }
}
