/*
 * Request to check and fetch test packages for the listed ids and the client's location and
 * operator. There are only setters, so fields left unset stay null, or 0 for c_operator.
 */
package com.lannoto.net.http.entity;

import java.util.List;

/**
 * 校验并下载测试包
 */
public class CheckTestPackageReqBean extends HttpReqData {
    private List<String> p_ids;
    private String c_city;
    private String c_county;
    /**
     * An int here, while the upload beans carry the operator as a String.
     */
    private int c_operator;
    private String c_province;

    public void setP_ids(List<String> p_ids) {
        this.p_ids = p_ids;
    }

    public void setC_city(String c_city) {
        this.c_city = c_city;
    }

    public void setC_county(String c_county) {
        this.c_county = c_county;
    }

    public void setC_operator(int c_operator) {
        this.c_operator = c_operator;
    }

    public void setC_province(String c_province) {
        this.c_province = c_province;
    }
}
