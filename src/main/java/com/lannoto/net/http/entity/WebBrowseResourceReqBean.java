/*
 * Request body that adds no fields to those of HttpReqData.
 */
package com.lannoto.net.http.entity;

public class WebBrowseResourceReqBean extends HttpReqData {
}
