/*
 * Carries the broadband access request's outcome to its subscriber. A fresh instance reads as a
 * failure with a null response until its setters are called.
 */
package com.dalvetix.accurate.api.event;

import com.lannoto.net.http.entity.BroadbandAccessRspBean;

/**
 * 宽带接入服务器列表请求的结果，success 为 false 时没有 data
 */
public class BroadbandAccessEvent {
    private boolean success;
    private BroadbandAccessRspBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(BroadbandAccessRspBean data) {
        this.data = data;
    }

    public BroadbandAccessRspBean getResponse() {
        return data;
    }
}
