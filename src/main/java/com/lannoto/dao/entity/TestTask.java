/*
 * Describes a test task as a mutable bean with an id, task id, name, description, start and end
 * times, duration, spacing, test count and pause frequency; it is filled by the full constructor
 * or by setters and read back unchanged through getters.
 */
package com.lannoto.dao.entity;

public class TestTask {

    /**
     * Only id is boxed and can be null; the other numbers start at 0 under the no-argument
     * constructor.
     */
    private Long id;
    private String task_id;
    private String name;
    private String des;
    /**
     * startTime, endTime and duration are stored independently. Nothing keeps duration equal to
     * endTime minus startTime, and nothing checks that the end follows the start.
     */
    private long startTime;
    private long endTime;
    private long duration;
    private int test_spacing;
    private int testCount;
    private int pause_frequency;

    public int getPause_frequency() {
        return pause_frequency;
    }

    public void setPause_frequency(int pause_frequency) {
        this.pause_frequency = pause_frequency;
    }

    public int getTestCount() {
        return testCount;
    }

    public void setTestCount(int testCount) {
        this.testCount = testCount;
    }

    public int getTest_spacing() {
        return test_spacing;
    }

    public void setTest_spacing(int test_spacing) {
        this.test_spacing = test_spacing;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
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

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Copies the ten arguments into the fields in declaration order, with no checks.
     */
    public TestTask(Long id, String task_id, String name, String des,
            long startTime, long endTime, long duration, int test_spacing,
            int testCount, int pause_frequency) {
        this.id = id;
        this.task_id = task_id;
        this.name = name;
        this.des = des;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.test_spacing = test_spacing;
        this.testCount = testCount;
        this.pause_frequency = pause_frequency;
    }

    public TestTask() {
    }
}
