/*
 * Lets the user type feedback and submits it through ApiManager's feedback call. The input is
 * trimmed and refused when empty, before any request is made. The reply status decides between
 * closing with a success toast and staying open with the server's message; a request error shows a
 * fixed failure toast.
 */
package com.dalvetix.accurate.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvetix.accurate.R;
import com.dalvetix.accurate.util.StatusBarUtil;
import com.dalvetix.accurate.util.ToastUtils;
import com.lannoto.net.http.api.ApiManager;
import com.lannoto.net.http.entity.FeedbackReqBean;
import com.lannoto.net.http.entity.FeedbackRspBean;

import observer.ApiObserver;

/**
 * 意见反馈：内容提交到 base/feedback.action
 */
public class FeedBackActivity extends Activity {

    private EditText etContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        StatusBarUtil.applyStatusBarStyle(this);

        etContent = findViewById(R.id.et_content);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, input made only of spaces counts as empty and is refused.
                String content = etContent.getText().toString().trim();
                if (content.isEmpty()) {
                    ToastUtils.makeText(FeedBackActivity.this, getResources().getString(R.string.input_feedback), 3000).show();
                    return;
                }
                FeedbackReqBean bean = new FeedbackReqBean();
                bean.setContent(content);
                ApiManager.getInstance().feedback(new ApiObserver<FeedbackRspBean>() {
                    @Override
                    public void onNext(FeedbackRspBean rsp) {
                        // Status 0 means success: a long toast, then the screen closes. Any other
                        // status leaves the text in place for another try and shows the server's
                        // message.
                        if (rsp.getRet().getStatus() == 0) {
                            Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.feedback_ok), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            ToastUtils.makeText(FeedBackActivity.this, rsp.getRet().getMsg(), 3000).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows a fixed message, and the typed content stays in
                        // the field.
                        ToastUtils.makeText(FeedBackActivity.this, getResources().getString(R.string.feedback_fail), 3000).show();
                    }
                }, bean);
            }
        });
    }
}
