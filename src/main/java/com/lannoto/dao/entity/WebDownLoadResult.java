package com.lannoto.dao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

@Entity
public class WebDownLoadResult implements Serializable{
    @Id(autoincrement = true)
    private Long id;

   
    private String s_category;

    private String s_name;
    
    private String s_logo;
    
    private String s_url;

    private String s_ip;
    
    private long s_id;

    private String pack_id;

    private String task_id;

    private String c_ip;

    private String c_operators;

    private String c_provice;

    private String c_city;

    private String c_county;


    private String test_time;
    
    private int code;
    
    private long dns_time;
    
    private int max_down_rate;
    
    private int useful_down_rate;
    
    private String signCode;
    
    private int c_network;

    public int getC_network() {
        return c_network;
    }

    public void setC_network(int c_network) {
        this.c_network = c_network;
    }

    public String getSignCode() {
        return signCode;
    }

    public void setSignCode(String signCode) {
        this.signCode = signCode;
    }

    public int getUseful_down_rate() {
        return useful_down_rate;
    }

    public void setUseful_down_rate(int useful_down_rate) {
        this.useful_down_rate = useful_down_rate;
    }

    public int getMax_down_rate() {
        return max_down_rate;
    }

    public void setMax_down_rate(int max_down_rate) {
        this.max_down_rate = max_down_rate;
    }

    public long getDns_time() {
        return dns_time;
    }

    public void setDns_time(long dns_time) {
        this.dns_time = dns_time;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTest_time() {
        return test_time;
    }

    public void setTest_time(String test_time) {
        this.test_time = test_time;
    }

    public String getC_county() {
        return c_county;
    }

    public void setC_county(String c_county) {
        this.c_county = c_county;
    }

    public String getC_city() {
        return c_city;
    }

    public void setC_city(String c_city) {
        this.c_city = c_city;
    }

    public String getC_provice() {
        return c_provice;
    }

    public void setC_provice(String c_provice) {
        this.c_provice = c_provice;
    }

    public String getC_operators() {
        return c_operators;
    }

    public void setC_operators(String c_operators) {
        this.c_operators = c_operators;
    }

    public String getC_ip() {
        return c_ip;
    }

    public void setC_ip(String c_ip) {
        this.c_ip = c_ip;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getPack_id() {
        return pack_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public long getS_id() {
        return s_id;
    }

    public void setS_id(long s_id) {
        this.s_id = s_id;
    }

    public String getS_ip() {
        return s_ip;
    }

    public void setS_ip(String s_ip) {
        this.s_ip = s_ip;
    }

    public String getS_url() {
        return s_url;
    }

    public void setS_url(String s_url) {
        this.s_url = s_url;
    }

    public String getS_logo() {
        return s_logo;
    }

    public void setS_logo(String s_logo) {
        this.s_logo = s_logo;
    }

    public String getS_name() {
        return s_name;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public String getS_category() {
        return s_category;
    }

    public void setS_category(String s_category) {
        this.s_category = s_category;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Generated(hash = 456213427)
    public WebDownLoadResult(Long id, String s_category, String s_name,
            String s_logo, String s_url, String s_ip, long s_id, String pack_id,
            String task_id, String c_ip, String c_operators, String c_provice,
            String c_city, String c_county, String test_time, int code,
            long dns_time, int max_down_rate, int useful_down_rate,
            String signCode, int c_network) {
        this.id = id;
        this.s_category = s_category;
        this.s_name = s_name;
        this.s_logo = s_logo;
        this.s_url = s_url;
        this.s_ip = s_ip;
        this.s_id = s_id;
        this.pack_id = pack_id;
        this.task_id = task_id;
        this.c_ip = c_ip;
        this.c_operators = c_operators;
        this.c_provice = c_provice;
        this.c_city = c_city;
        this.c_county = c_county;
        this.test_time = test_time;
        this.code = code;
        this.dns_time = dns_time;
        this.max_down_rate = max_down_rate;
        this.useful_down_rate = useful_down_rate;
        this.signCode = signCode;
        this.c_network = c_network;
    }

    @Generated(hash = 1381617185)
    public WebDownLoadResult() {
    }

}
