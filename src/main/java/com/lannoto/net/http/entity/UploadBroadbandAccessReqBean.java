/*
 * Uploads broadband test results as a list of Data records, one per test. Each record combines the
 * server tested, the pack and task it came from, the client's IP location and operator, and the
 * measured values. Several setter names differ from their fields: setC_provice writes c_province,
 * setC_operators writes c_operator and setS_urll writes s_url. Rates are ints and times are longs.
 * No unit conversion happens here, so callers must supply values already in the units the server
 * expects.
 */
package com.lannoto.net.http.entity;

import java.util.List;

/**
 * 上传宽带接入测试结果
 */
public class UploadBroadbandAccessReqBean extends HttpReqData {
    private List<Data> data;

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private String s_name;
        private String s_logo;
        private String s_url;
        private String s_ip;
        private long s_id;
        private String pack_id;
        private String task_id;
        private String c_ip;
        private String c_operator;
        private String c_province;
        private String c_city;
        private String c_county;
        /**
         * Kept as text, and no format is checked here.
         */
        private String test_time;
        private int code;
        private long dns_time;
        private int svg_down_rate;
        private int max_down_rate;
        private int svg_up_rate;
        private int max_up_rate;
        private int sign_down_rate;
        /**
         * The ping times are longs and ping_loss is an int, the same split as in the ping upload
         * bean.
         */
        private long ping_max_time;
        private long ping_min_time;
        private long ping_svg_time;
        private int ping_loss;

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
         * The setter is spelled c_provice, but it writes c_province, the spelling used by the
         * request and the other upload beans.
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
         * The setter name is plural and the field singular. The value is a String, so the int from
         * the IP reply must be converted first.
         */
        public void setC_operators(String c_operators) {
            this.c_operator = c_operators;
        }

        /**
         * The name has an extra l, but it sets s_url.
         */
        public void setS_urll(String s_urll) {
            this.s_url = s_urll;
        }

        public void setDns_time(long dns_time) {
            this.dns_time = dns_time;
        }

        /**
         * max_down_rate, like the other rate fields, is an int, so a long measurement must be
         * narrowed before it is stored.
         */
        public void setMax_down_rate(int max_down_rate) {
            this.max_down_rate = max_down_rate;
        }

        public void setMax_up_rate(int max_up_rate) {
            this.max_up_rate = max_up_rate;
        }

        public void setSign_down_rate(int sign_down_rate) {
            this.sign_down_rate = sign_down_rate;
        }

        public void setSvg_down_rate(int svg_down_rate) {
            this.svg_down_rate = svg_down_rate;
        }

        public void setSvg_up_rate(int svg_up_rate) {
            this.svg_up_rate = svg_up_rate;
        }

        public void setPing_loss(int ping_loss) {
            this.ping_loss = ping_loss;
        }

        public void setPing_max_time(long ping_max_time) {
            this.ping_max_time = ping_max_time;
        }

        public void setPing_min_time(long ping_min_time) {
            this.ping_min_time = ping_min_time;
        }

        public void setPing_svg_time(long ping_svg_time) {
            this.ping_svg_time = ping_svg_time;
        }
    }
}
