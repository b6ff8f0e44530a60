/*
 * Runs the password-reset screen: the user enters a mobile number, requests an SMS code, types the
 * new password twice and submits. The code button starts a CountdownThread that ticks once a
 * second into mHandler. mHandler shows the elapsed seconds on the button and blocks new requests
 * until 60 is reached or an SMS failure resets it. Both network calls go through SpeedApiHelper,
 * and their results come back as EventBus events on the main thread, so the activity registers in
 * onCreate and unregisters in finish. A successful SMS reply replaces smsToken, which the reset
 * request then carries.
 */
package com.dalvetix.accurate.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lannoto.net.http.entity.ForgetpwdReqBean;
import com.lannoto.net.http.entity.ForgetpwdRspBean;
import com.lannoto.net.http.entity.SmsReqBean;
import com.lannoto.net.http.entity.SmsRspbean;
import com.lannoto.net.http.security.Md5Util;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.api.event.ForgetPwdEvent;
import com.dalvetix.accurate.api.event.SmsEvent;
import com.dalvetix.accurate.util.StatusBarUtil;
import com.dalvetix.accurate.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetpsdActivity extends Activity{
    @BindView(R.id.et_mobile_num)
    EditText etMobileNum;
    @BindView(R.id.bt_verification_code)
    Button btVerificationCode;
    @BindView(R.id.et_verification_code)
    EditText etVerificationCode;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.cb_eye1)
    CheckBox cbEye1;
    @BindView(R.id.et_confirm_pwd)
    EditText etConfirmPwd;
    @BindView(R.id.cb_eye2)
    CheckBox cbEye2;
    @BindView(R.id.bt_confirm)
    Button btConfirm;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * Thread of the current countdown, kept so the SMS failure handlers can interrupt it.
     */
    private CountdownThread countdownThread;
    /**
     * Shared by CountdownThread and the main thread. It is true while a countdown runs, which
     * keeps the thread looping and makes the code button ignore clicks.
     */
    private boolean counting = false;
    /**
     * Seconds shown on the button. A new thread sets it to 1, mHandler advances it, and
     * resetCountdown puts it back to 0.
     */
    private int countdown = 0;
    /**
     * Sent as the token of the reset request; it is replaced only when an SMS reply has status 0.
     */
    private String smsToken = "123456";

    /**
     * Runs on the main thread, so every button text change happens here rather than in
     * CountdownThread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Ticks that arrive after a reset are dropped, because counting is already
                    // false.
                    if( counting ){
                        // The label counts up. Ticks 1 to 59 show 1 to 59, and the 60th tick sees
                        // 60 and ends the countdown, about a minute after the click.
                        if( countdown >= 60 ){
                            resetCountdown();
                        }else{
                            btVerificationCode.setText(Integer.toString(countdown));
                            countdown++;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpsd);
        // Registered before any request can be sent, so SmsEvent and ForgetPwdEvent replies always
        // find a subscriber.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        StatusBarUtil.applyStatusBarStyle(this);
        // Checked shows the password as plain text and unchecked masks it again; cbEye2 does the
        // same for the confirmation field.
        cbEye1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    //设置成普通文本显示
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        cbEye2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //设置成普通文本显示
                    etConfirmPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure, each with its own toast.
                // The number must be exactly 11 characters, then the code must be non-empty, then
                // both passwords must be non-empty and equal.
                if (etMobileNum.getText().toString().equals("") || etMobileNum.getText().length() != 11) {
                    ToastUtils.makeToast(ForgetpsdActivity.this,
                            getResources().getString(R.string.mobile_num_err),
                            3000).show();

                    return;
                }

                if (etVerificationCode.getText().toString().equals("")) {
                    ToastUtils.makeToast(ForgetpsdActivity.this,
                            getResources().getString(R.string.input_verificationCode),
                            3000).show();

                    return;
                }

                if (etPwd.getText().toString().equals("") ||
                        etConfirmPwd.getText().toString().equals("")) {
                    ToastUtils.makeToast(ForgetpsdActivity.this,
                            getResources().getString(R.string.input_pwd222),
                            3000).show();
                    return;
                }

                if (!etPwd.getText().toString().equals(etConfirmPwd.getText().toString())) {
                    ToastUtils.makeToast(ForgetpsdActivity.this,
                            getResources().getString(R.string.pwd_no_match),
                            3000).show();
                    return;
                }

                // Only the upper-cased Md5Util digest of the UTF-8 password goes into the request;
                // the plain text is never set on the bean.
                String encodePwd = Md5Util.md5(etPwd.getText().toString(), "UTF-8").toUpperCase();
                ForgetpwdReqBean bean = new ForgetpwdReqBean();
                bean.setPassword(encodePwd);
                bean.setUsername(etMobileNum.getText().toString());
                bean.setCode(etVerificationCode.getText().toString());
                bean.setToken(smsToken);

                // The reply arrives later as a ForgetPwdEvent and is handled in
                // onEvent(ForgetPwdEvent).
                SpeedApiHelper.forgetPassword(bean);
            }
        });

        btVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks during a countdown do nothing, which limits SMS requests to one per
                // countdown.
                if( !counting ){
                    //开启计时线程
                    countdownThread = new CountdownThread();
                    countdownThread.start();

                    //请求发送短信验证码，返回的token存入smsToken
                    SmsReqBean bean = new SmsReqBean();
                    bean.setMobilenum(etMobileNum.getText().toString());
                    bean.setSms_type(2);
                    SpeedApiHelper.sendSms(bean);
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Background ticker: it sets the shared state, then posts a what=1 message to mHandler every
     * second until counting turns false.
     */
    public class CountdownThread extends Thread{
        @Override
        public void run(){
            countdown = 1;
            counting = true;

            // The loop ends only when resetCountdown clears counting; an interrupt wakes the
            // current sleep and is logged.
            while( counting ){
                try {
                    sleep(1000);
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Unregistered here rather than in onDestroy, so replies arriving after the screen closes
        // are no longer delivered to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Restores the idle state so the next click on the code button can start a new countdown. It
     * changes button text, so it must run on the main thread.
     */
    private void resetCountdown(){
        countdown = 0;
        counting = false;
        btVerificationCode.setText(R.string.verification_code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SmsEvent event) {
        if( event.isSuccess()) {
            SmsRspbean smsRspBean = event.getSmsRspBean();
            if( smsRspBean.getRet().getStatus() == 0 ){
                smsToken = smsRspBean.getRet().getToken();
            }else{
                if( countdownThread != null && !countdownThread.isInterrupted() ){
                    countdownThread.interrupt();
                }

                resetCountdown();

                ToastUtils.makeToast(ForgetpsdActivity.this,
                        smsRspBean.getRet().getMsg() == null ? getResources().getString(R.string.sms_fail)
                                : smsRspBean.getRet().getMsg(),
                        3000).show();
            }
        }else{
            onSmsFailed();
        }
    }

    /**
     * Handles a call that failed outright. It stops the countdown as a non-zero status does, but
     * always shows the generic sms_fail text.
     */
    private void onSmsFailed(){
        if( countdownThread != null ){
            if( !countdownThread.isInterrupted() ){
                countdownThread.interrupt();
            }
        }

        resetCountdown();

        ToastUtils.makeToast(ForgetpsdActivity.this,
                getResources().getString(R.string.sms_fail),
                3000).show();
    }

    // 忘记密码返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForgetPwdEvent event) {
        // Status 0 shows the server message and closes the screen. Any other status shows the
        // message, falling back to count_no_exist when it is null or empty. When the call itself
        // failed, nothing is shown.
        if( event.isSuccess() ) {
            ForgetpwdRspBean bean = event.getForgetpwdRspBean();
            if( bean.getRet().getStatus() == 0 ){
                Toast.makeText(ForgetpsdActivity.this, bean.getRet().getMsg(), Toast.LENGTH_LONG).show();
                finish();
            }else{
                String msg = bean.getRet().getMsg();
                if (msg == null || msg.isEmpty()) {
                    msg = getResources().getString(R.string.count_no_exist);
                }

                ToastUtils.makeToast(ForgetpsdActivity.this, msg, 3000).show();
            }
        }
    }

}
