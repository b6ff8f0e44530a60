/*
 * Feedback reply. ret holds an int status and a msg, and may be null when the reply has no ret.
 */
package com.lannoto.net.http.entity;

public class FeedbackRspBean extends HttpResult {
    private Ret ret;

    public Ret getRet() {
        return ret;
    }

    public static class Ret {
        private int status;
        private String msg;

        public int getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }
    }
}
