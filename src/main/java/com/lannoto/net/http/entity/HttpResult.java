/*
 * Common reply fields. ret_code is a String, so success checks must compare text, not numbers.
 */
package com.lannoto.net.http.entity;

/**
 * 响应公共部分：ret_code 为 "0" 表示成功，数据在各子类的 ret 中
 */
public class HttpResult {
    private String ret_code;
    private String ret_msg;

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }
}
