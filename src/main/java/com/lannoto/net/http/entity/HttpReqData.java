/*
 * Common fields that every request bean inherits. All are public and set directly except sign,
 * which is private and written only through its setter.
 */
package com.lannoto.net.http.entity;

/**
 * 请求公共参数，由 ApiManager.fillCommonParams 填写，sign 最后写入
 */
public class HttpReqData {
    public int c_network;
    public String c_imei;
    public String c_brand;
    public String c_model;
    public String c_os;
    public int c_type;
    public String c_version;
    /**
     * nonce and timestamp are strings, so their format is whatever the caller writes.
     */
    public String nonce;
    public String timestamp;
    public String c_phone;
    private String sign;

    public void setSign(String sign) {
        this.sign = sign;
    }
}
