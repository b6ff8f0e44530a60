/*
 * Registration request that adds the account, password, verification code, region and invitation
 * code to the common fields. There are only setters, so any field not set stays null.
 */
package com.lannoto.net.http.entity;

/**
 * 注册：密码为大写MD5
 */
public class RegisterReqBean extends HttpReqData {
    private String username;
    private String password;
    private String code;
    private String province;
    private String city;
    private String district;
    private String invitation_code;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }
}
