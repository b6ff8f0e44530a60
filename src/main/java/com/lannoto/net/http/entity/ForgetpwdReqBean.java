/*
 * Password reset request carrying the account, password, code and token. Each is set on its own,
 * and any left unset stays null.
 */
package com.lannoto.net.http.entity;

/**
 * 忘记密码：密码为大写MD5，token 来自短信接口
 */
public class ForgetpwdReqBean extends HttpReqData {
    private String username;
    private String password;
    private String code;
    private String token;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
