/*
 * Mutable result record for one file download test. It is carried as a TestItem, so the common
 * URL, ids and status code travel with it. Each metric is a plain long with a matching getter and
 * setter and no checks, so units and ranges are whatever the producer writes. Nothing here derives
 * one value from another. All fields start at zero, which a reader cannot tell apart from a
 * measured zero.
 */
package com.lannoto.test.bean;

/**
 * File download test: connect time, sizes, current / peak / average rate.
 */
public class DownloadTaskInfo extends TestItem {
    private long dns_time;
    private long connectTime;
    private long fileSize;
    /**
     * downloadSize and fileSize are set independently; nothing checks that downloadSize stays
     * within fileSize.
     */
    private long downloadSize;
    private long downTime;
    private long nowSpeed;
    private long max_down_rate;
    private long useful_down_rate;

    public long getDns_time() {
        return dns_time;
    }

    public void setDns_time(long dns_time) {
        this.dns_time = dns_time;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getDownTime() {
        return downTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public long getNowSpeed() {
        return nowSpeed;
    }

    public void setNowSpeed(long nowSpeed) {
        this.nowSpeed = nowSpeed;
    }

    public long getMax_down_rate() {
        return max_down_rate;
    }

    public void setMax_down_rate(long max_down_rate) {
        this.max_down_rate = max_down_rate;
    }

    public long getUseful_down_rate() {
        return useful_down_rate;
    }

    public void setUseful_down_rate(long useful_down_rate) {
        this.useful_down_rate = useful_down_rate;
    }
}
