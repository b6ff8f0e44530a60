/*
 * IP lookup request that sends only the common fields.
 */
package com.lannoto.net.http.entity;

public class IpInfoReqBean extends HttpReqData {
}
