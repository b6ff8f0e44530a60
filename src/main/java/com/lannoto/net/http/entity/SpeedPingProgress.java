/*
 * Mutable progress holder with the name of the server being measured and an int progress. Both are
 * overwritten on each step, with no range check.
 */
package com.lannoto.net.http.entity;

/**
 * 逐个服务器测时延的进度
 */
public class SpeedPingProgress {
    private String currentName;
    private int progress;

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    public String getCurrentName() {
        return currentName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
