/*
 * Carries the ping resource request's outcome to its subscriber. Until the setters are called,
 * success is false and getPingResourceRsp returns null.
 */
package com.dalvetix.accurate.api.event;

import com.lannoto.net.http.entity.PingResourceRspBean;

/**
 * 时延测试资源请求的结果，success 为 false 时没有 data
 */
public class PingNetResult {
    private boolean success;
    private PingResourceRspBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(PingResourceRspBean data) {
        this.data = data;
    }

    public PingResourceRspBean getPingResourceRsp() {
        return data;
    }
}
