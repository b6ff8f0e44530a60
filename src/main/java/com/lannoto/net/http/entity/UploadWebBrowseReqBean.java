/*
 * Uploads web page browsing results as data, a list of Info records, one per page tested. Each
 * record pairs the server and its category, the pack and task ids, and the client's location and
 * operator with the measured DNS time, screen and page response times and page download rate. The
 * list field is named data here, but datas in the ping and file download uploads. Every value
 * comes from a setter, so fields never set go as null or 0.
 */
package com.lannoto.net.http.entity;

import java.util.List;

/**
 * 上传页面浏览测试结果
 */
public class UploadWebBrowseReqBean extends HttpReqData {
    private List<Info> data;

    public void setData(List<Info> data) {
        this.data = data;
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
        /**
         * dns_time is a long, while the response times and rate below are ints.
         */
        private long dns_time;
        /**
         * An int, so a long timing must be cast before it is stored, and large values will not
         * fit.
         */
        private int screen_rsp_time;
        private int page_rsp_time;
        private int page_down_rate;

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
         * The setter is spelled c_provice, but it writes the field c_province.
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
         * A String operator, so the int from the IP reply needs converting first.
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

        public void setScreen_rsp_time(int screen_rsp_time) {
            this.screen_rsp_time = screen_rsp_time;
        }

        public void setPage_rsp_time(int page_rsp_time) {
            this.page_rsp_time = page_rsp_time;
        }

        public void setPage_down_rate(int page_down_rate) {
            this.page_down_rate = page_down_rate;
        }
    }
}
