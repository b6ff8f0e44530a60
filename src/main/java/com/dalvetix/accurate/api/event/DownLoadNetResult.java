/*
 * Carries the download resource request's outcome to its subscriber. Until the setters are called,
 * success is false and getWebDownLoadRsp returns null.
 */
package com.dalvetix.accurate.api.event;

import com.lannoto.net.http.entity.WebDownLoadrspBean;

/**
 * 文件下载测试资源请求的结果，success 为 false 时没有 data
 */
public class DownLoadNetResult {
    private boolean success;
    private WebDownLoadrspBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(WebDownLoadrspBean data) {
        this.data = data;
    }

    public WebDownLoadrspBean getWebDownLoadRsp() {
        return data;
    }
}
