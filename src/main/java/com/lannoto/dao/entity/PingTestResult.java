/*
 * Holds one ping test measurement as a mutable bean. It carries server identity, the task package
 * and task ids, and client location and operator. It then holds the maximum, minimum, average and
 * mdev times, the loss figure, a device code, the network type and the test type. Values arrive
 * through the full constructor or through setters after the no-argument constructor, and getters
 * hand them back unchanged, with no validation or derivation. It implements Serializable, and its
 * fields are only Strings, a Long and primitives, so Java serialization can write it.
 */
package com.lannoto.dao.entity;

import java.io.Serializable;

/**
 * @description：ping 测试结果实体类
 */
public class PingTestResult implements Serializable {

    /**
     * The only boxed field, so it alone can be null; it stays null after the no-argument
     * constructor, while the primitives start at 0.
     */
    private Long id;
    private String s_category;//服务器类型
    private String s_name;//服务器名称
    private String s_logo;//服务器logo地址
    private String s_url;//服务器地址
    private String s_ip; //服务器ip
    private long s_id;//服务器id
    private String pack_id;//任务包id
    private String task_id;//测试任务id
    private String c_ip;//客户端ip
    private String c_operators; //客户运营商
    private String c_provice;//客户省份
    private String c_city;//客户城市
    private String c_county;//客户区域
    private String test_time;//测试时间
    private int code;//状态码
    /**
     * The four time fields are independent longs; nothing enforces min_time ≤ svg_time ≤ max_time,
     * so a caller can store them in any relation.
     */
    private long max_time;//最大时间
    private long min_time;//最小时间
    private long svg_time;//平均时间
    private long mdev_time;//mdev时间
    /**
     * An int stored as given; the setter does not bound it.
     */
    private int loss;//丢包率
    private String signCode;    //手机识别码
    private int c_network;      //网络类型
    /**
     * Of the three result entities, only this one carries a test type.
     */
    private int testType;       //测试类型

    /**
     * getTestType and setTestType map to the bean property testType, while underscored pairs such
     * as getC_network map to c_network. Renaming either pair changes what reflection-based mappers
     * look for.
     */
    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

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

    public int getLoss() {
        return loss;
    }

    public void setLoss(int loss) {
        this.loss = loss;
    }

    public long getMdev_time() {
        return mdev_time;
    }

    public void setMdev_time(long mdev_time) {
        this.mdev_time = mdev_time;
    }

    public long getSvg_time() {
        return svg_time;
    }

    public void setSvg_time(long svg_time) {
        this.svg_time = svg_time;
    }

    public long getMin_time() {
        return min_time;
    }

    public void setMin_time(long min_time) {
        this.min_time = min_time;
    }

    public long getMax_time() {
        return max_time;
    }

    public void setMax_time(long max_time) {
        this.max_time = max_time;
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
     * Assigns all 24 fields in declaration order, with no checks. The four long times are
     * adjacent, so passing 40, 10, 20, 5 after code gives max_time 40, min_time 10, svg_time 20
     * and mdev_time 5. Any other order still compiles and is stored as given.
     */
    public PingTestResult(Long id, String s_category, String s_name, String s_logo,
            String s_url, String s_ip, long s_id, String pack_id, String task_id,
            String c_ip, String c_operators, String c_provice, String c_city,
            String c_county, String test_time, int code, long max_time,
            long min_time, long svg_time, long mdev_time, int loss, String signCode,
            int c_network, int testType) {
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
        this.max_time = max_time;
        this.min_time = min_time;
        this.svg_time = svg_time;
        this.mdev_time = mdev_time;
        this.loss = loss;
        this.signCode = signCode;
        this.c_network = c_network;
        this.testType = testType;
    }
    /**
     * Leaves id and every String null and every number 0 until setters fill them.
     */
    public PingTestResult() {
    }

}
