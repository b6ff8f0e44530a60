/*
 * Uploads file download results as datas, a list of Info records, one per download tested. Each
 * record joins the server and its category, the pack and task ids, and the client's location and
 * operator with the DNS time and two download rates. The list name datas matches the ping upload
 * but not the broadband or web browse ones. Only setters exist, so anything not set is sent as
 * null or 0.
 */
package com.lannoto.net.http.entity;

import java.util.List;

/**
 * 上传文件下载测试结果
 */
public class UploadWebDownLoadReqBean extends HttpReqData {
    private List<Info> datas;

    public void setDatas(List<Info> datas) {
        this.datas = datas;
    }

    public static class Info {
        private String s_name;
        private String s_logo;
        private String s_url;
        private String s_ip;
        private long s_id;
        private String s_category;
        private String pack_id;
        private String task_id;
        private String c_ip;
        private String c_operator;
        private String c_province;
        private String c_city;
        private String c_county;
        private String test_time;
        private int code;
        private long dns_time;
        /**
         * Both rates are ints, while dns_time is a long.
         */
        private int max_down_rate;
        private int useful_down_rate;

        public void setC_city(String c_city) {
            this.c_city = c_city;
        }

        public void setC_county(String c_county) {
            this.c_county = c_county;
        }

        public void setC_ip(String c_ip) {
            this.c_ip = c_ip;
        }

        /**
         * The setter spelling differs from the field it fills, c_province.
         */
        public void setC_provice(String c_provice) {
            this.c_province = c_provice;
        }

        public void setPack_id(String pack_id) {
            this.pack_id = pack_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public void setS_ip(String s_ip) {
            this.s_ip = s_ip;
        }

        public void setS_logo(String s_logo) {
            this.s_logo = s_logo;
        }

        public void setS_name(String s_name) {
            this.s_name = s_name;
        }

        public void setS_id(long s_id) {
            this.s_id = s_id;
        }

        public void setTest_time(String test_time) {
            this.test_time = test_time;
        }

        public void setCode(int code) {
            this.code = code;
        }

        /**
         * Takes the operator as a String, so the int from the IP reply must be converted first.
         */
        public void setC_operator(String c_operator) {
            this.c_operator = c_operator;
        }

        public void setS_url(String s_url) {
            this.s_url = s_url;
        }

        public void setS_category(String s_category) {
            this.s_category = s_category;
        }

        public void setDns_time(long dns_time) {
            this.dns_time = dns_time;
        }

        public void setMax_down_rate(int max_down_rate) {
            this.max_down_rate = max_down_rate;
        }

        public void setUseful_down_rate(int useful_down_rate) {
            this.useful_down_rate = useful_down_rate;
        }
    }
}
