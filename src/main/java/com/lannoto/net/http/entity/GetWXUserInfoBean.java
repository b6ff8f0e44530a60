/*
 * WeChat user info reply. With no getters, openid and nickname are exposed only through toString.
 */
package com.lannoto.net.http.entity;

/**
 * 微信用户信息接口的应答
 */
public class GetWXUserInfoBean {
    private String openid;
    private String nickname;

    @Override
    public String toString() {
        return "GetWXUserInfoBean{" +
                "openid=" + openid +
                ", nickname=" + nickname +
                '}';
    }
}
