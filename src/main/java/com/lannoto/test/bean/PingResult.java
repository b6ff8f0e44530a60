/*
 * Result record for one TCP ping test on a host, built on TestItem. It holds the fastest, slowest
 * and average times as longs, the error rate as an int and jitter as a double. The producer sets
 * all of them without checks. toString puts the inherited s_url, s_ip and code first for logging.
 */
package com.lannoto.test.bean;

/**
 * TCP ping of one host: min / max / average connect time, loss and jitter.
 */
public class PingResult extends TestItem {
    private long min_time;
    private long max_time;
    /**
     * svg_time is the average. Like min_time and max_time, it reads zero until set.
     */
    private long svg_time;
    /**
     * An int, so a fractional rate must be rounded by whoever sets it.
     */
    private int error_rate;
    private double jitter_rate;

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

    public long getSvg_time() {
        return svg_time;
    }

    public void setSvg_time(long svg_time) {
        this.svg_time = svg_time;
    }

    public int getError_rate() {
        return error_rate;
    }

    public void setError_rate(int error_rate) {
        this.error_rate = error_rate;
    }

    public double getJitter_rate() {
        return jitter_rate;
    }

    public void setJitter_rate(double jitter_rate) {
        this.jitter_rate = jitter_rate;
    }

    @Override
    public String toString() {
        return "PingResult{s_url=" + s_url + ", s_ip=" + s_ip + ", code=" + getCode()
                + ", min_time=" + min_time
                + ", max_time=" + max_time
                + ", svg_time=" + svg_time
                + ", error_rate=" + error_rate
                + ", jitter_rate=" + jitter_rate + "}";
    }
}
