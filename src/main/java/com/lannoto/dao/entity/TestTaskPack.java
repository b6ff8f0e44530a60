/*
 * Describes a test package as a mutable bean. It holds an id, name and description, a spacing,
 * start and end times kept as text, the operator and region it targets, a tasks string and a
 * status. Setters and the full constructor store values as given, and toString renders every field
 * in one line. It has no numeric id and does not implement Serializable.
 */
package com.lannoto.dao.entity;

public class TestTaskPack {

    /**
     * The only identifier field in this class; there is no Long id as in the result entities.
     */
    private String task_id;//测试包id
    private String name; //测试名
    private String des; //描述
    private int test_spacing; //间隔
    private String test_start_time; //开始测试时间
    private String test_end_time; //结束测试时间
    private String c_operator; //运营商
    private String c_province;//省份
    private String c_city;//城市
    private String c_county;//区域编码
    /**
     * The tasks are held as one String, which this class neither splits nor parses, so its inner
     * format is up to the caller.
     */
    private String tasks;//任务包
    /**
     * An int that defaults to 0 under the no-argument constructor; no value is checked.
     */
    private int c_status;//状态

    public int getC_status() {
        return c_status;
    }

    public void setC_status(int c_status) {
        this.c_status = c_status;
    }

    public String getTasks() {
        return tasks;
    }

    public void setTasks(String tasks) {
        this.tasks = tasks;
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

    public String getC_province() {
        return c_province;
    }

    public void setC_province(String c_province) {
        this.c_province = c_province;
    }

    public String getC_operator() {
        return c_operator;
    }

    public void setC_operator(String c_operator) {
        this.c_operator = c_operator;
    }

    public String getTest_end_time() {
        return test_end_time;
    }

    public void setTest_end_time(String test_end_time) {
        this.test_end_time = test_end_time;
    }

    public String getTest_start_time() {
        return test_start_time;
    }

    public void setTest_start_time(String test_start_time) {
        this.test_start_time = test_start_time;
    }

    public int getTest_spacing() {
        return test_spacing;
    }

    public void setTest_spacing(int test_spacing) {
        this.test_spacing = test_spacing;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    /**
     * Assigns the twelve fields in declaration order, with no checks. Ten of the parameters are
     * Strings, so a misordered pair such as the start and end times still compiles.
     */
    public TestTaskPack(String task_id, String name, String des, int test_spacing, String test_start_time, String test_end_time, String c_operator, String c_province, String c_city, String c_county, String tasks, int c_status) {
        this.task_id = task_id;
        this.name = name;
        this.des = des;
        this.test_spacing = test_spacing;
        this.test_start_time = test_start_time;
        this.test_end_time = test_end_time;
        this.c_operator = c_operator;
        this.c_province = c_province;
        this.c_city = c_city;
        this.c_county = c_county;
        this.tasks = tasks;
        this.c_status = c_status;
    }

    public TestTaskPack() {
    }

    /**
     * Strings are wrapped in single quotes and ints are not, and a null field prints as the text
     * null inside the quotes. For example, task_id "p1" with a null name gives
     * TaskPack{task_id='p1', name='null', and so on. The prefix reads TaskPack, not the class
     * name, so a text match on TestTaskPack will not find it.
     */
    @Override
    public String toString() {
        return "TaskPack{" +
                "task_id='" + task_id + '\'' +
                ", name='" + name + '\'' +
                ", des='" + des + '\'' +
                ", test_spacing=" + test_spacing +
                ", test_start_time='" + test_start_time + '\'' +
                ", test_end_time='" + test_end_time + '\'' +
                ", c_operator='" + c_operator + '\'' +
                ", c_province='" + c_province + '\'' +
                ", c_city='" + c_city + '\'' +
                ", c_county='" + c_county + '\'' +
                ", tasks='" + tasks + '\'' +
                ", c_status=" + c_status +
                '}';
    }
}
