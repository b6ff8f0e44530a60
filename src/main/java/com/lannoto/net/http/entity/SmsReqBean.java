/*
 * SMS request payload; the Mobilenum accessors read and write the phone field, and sms_type is an
 * int defaulting to 0.
 */
package com.lannoto.net.http.entity;

public class SmsReqBean extends HttpReqData{
	private String phone;
	private int sms_type;

	public int getSms_type() {
		return sms_type;
	}

	public void setSms_type(int sms_type) {
		this.sms_type = sms_type;
	}

	public void setMobilenum(String phone){
		this.phone=phone;
	}

	public String getMobilenum() {
		return phone;
	}
}
