/*
 * One mutable record for a broadband speed test. It is updated while the test runs and then read
 * as the final result. The live fields (now_state, sec, now_speed, downState, upState and the two
 * flags) describe the current phase, while the svg_ and max_ rates and the ping_ figures hold each
 * phase's summary. Every field has a plain setter with no checks or locking. If it is written on
 * one thread and read on another, the reader may see a mix of old and new values.
 */
package com.lannoto.test.bean;

/**
 * Broadband speed test (DNS, TCP ping, download, upload): live values while it runs, then the result.
 */
public class SpeedResult extends TestItem {
    /**
     * An int code with no constants defined here, so writers and readers must agree on its values.
     */
    private int now_state;
    private int sec;
    private long now_speed;
    private long dns_time;
    private int downState;
    private int upState;
    /**
     * The accessors are named getIsUpload and setIsUpload, so bean-style property lookups see a
     * property called isUpload. The same holds for isDownloadFinish.
     */
    private boolean isUpload;
    private boolean isDownloadFinish;
    /**
     * Average and peak rates for each direction stay zero until set. A zero read mid-test
     * therefore does not by itself mean a measured zero rate.
     */
    private long svg_down_rate;
    private long max_down_rate;
    private long svg_up_rate;
    private long max_up_rate;
    /**
     * The ping summary uses the same types as PingResult: long times, an int loss and a double
     * jitter.
     */
    private long ping_max_time;
    private long ping_min_time;
    private long ping_svg_time;
    private double ping_jitter_rate;
    private int ping_loss;
    /**
     * Operator and location fields are write-only; nothing in this class reads them back.
     */
    private String s_operator;
    private String s_province;
    private String s_city;
    private String s_county;

    public int getNow_state() {
        return now_state;
    }

    public void setNow_state(int now_state) {
        this.now_state = now_state;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public long getNow_speed() {
        return now_speed;
    }

    public void setNow_speed(long now_speed) {
        this.now_speed = now_speed;
    }

    public long getDns_time() {
        return dns_time;
    }

    public void setDns_time(long dns_time) {
        this.dns_time = dns_time;
    }

    public int getDownState() {
        return downState;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }

    public int getUpState() {
        return upState;
    }

    public void setUpState(int upState) {
        this.upState = upState;
    }

    public boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public boolean getIsDownloadFinish() {
        return isDownloadFinish;
    }

    public void setIsDownloadFinish(boolean isDownloadFinish) {
        this.isDownloadFinish = isDownloadFinish;
    }

    public long getSvg_down_rate() {
        return svg_down_rate;
    }

    public void setSvg_down_rate(long svg_down_rate) {
        this.svg_down_rate = svg_down_rate;
    }

    public long getMax_down_rate() {
        return max_down_rate;
    }

    public void setMax_down_rate(long max_down_rate) {
        this.max_down_rate = max_down_rate;
    }

    public long getSvg_up_rate() {
        return svg_up_rate;
    }

    public void setSvg_up_rate(long svg_up_rate) {
        this.svg_up_rate = svg_up_rate;
    }

    public long getMax_up_rate() {
        return max_up_rate;
    }

    public void setMax_up_rate(long max_up_rate) {
        this.max_up_rate = max_up_rate;
    }

    public long getPing_max_time() {
        return ping_max_time;
    }

    public void setPing_max_time(long ping_max_time) {
        this.ping_max_time = ping_max_time;
    }

    public long getPing_min_time() {
        return ping_min_time;
    }

    public void setPing_min_time(long ping_min_time) {
        this.ping_min_time = ping_min_time;
    }

    public long getPing_svg_time() {
        return ping_svg_time;
    }

    public void setPing_svg_time(long ping_svg_time) {
        this.ping_svg_time = ping_svg_time;
    }

    public double getPing_jitter_rate() {
        return ping_jitter_rate;
    }

    public void setPing_jitter_rate(double ping_jitter_rate) {
        this.ping_jitter_rate = ping_jitter_rate;
    }

    public int getPing_loss() {
        return ping_loss;
    }

    public void setPing_loss(int ping_loss) {
        this.ping_loss = ping_loss;
    }

    public void setS_operator(String s_operator) {
        this.s_operator = s_operator;
    }

    public void setS_province(String s_province) {
        this.s_province = s_province;
    }

    public void setS_city(String s_city) {
        this.s_city = s_city;
    }

    public void setS_county(String s_county) {
        this.s_county = s_county;
    }
}
