/*
 * Result record for one video playback test, extending TestItem. dns_time, play_delay_time and
 * time are write-only here and reach the outside only through toString, which lists every metric
 * after the inherited s_url, s_ip and code. test_time is a public field with no accessor, and
 * toString does not print it. Rates and counts are stored as given; none is computed from another
 * in this class.
 */
package com.lannoto.test.bean;

/**
 * Video playback test: stalls, stall rate, buffer ratio and download rate.
 */
public class PlayTestInfo extends TestItem {
    public String test_time;
    private long dns_time;
    private int play_delay_time;
    private int pause_frequency;
    /**
     * A float, unlike the int pause_frequency; the class does not tie the two together.
     */
    private float pause_frequen_rate;
    /**
     * Stored as a long, so any fraction must be scaled to a whole number before it is set.
     */
    private long buffer_ratio;
    private long now_speed;
    private int time;
    private long svg_down_rate;

    public void setDns_time(long dns_time) {
        this.dns_time = dns_time;
    }

    public void setPlay_delay_time(int play_delay_time) {
        this.play_delay_time = play_delay_time;
    }

    public int getPause_frequency() {
        return pause_frequency;
    }

    public void setPause_frequency(int pause_frequency) {
        this.pause_frequency = pause_frequency;
    }

    public float getPause_frequen_rate() {
        return pause_frequen_rate;
    }

    public void setPause_frequen_rate(float pause_frequen_rate) {
        this.pause_frequen_rate = pause_frequen_rate;
    }

    public long getBuffer_ratio() {
        return buffer_ratio;
    }

    public void setBuffer_ratio(long buffer_ratio) {
        this.buffer_ratio = buffer_ratio;
    }

    public long getNow_speed() {
        return now_speed;
    }

    public void setNow_speed(long now_speed) {
        this.now_speed = now_speed;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public long getSvg_down_rate() {
        return svg_down_rate;
    }

    public void setSvg_down_rate(long svg_down_rate) {
        this.svg_down_rate = svg_down_rate;
    }

    @Override
    public String toString() {
        return "PlayTestInfo{s_url=" + s_url + ", s_ip=" + s_ip + ", code=" + getCode()
                + ", dns_time=" + dns_time
                + ", play_delay_time=" + play_delay_time
                + ", pause_frequency=" + pause_frequency
                + ", pause_frequen_rate=" + pause_frequen_rate
                + ", buffer_ratio=" + buffer_ratio
                + ", now_speed=" + now_speed
                + ", time=" + time
                + ", svg_down_rate=" + svg_down_rate + "}";
    }
}
