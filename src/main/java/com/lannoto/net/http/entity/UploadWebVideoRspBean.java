/*
 * Response type that inherits all its content from HttpResult and adds nothing.
 */
package com.lannoto.net.http.entity;

public class UploadWebVideoRspBean extends HttpResult {
}
