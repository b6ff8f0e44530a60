/*
 * Ping upload reply with only ret_code and ret_msg.
 */
package com.lannoto.net.http.entity;

public class UploadPingRspBean extends HttpResult {
}
