/*
 * Stores one saved test record as a greenDAO entity, with signCode as the key for looking up the
 * stored result and type as the test kind. The no-argument constructor is for building new rows.
 * The full constructor sets every column at once, including id and status, and is suited to rows
 * read back from the database.
 */
package com.lannoto.dao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * @description：测试记录（历史列表的一行）
 */
@Entity
public class AppLog {
    /**
     * With autoincrement, leave the Long null before insert so the database assigns the key; a
     * non-null value is written as given.
     */
    @Id(autoincrement = true)
    private Long id;

    private String signCode;    //结果的 signCode，按它查询结果

    private int type;           //1 宽带接入 2 网页浏览 3 视频 4 文件下载 5 ping

    private String name;

    private String taskId;

    /**
     * The default of 1 applies only through the no-argument constructor; the full constructor
     * overwrites it with whatever it is passed.
     */
    private int status = 1;     //1 已保存，历史列表显示

    public AppLog(Long id, String signCode, int type, String name, String taskId,
            int status) {
        this.id = id;
        this.signCode = signCode;
        this.type = type;
        this.name = name;
        this.taskId = taskId;
        this.status = status;
    }

    public AppLog() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSignCode() {
        return signCode;
    }

    public void setSignCode(String signCode) {
        this.signCode = signCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
