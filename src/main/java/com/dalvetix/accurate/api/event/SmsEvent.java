/*
 * Carries the outcome of an SMS verification-code request to whoever receives the event: a success
 * flag plus the server's response bean, each set on its own.
 */
package com.dalvetix.accurate.api.event;

import com.lannoto.net.http.entity.SmsRspbean;

/**
 * 短信验证码请求的结果，success 为 false 时没有 data
 */
public class SmsEvent {
    private boolean success;
    private SmsRspbean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(SmsRspbean data) {
        this.data = data;
    }

    public SmsRspbean getSmsRspBean() {
        return data;
    }
}
