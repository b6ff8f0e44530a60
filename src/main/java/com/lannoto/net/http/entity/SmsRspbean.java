/*
 * SMS code reply whose ret adds a token to the usual status and msg. The caller must keep the
 * token from this reply for the later request that needs it.
 */
package com.lannoto.net.http.entity;

/**
 * 短信验证码：status 0 已发送，token 在重置密码时带回
 */
public class SmsRspbean extends HttpResult {
    private Ret ret;

    public Ret getRet() {
        return ret;
    }

    public static class Ret {
        private int status;
        private String token;
        private String msg;

        public int getStatus() {
            return status;
        }

        public String getToken() {
            return token;
        }

        public String getMsg() {
            return msg;
        }
    }
}
