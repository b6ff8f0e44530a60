/*
 * Response that adds no fields to what HttpResult already carries.
 */
package com.lannoto.net.http.entity;

public class UploadWebDownLoadRspBean extends HttpResult {
}
