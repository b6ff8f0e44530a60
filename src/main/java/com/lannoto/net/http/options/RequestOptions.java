/*
 * Plain holder for a request timeout setting: a duration and a flag for whether it applies,
 * defaulting to 0 and false.
 */
package com.lannoto.net.http.options;

/**
 * 请求(连接或超时)配置<br>
 */
public class RequestOptions {
/** 超时延迟时间  */
int duration;
/** 是否超时  */
boolean enabled;

public
void setDuration(int duration) {
    this.duration = duration;
}

public
int getDuration() {
    return duration;
}

public
void setEnabled(boolean enabled) {
    this.enabled = enabled;
}

public
boolean isEnabled() {
    return enabled;
}


}
