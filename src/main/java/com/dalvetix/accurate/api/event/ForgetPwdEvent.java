/*
 * Carries the password reset request's outcome to its subscriber. Until the setters are called,
 * success is false and getForgetpwdRspBean returns null.
 */
package com.dalvetix.accurate.api.event;

import com.lannoto.net.http.entity.ForgetpwdRspBean;

/**
 * 重置密码请求的结果，success 为 false 时没有 data
 */
public class ForgetPwdEvent {
    private boolean success;
    private ForgetpwdRspBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(ForgetpwdRspBean data) {
        this.data = data;
    }

    public ForgetpwdRspBean getForgetpwdRspBean() {
        return data;
    }
}
