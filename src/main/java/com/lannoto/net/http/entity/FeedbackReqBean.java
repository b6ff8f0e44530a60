/*
 * Request that adds one free-text feedback message to the common fields.
 */
package com.lannoto.net.http.entity;

public class FeedbackReqBean extends HttpReqData {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
