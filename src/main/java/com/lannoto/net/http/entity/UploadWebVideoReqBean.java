/*
 * Request payload that uploads a batch of video test results. datas is a list of Info records,
 * each holding the tested service's identity, the client's network location, and timing and
 * playback quality figures. A few Info fields have two accessor pairs with different names that
 * read and write the same field, so either name may be used. The toString methods render every
 * field.
 */
package com.lannoto.net.http.entity;

import java.util.List;

public class UploadWebVideoReqBean extends HttpReqData{
    /**
     * Package-private rather than private, so classes in this package can reach it without the
     * accessors; null until setDatas is called.
     */
    List<Info> datas;

    public List<Info> getDatas() {
        // Returns the stored list itself, so changes made to it show up in this request.
        return datas;
    }

    public void setDatas(List<Info> datas) {
        this.datas = datas;
    }

    @Override
    public String toString() {
        // List concatenation renders each element with Info.toString; a null list prints as the
        // text null.
        return "UploadWebVideoReqBean{" +
                "datas=" + datas +
                '}';
    }

    /**
     * Static nested holder for one test record, so it can be built without an outer instance.
     * Numeric fields start at 0 and strings at null, and every setter stores its argument as given
     * with no checks.
     */
    public static class Info{

        /** 服务名称 */
        private String         s_name;
        /** 服务logo */
        private String         s_logo;
        /** 服务地址 */
        private String         s_url;
        /** 服务ip */
        private String         s_ip;
        /** 服务id */
        private long           s_id;

        /** 批次号 */
        private String         pack_id;
        /** 任务id */
        private String         task_id;
        /** 测试客户端ip */
        private String         c_ip;
        /** 测试客户端运营商 */
        private String         c_operator;
        /** 测试客户端所属省份 */
        private String         c_province;
        /** 测试客户端所属地市 */
        private String         c_city;
        /** 测试客户端所属区县 */
        private String         c_county;
        /** 测试发生时间 */
        private String         test_time;
        /** 测试代码 */
        private int               code;
        /** 服务DNS解析耗时 */
        private long           dns_time;
        /** 平均下载速度 */
        private int svg_down_rate;
        /** 暂停频率 */
        private int               pause_frequency;
        /** 缓冲时长比 */
        private int               buffer_ratio;


        /** 域名分类 */
    private String         s_category;
        /**
         * Category accessors; the value is printed last by toString.
         */
        public String getS_category() {
            return s_category;
        }
        public void setS_category(String s_category) {
            this.s_category = s_category;
        }

        public String getS_name() {
            return s_name;
        }
        public void setS_name(String s_name) {
            this.s_name = s_name;
        }
        public String getS_logo() {
            return s_logo;
        }
        public void setS_logo(String s_logo) {
            this.s_logo = s_logo;
        }
        public String getS_url() {
            return s_url;
        }
        public void setS_url(String s_url) {
            this.s_url = s_url;
        }
        public String getS_ip() {
            return s_ip;
        }
        public void setS_ip(String s_ip) {
            this.s_ip = s_ip;
        }
        public long getS_id() {
            return s_id;
        }
        public void setS_id(long s_id) {
            this.s_id = s_id;
        }
        /**
         * Shares the c_operator field with getC_operators and setC_operators below, so a value
         * written through one pair is read back by the other.
         */
        public String getC_operator() {
            return c_operator;
        }
        public void setC_operator(String c_operator) {
            this.c_operator = c_operator;
        }
        /**
         * Shares c_province with getC_provice and setC_provice.
         */
        public String getC_province() {
            return c_province;
        }
        public void setC_province(String c_province) {
            this.c_province = c_province;
        }
        /**
         * Shares pause_frequency with getPause_frequen and setPause_frequen.
         */
        public int getPause_frequency() {
            return pause_frequency;
        }
        public void setPause_frequency(int pause_frequency) {
            this.pause_frequency = pause_frequency;
        }

        /** 批次号 */
        public String getPack_id() {
            return pack_id;
        }
        /** 批次号 */
        public void setPack_id(String pack_id) {
            this.pack_id = pack_id;
        }

        public String getTask_id() {
            return task_id;
        }
        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public String getC_ip() {
            return c_ip;
        }
        public void setC_ip(String c_ip) {
            this.c_ip = c_ip;
        }
        /** 运营商 */
        public String getC_operators() {
            // Second accessor for c_operator; same field as getC_operator.
            return c_operator;
        }
        /** 运营商 */
        public void setC_operators(String c_operators) {
            this.c_operator = c_operators;
        }
        /** 省份 */
        public String getC_provice() {
            // Second accessor for c_province; same field as getC_province.
            return c_province;
        }
        /** 省份 */
        public void setC_provice(String c_provice) {
            this.c_province = c_provice;
        }
        /** 地市 */
        public String getC_city() {
            return c_city;
        }
        /** 地市 */
        public void setC_city(String c_city) {
            this.c_city = c_city;
        }
        /** 区县 */
        public String getC_county() {
            return c_county;
        }

        /** 区县 */
        public void setC_county(String c_county) {
            this.c_county = c_county;
        }
        /** 测试的时间 */
        public String getTest_time() {
            return test_time;
        }
        /** 测试的时间 */
        public void setTest_time(String test_time) {
            this.test_time = test_time;
        }
        /** 测试代码 */
        public int getCode() {
            return code;
        }
        /** 测试代码 */
        public void setCode(int code) {
            this.code = code;
        }

        /** 服务DNS解析耗时 */
        public long getDns_time() {
            return dns_time;
        }

        /** 服务DNS解析耗时 */
        public void setDns_time(long dns_time) {
            this.dns_time = dns_time;
        }

        /** 平均下载速度 */
        public int getSvg_down_rate() {
            return svg_down_rate;
        }

        /** 平均下载速度 */
        public void setSvg_down_rate(int svg_down_rate) {
            this.svg_down_rate = svg_down_rate;
        }

        /** 暂停频率 */
        public int getPause_frequen() {
            // Second accessor for pause_frequency; same field as getPause_frequency.
            return pause_frequency;
        }

        /** 暂停频率 */
        public void setPause_frequen(int pause_frequen) {
            this.pause_frequency = pause_frequen;
        }

        /** 缓冲时长比 */
        public int getBuffer_ratio() {
            return buffer_ratio;
        }

        /** 缓冲时长比 */
        public void setBuffer_ratio(int buffer_ratio) {
            this.buffer_ratio = buffer_ratio;
        }

        @Override
        public String toString() {
            // Strings are wrapped in single quotes and numbers printed bare, so a null string
            // shows as s_name='null'.
            return "Info{" +
                    "s_name='" + s_name + '\'' +
                    ", s_logo='" + s_logo + '\'' +
                    ", s_url='" + s_url + '\'' +
                    ", s_ip='" + s_ip + '\'' +
                    ", s_id=" + s_id +
                    ", pack_id='" + pack_id + '\'' +
                    ", task_id='" + task_id + '\'' +
                    ", c_ip='" + c_ip + '\'' +
                    ", c_operator='" + c_operator + '\'' +
                    ", c_province='" + c_province + '\'' +
                    ", c_city='" + c_city + '\'' +
                    ", c_county='" + c_county + '\'' +
                    ", test_time='" + test_time + '\'' +
                    ", code=" + code +
                    ", dns_time=" + dns_time +
                    ", svg_down_rate=" + svg_down_rate +
                    ", pause_frequency=" + pause_frequency +
                    ", buffer_ratio=" + buffer_ratio +
                    ", s_category='" + s_category + '\'' +
                    '}';
        }
    }
}
