/*
 * Version check request that sends only the common fields.
 */
package com.lannoto.net.http.entity;

public class UpdateReqBean extends HttpReqData {
}
