/*
 * Carries the password change request's outcome to its subscriber. Until the setters are called,
 * success is false and getModpwdRspBean returns null.
 */
package com.dalvetix.accurate.api.event;

import com.lannoto.net.http.entity.ModpwdRspBean;

/**
 * 修改密码请求的结果，success 为 false 时没有 data
 */
public class ModifyPwdEvent {
    private boolean success;
    private ModpwdRspBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(ModpwdRspBean data) {
        this.data = data;
    }

    public ModpwdRspBean getModpwdRspBean() {
        return data;
    }
}
