/*
 * Request carrying only what HttpReqData holds; it declares no fields itself.
 */
package com.lannoto.net.http.entity;

public class WebDownLoadreqBean extends HttpReqData {
}
