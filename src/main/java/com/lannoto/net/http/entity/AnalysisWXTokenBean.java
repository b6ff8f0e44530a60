/*
 * Holds the WeChat access_token reply. It does not extend HttpResult, so failures come in errcode
 * and errmsg rather than ret_code. A reply without errcode leaves it at 0.
 */
package com.lannoto.net.http.entity;

/**
 * 微信 access_token 接口的应答
 */
public class AnalysisWXTokenBean {
    private String access_token;
    private String openid;
    private int errcode;
    private String errmsg;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    @Override
    public String toString() {
        // Prints all four fields, the token included, so anything that logs this string records
        // the token.
        return "AnalysisWXTokenBean{" +
                "access_token=" + access_token +
                ", openid=" + openid +
                ", errcode=" + errcode +
                ", errmsg=" + errmsg +
                '}';
    }
}
