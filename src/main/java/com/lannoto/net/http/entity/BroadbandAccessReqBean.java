/*
 * Broadband server list request; it adds nothing to the common fields.
 */
package com.lannoto.net.http.entity;

public class BroadbandAccessReqBean extends HttpReqData {
}
