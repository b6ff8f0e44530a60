/*
 * Signs the user in with a mobile number and password, or starts WeChat authorisation, and links
 * to registration and password recovery. A password login goes out through SpeedApiHelper.login,
 * and its outcome comes back later as a LoginEvent on the main thread. The activity registers with
 * EventBus in onCreate and unregisters in finish, so it hears results only while open. The number
 * typed at click time is kept in mobile, and that value is saved when a success event arrives.
 */
package com.dalvetix.accurate.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.dalvetix.accurate.api.event.LoginEvent;
import com.dalvetix.accurate.util.LoginState;
import com.dalvetix.accurate.util.StatusBarUtil;
import com.dalvetix.accurate.util.ToastUtils;
import com.lannoto.BaseApp;
import com.lannoto.net.http.entity.LoginReqBean;
import com.lannoto.net.http.entity.LoginRspBean;
import com.lannoto.net.http.security.Md5Util;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录：手机号 + 密码，或微信授权；可进入注册和找回密码
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText etMobileNum;
    private EditText etPwd;
    /**
     * Number captured when login is clicked. onEvent saves this value, not whatever the field
     * holds when the reply arrives.
     */
    private String mobile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EventBus.getDefault().register(this);
        StatusBarUtil.applyStatusBarStyle(this);

        etMobileNum = findViewById(R.id.et_mobile_num);
        etPwd = findViewById(R.id.et_pwd);
        ((CheckBox) findViewById(R.id.cb_eye1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                etPwd.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
            }
        });
        // All five clickable views share the single onClick switch below.
        for (int id : new int[]{R.id.iv_back, R.id.bt_login, R.id.tv_regist, R.id.tv_forget_pwd, R.id.bt_wx_login}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_regist:
                // Registration replaces this screen, while password recovery below leaves it on
                // the back stack.
                startActivity(new Intent(this, RegistActivity.class));
                finish();
                break;
            case R.id.tv_forget_pwd:
                startActivity(new Intent(this, ForgetpsdActivity.class));
                break;
            case R.id.bt_wx_login:
                IWXAPI api = MyApplication.getIWXAPIInstance();
                // When the WeChat app is not installed, no request is sent and only a toast is
                // shown.
                if (!api.isWXAppInstalled()) {
                    ToastUtils.makeText(this, getResources().getString(R.string.wx_not_installed), 3000).show();
                    break;
                }
                // 授权结果由 WXEntryActivity 接收
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "accurate_login";
                api.sendReq(req);
                break;
            case R.id.bt_login:
                mobile = etMobileNum.getText().toString();
                // A number passes only if it has exactly 11 characters and starts with 1. For
                // example, 13800000000 is accepted, while 23800000000 or a 10-digit entry is
                // refused.
                if (mobile.length() != 11 || !mobile.startsWith("1")) {
                    ToastUtils.makeText(this, getResources().getString(R.string.mobile_num_err_pwd), 3000).show();
                    break;
                }
                if (etPwd.getText().toString().equals("")) {
                    ToastUtils.makeText(this, getResources().getString(R.string.input_pwd222), 3000).show();
                    break;
                }
                LoginReqBean loginReqBean = new LoginReqBean();
                loginReqBean.setUsername(mobile);
                // The request carries the upper-cased Md5Util result of the UTF-8 password, not
                // the typed text; ModpwdActivity encodes its passwords the same way.
                loginReqBean.setPassword(Md5Util.md5(etPwd.getText().toString(), "UTF-8").toUpperCase());
                SpeedApiHelper.login(loginReqBean);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // An event without success shows no message here; only a completed request has its status
        // checked.
        if (event.isSuccess()) {
            LoginRspBean loginRspBean = event.getLoginRspBean();
            // Status 0 stores the number in BaseApp, where ModpwdActivity reads it as the account
            // name, saves it through LoginState, and then closes the screen.
            if (loginRspBean.getRet().getStatus() == 0) {
                BaseApp.getInstance().setC_phone(mobile);
                LoginState.saveLoginInfo(mobile);
                Toast.makeText(this, getResources().getString(R.string.login_ok), Toast.LENGTH_LONG).show();
                finish();
            } else {
                String backMsg = loginRspBean.getRet().getMsg();
                // A null or empty server message falls back to the generic login failure text.
                if (backMsg == null || backMsg.isEmpty()) {
                    backMsg = getResources().getString(R.string.login_fail);
                }
                ToastUtils.makeText(this, backMsg, 3000).show();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path in this class goes through finish, so this is where the subscriber
        // registered in onCreate is removed.
        EventBus.getDefault().unregister(this);
    }
}
