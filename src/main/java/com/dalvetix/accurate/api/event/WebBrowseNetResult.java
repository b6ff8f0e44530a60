/*
 * Carries the outcome of a web-browsing test resource request to whoever receives the event: a
 * success flag plus the response bean.
 */
package com.dalvetix.accurate.api.event;

import com.lannoto.net.http.entity.WebBrowseResourceRspBean;

/**
 * 网页浏览测试资源请求的结果，success 为 false 时没有 data
 */
public class WebBrowseNetResult {
    private boolean success;
    private WebBrowseResourceRspBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(WebBrowseResourceRspBean data) {
        this.data = data;
    }

    /**
     * Returns whatever setData stored, and null if it was never called.
     */
    public WebBrowseResourceRspBean getWebBrowseResourceRsp() {
        return data;
    }
}
