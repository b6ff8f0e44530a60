/*
 * Carries the login request's outcome to its subscriber. Until the setters are called, success is
 * false and getLoginRspBean returns null.
 */
package com.dalvetix.accurate.api.event;

import com.lannoto.net.http.entity.LoginRspBean;

/**
 * 登录请求的结果，success 为 false 时没有 data
 */
public class LoginEvent {
    private boolean success;
    private LoginRspBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(LoginRspBean data) {
        this.data = data;
    }

    public LoginRspBean getLoginRspBean() {
        return data;
    }
}
