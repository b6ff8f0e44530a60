/*
 * Request that adds no fields to those inherited from HttpReqData.
 */
package com.lannoto.net.http.entity;

public class WebVideoReqBean extends HttpReqData {
}
