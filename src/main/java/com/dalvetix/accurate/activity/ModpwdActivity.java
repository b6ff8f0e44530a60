/*
 * Changes the password of the account whose number BaseApp holds after login. The three fields are
 * checked when confirm is tapped, both passwords are encoded like the login password, and the
 * request goes out through SpeedApiHelper.modifyPassword. The reply arrives later as a
 * ModifyPwdEvent on the main thread, which this activity receives only between its register in
 * onCreate and its unregister in finish.
 */
package com.dalvetix.accurate.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvetix.accurate.R;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.api.event.ModifyPwdEvent;
import com.dalvetix.accurate.util.StatusBarUtil;
import com.dalvetix.accurate.util.ToastUtils;
import com.lannoto.BaseApp;
import com.lannoto.net.http.entity.ModpwdReqBean;
import com.lannoto.net.http.entity.ModpwdRspBean;
import com.lannoto.net.http.security.Md5Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改密码：原密码 + 新密码两次，账号为当前登录的手机号
 */
public class ModpwdActivity extends Activity {

    private EditText etOldPwd;
    private EditText etPwd;
    private EditText etConfirmPwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modpwd);
        EventBus.getDefault().register(this);
        StatusBarUtil.applyStatusBarStyle(this);

        etOldPwd = findViewById(R.id.et_old_pwd);
        etPwd = findViewById(R.id.et_pwd);
        etConfirmPwd = findViewById(R.id.et_confirm_pwd);
        // Each eye checkbox toggles masking for its own field only.
        showPasswordWith(R.id.cb_eye0, etOldPwd);
        showPasswordWith(R.id.cb_eye1, etPwd);
        showPasswordWith(R.id.cb_eye2, etConfirmPwd);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: any empty field first, then the mismatch check. So a
                // filled new password with an empty confirm field gets the empty-field message.
                if (etOldPwd.getText().toString().equals("") || etPwd.getText().toString().equals("")
                        || etConfirmPwd.getText().toString().equals("")) {
                    ToastUtils.makeToast(ModpwdActivity.this, getResources().getString(R.string.input_pwd222), 3000).show();
                    return;
                }
                // For example, abc as the new password and abd as the confirmation stop here, and
                // no request is sent. The old password is sent as typed and never compared in this
                // class.
                if (!etPwd.getText().toString().equals(etConfirmPwd.getText().toString())) {
                    ToastUtils.makeToast(ModpwdActivity.this, getResources().getString(R.string.pwd_no_match), 3000).show();
                    return;
                }
                ModpwdReqBean bean = new ModpwdReqBean();
                // The account name is the number BaseApp stores when LoginActivity gets a
                // successful login.
                bean.setUsername(BaseApp.getInstance().getC_phone());
                // Both the old and the new password get the same upper-cased Md5Util encoding used
                // at login.
                bean.setPassword(Md5Util.md5(etOldPwd.getText().toString(), "UTF-8").toUpperCase());
                bean.setNew_password(Md5Util.md5(etPwd.getText().toString(), "UTF-8").toUpperCase());
                SpeedApiHelper.modifyPassword(bean);
            }
        });
    }

    /**
     * Links one checkbox to one field: checked shows plain text, unchecked masks it.
     */
    private void showPasswordWith(int checkBoxId, final EditText editText) {
        ((CheckBox) findViewById(checkBoxId)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModifyPwdEvent event) {
        // Only a completed request is examined; an event without success shows nothing.
        if (event.isSuccess()) {
            ModpwdRspBean bean = event.getModpwdRspBean();
            // Status 0 means the password changed: a long toast, then the screen closes. Otherwise
            // the server message is shown, or modpwd_fail when that message is null or empty, and
            // the fields stay filled for another try.
            if (bean.getRet().getStatus() == 0) {
                Toast.makeText(this, getResources().getString(R.string.modpwd_ok), Toast.LENGTH_LONG).show();
                finish();
            } else {
                String msg = bean.getRet().getMsg();
                if (msg == null || msg.isEmpty()) {
                    msg = getResources().getString(R.string.modpwd_fail);
                }
                ToastUtils.makeToast(this, msg, 3000).show();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Both ways of closing, back and success, call finish, which removes the EventBus
        // subscriber.
        EventBus.getDefault().unregister(this);
    }
}
