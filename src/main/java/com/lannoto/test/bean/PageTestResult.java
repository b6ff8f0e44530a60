/*
 * Result record for one web page load test, extending TestItem with timing and rate fields. The
 * setters store values unchecked. Only end lacks a getter, so it can be seen only through
 * toString. toString prints the inherited s_url, s_ip and code before the page fields, giving one
 * log line per result.
 */
package com.lannoto.test.bean;

/**
 * Web page load test: DNS, first-screen and full-load times, page download rate.
 */
public class PageTestResult extends TestItem {
    private long dns_time;
    private long screen_rsp_time;
    private long page_rsp_time;
    private long page_down_rate;
    private boolean end;

    public long getDns_time() {
        return dns_time;
    }

    public void setDns_time(long dns_time) {
        this.dns_time = dns_time;
    }

    public long getScreen_rsp_time() {
        return screen_rsp_time;
    }

    public void setScreen_rsp_time(long screen_rsp_time) {
        this.screen_rsp_time = screen_rsp_time;
    }

    public long getPage_rsp_time() {
        return page_rsp_time;
    }

    public void setPage_rsp_time(long page_rsp_time) {
        this.page_rsp_time = page_rsp_time;
    }

    public long getPage_down_rate() {
        return page_down_rate;
    }

    public void setPage_down_rate(long page_down_rate) {
        this.page_down_rate = page_down_rate;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    @Override
    public String toString() {
        // s_url and s_ip are read straight from public TestItem fields, so an unset one prints as
        // the word null.
        return "PageTestResult{s_url=" + s_url + ", s_ip=" + s_ip + ", code=" + getCode()
                + ", dns_time=" + dns_time
                + ", screen_rsp_time=" + screen_rsp_time
                + ", page_rsp_time=" + page_rsp_time
                + ", page_down_rate=" + page_down_rate
                + ", end=" + end + "}";
    }
}
