/*
 * Holds one web-page test measurement as a mutable bean. It has the same server, task,
 * client-location and DNS fields as the speed and ping results, plus first-screen and page
 * response times and a page download rate. It is filled either through the full constructor or
 * field by field through setters after the no-argument constructor; the getters return stored
 * values unchanged, and nothing is validated or derived. Unlike those two result types it does not
 * implement Serializable, so passing an instance to ObjectOutputStream.writeObject throws
 * NotSerializableException.
 */
package com.lannoto.dao.entity;

/**
 * @description：页面测试实体类
 */
public class PageTestResult {

    /**
     * Boxed, so it can be null, and it stays null after the no-argument constructor. The primitive
     * fields below default to 0, which cannot be told apart from a measured zero.
     */
    private Long id;
    private String s_category;//类型
    private String s_name;//名称
    private String s_logo;//logo地址
    /**
     * Spelled s_url here, while the speed-test entity uses s_urll, so code that copies between the
     * two cannot rely on matching property names.
     */
    private String s_url;//地址
    private String s_ip; //服务器ip
    private long s_id;//服务器id
    private String pack_id;//任务包id
    private String task_id;//测试任务id
    private String c_ip;//客户端ip
    private String c_operators; //客户运营商
    private String c_provice;//客户省份
    private String c_city;//客户城市
    private String c_county;//客户区域
    /**
     * Plain text; no parsing or format check happens here.
     */
    private String test_time;//测试时间
    private int code;//状态码
    private long dns_time;//dns 解析时间
    /**
     * Both response times and the download rate are int, while dns_time is long; nothing converts
     * between them or bounds them.
     */
    private int screen_rsp_time;//首屏响应时间
    private int page_rsp_time;//网页响应时间
    private int page_down_rate;//网页下载速度
    private String signCode;    //手机识别码
    private int c_network;      //网络类型

    /**
     * The bean property name follows the method name, so getC_network and setC_network expose
     * c_network to reflection-based mappers; renaming them changes that name.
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

    public int getPage_down_rate() {
        return page_down_rate;
    }

    public void setPage_down_rate(int page_down_rate) {
        this.page_down_rate = page_down_rate;
    }

    public int getPage_rsp_time() {
        return page_rsp_time;
    }

    public void setPage_rsp_time(int page_rsp_time) {
        this.page_rsp_time = page_rsp_time;
    }

    public int getScreen_rsp_time() {
        return screen_rsp_time;
    }

    public void setScreen_rsp_time(int screen_rsp_time) {
        this.screen_rsp_time = screen_rsp_time;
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
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    /**
     * Assigns all 22 fields in declaration order, with no checks. The three int measurements sit
     * side by side, so arguments 120, 800, 300 give screen_rsp_time 120, page_rsp_time 800 and
     * page_down_rate 300; swapping any of them still compiles.
     */
    public PageTestResult(Long id, String s_category, String s_name, String s_logo,
            String s_url, String s_ip, long s_id, String pack_id, String task_id,
            String c_ip, String c_operators, String c_provice, String c_city,
            String c_county, String test_time, int code, long dns_time,
            int screen_rsp_time, int page_rsp_time, int page_down_rate,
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
        this.screen_rsp_time = screen_rsp_time;
        this.page_rsp_time = page_rsp_time;
        this.page_down_rate = page_down_rate;
        this.signCode = signCode;
        this.c_network = c_network;
    }
    /**
     * Leaves id and every String null and every number 0 until setters fill them.
     */
    public PageTestResult() {
    }
}
