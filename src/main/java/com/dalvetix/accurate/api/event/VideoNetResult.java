/*
 * Carries the outcome of a video-test resource request to whoever receives the event: a success
 * flag plus the server's response bean, each set independently.
 */
package com.dalvetix.accurate.api.event;

import com.lannoto.net.http.entity.WebVideoRspBean;

/**
 * 视频测试资源请求的结果，success 为 false 时没有 data
 */
public class VideoNetResult {
    private boolean success;
    private WebVideoRspBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(WebVideoRspBean data) {
        this.data = data;
    }

    public WebVideoRspBean getWebVideoRsp() {
        return data;
    }
}
