/*
 * Names a row of the video resource list and whether it is under test. VideoResourceAdapter posts
 * one with testing false when a test ends.
 */
package com.dalvetix.accurate.api.event;

/**
 * 视频资源列表中第 position 项的测试状态
 */
public class ResourceStateEvent {
    private int position;
    private boolean testing;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isTesting() {
        return testing;
    }

    public void setTesting(boolean testing) {
        this.testing = testing;
    }
}
