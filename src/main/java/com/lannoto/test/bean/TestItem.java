/*
 * Shared base record holding the tested resource's identity, the task and the outcome. Subclasses
 * and callers read and write its public fields directly.
 */
package com.lannoto.test.bean;

import java.io.Serializable;

/**
 * Base of every test result posted on EventBus; TaskRunner receives them as TestItem and casts by type.
 */
public class TestItem implements Serializable {
    public String s_url;
    public String s_ip;
    public String s_logo;
    public String s_category;
    public String s_name;
    public long s_id;
    public String task_id;
    public String type;
    public String startTestTime;
    public boolean isFinish;
    /** 2 = run by TaskRunner, 3 = run from a screen */
    public int msg_type;
    /**
     * The only private field, reached through getCode and setCode; the subclasses' toString
     * methods print it that way.
     */
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
