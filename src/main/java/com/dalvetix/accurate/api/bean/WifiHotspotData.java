/*
 * Holds one scanned access point as five strings. HotDataListAdapter writes them straight into a
 * row, so any unit or formatting must already be part of the values; the setters store them
 * without checks.
 */
package com.dalvetix.accurate.api.bean;

/**
 * One access point of a Wi-Fi scan, as the hotspot list shows it.
 */
public class WifiHotspotData {
    private String ssid;
    private String bssid;
    private String level;
    private String frequency;
    private String channel;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
