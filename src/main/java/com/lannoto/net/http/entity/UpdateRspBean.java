/*
 * Version check reply. ret.down_url gives the download address when an update is offered, and ret
 * may be null if absent.
 */
package com.lannoto.net.http.entity;

/**
 * 版本检查：status 0 强制更新，1 可选更新，2 已是最新版本
 */
public class UpdateRspBean extends HttpResult {
    private Ret ret;

    public Ret getRet() {
        return ret;
    }

    public static class Ret {
        private int status;
        private String msg;
        private String down_url;

        public int getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        public String getDown_url() {
            return down_url;
        }
    }
}
