/*
 * Holds one speed-test measurement as a mutable bean. It carries the server identity fields (s_*),
 * the task package and task it belongs to, the client location and operator fields (c_*), and the
 * measured DNS, download, upload and ping figures. Values go in either all at once through the
 * full constructor or one by one through the setters after the no-argument constructor, and each
 * getter returns the stored value unchanged. No setter validates or derives anything, so ranges
 * and units are whatever the caller stores. It implements Serializable, and every field is a
 * String, a Long or a primitive, so Java object serialization can write an instance.
 */
package com.lannoto.dao.entity;

import java.io.Serializable;

/**
 * @description：测速结果实体类
 */
public class NetworkTestResult implements Serializable {

    /**
     * This is the only boxed field, so it alone can be null. A result built with the no-argument
     * constructor keeps id null until setId is called, while every primitive field below starts at
     * 0.
     */
    private Long id;
    private String s_category;//类型
    private String s_name;//名称
    private String s_logo;//logo地址
    private String s_urll;//地址
    private String s_ip; //服务器ip
    /**
     * A primitive long, unlike id, so an unset server id reads as 0 rather than null.
     */
    private long s_id;//服务器id
    private String pack_id;//任务包id
    private String task_id;//测试任务id
    private String c_ip;//客户端ip
    private String c_operators; //客户运营商
    private String c_provice;//客户省份
    private String c_city;//客户城市
    private String c_county;//客户区域
    /**
     * Stored as free text; nothing here parses or checks its format, so sorting or comparing
     * results by it depends on how the caller formatted the string.
     */
    private String test_time;//测试时间
    private int code;//状态码
    private long dns_time;//dns 解析时间
    /**
     * The rate fields are int and the time fields are long; no conversion or bounding happens
     * between them, so the units are those of whoever fills them in.
     */
    private int svg_down_rate;//平均下载速度
    private int max_down_rate;//最大下载速度
    private int svg_up_rate;//平均上传速度
    private int max_up_rate;//最大上传速度
    private int sign_down_rate;//单线程下载速度
    private long ping_max_time;//ping 最大时间
    private long ping_min_time;//ping 最小时间
    private long ping_svg_time;//ping 平均时间
    /**
     * An int stored as given; setPing_loss accepts any value, negative ones included.
     */
    private int ping_loss;//ping丢包率
    private String signCode;    //手机识别码
    private int c_network;      //网络类型

    /**
     * Getter and setter names copy the underscored field names, so JavaBeans introspection reports
     * this property as c_network. Renaming a method pair changes the property name that any
     * reflection-based mapper sees.
     */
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

    public int getPing_loss() {
        return ping_loss;
    }

    public void setPing_loss(int ping_loss) {
        this.ping_loss = ping_loss;
    }

    public long getPing_svg_time() {
        return ping_svg_time;
    }

    public void setPing_svg_time(long ping_svg_time) {
        this.ping_svg_time = ping_svg_time;
    }

    public long getPing_min_time() {
        return ping_min_time;
    }

    public void setPing_min_time(long ping_min_time) {
        this.ping_min_time = ping_min_time;
    }

    public long getPing_max_time() {
        return ping_max_time;
    }

    public void setPing_max_time(long ping_max_time) {
        this.ping_max_time = ping_max_time;
    }

    public int getSign_down_rate() {
        return sign_down_rate;
    }

    public void setSign_down_rate(int sign_down_rate) {
        this.sign_down_rate = sign_down_rate;
    }

    public int getMax_up_rate() {
        return max_up_rate;
    }

    public void setMax_up_rate(int max_up_rate) {
        this.max_up_rate = max_up_rate;
    }

    public int getSvg_up_rate() {
        return svg_up_rate;
    }

    public void setSvg_up_rate(int svg_up_rate) {
        this.svg_up_rate = svg_up_rate;
    }

    public int getMax_down_rate() {
        return max_down_rate;
    }

    public void setMax_down_rate(int max_down_rate) {
        this.max_down_rate = max_down_rate;
    }

    public int getSvg_down_rate() {
        return svg_down_rate;
    }

    public void setSvg_down_rate(int svg_down_rate) {
        this.svg_down_rate = svg_down_rate;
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

    public String getS_urll() {
        return s_urll;
    }

    public void setS_urll(String s_urll) {
        this.s_urll = s_urll;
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
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    /**
     * Assigns every field directly in declaration order, with no checks. Many neighbouring
     * parameters share a type, so swapped arguments still compile: passing 5 then 9 after dns_time
     * gives svg_down_rate 5 and max_down_rate 9, and the reverse order silently stores them the
     * other way round.
     */
    public NetworkTestResult(Long id, String s_category, String s_name,
            String s_logo, String s_urll, String s_ip, long s_id, String pack_id,
            String task_id, String c_ip, String c_operators, String c_provice,
            String c_city, String c_county, String test_time, int code,
            long dns_time, int svg_down_rate, int max_down_rate,
            int svg_up_rate, int max_up_rate, int sign_down_rate,
            long ping_max_time, long ping_min_time, long ping_svg_time,
            int ping_loss, String signCode, int c_network) {
        this.id = id;
        this.s_category = s_category;
        this.s_name = s_name;
        this.s_logo = s_logo;
        this.s_urll = s_urll;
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
        this.svg_down_rate = svg_down_rate;
        this.max_down_rate = max_down_rate;
        this.svg_up_rate = svg_up_rate;
        this.max_up_rate = max_up_rate;
        this.sign_down_rate = sign_down_rate;
        this.ping_max_time = ping_max_time;
        this.ping_min_time = ping_min_time;
        this.ping_svg_time = ping_svg_time;
        this.ping_loss = ping_loss;
        this.signCode = signCode;
        this.c_network = c_network;
    }
    /**
     * Leaves id and every String null and every numeric field 0, so a caller that fills the result
     * through setters must set each value it needs.
     */
    public NetworkTestResult() {
    }

}
