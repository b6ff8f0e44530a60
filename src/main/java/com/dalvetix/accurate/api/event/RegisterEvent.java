/*
 * Carries the registration request's outcome to its subscriber. Until the setters are called,
 * success is false and getRegisterRspBean returns null.
 */
package com.dalvetix.accurate.api.event;

import com.lannoto.net.http.entity.RegisterRspBean;

/**
 * 注册请求的结果，success 为 false 时没有 data
 */
public class RegisterEvent {
    private boolean success;
    private RegisterRspBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(RegisterRspBean data) {
        this.data = data;
    }

    public RegisterRspBean getRegisterRspBean() {
        return data;
    }
}
