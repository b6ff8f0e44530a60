/*
 * Request payload for fetching province, city and district entries, carrying a level type and a
 * parent id as plain strings.
 */
package com.lannoto.net.http.entity;

/**
 * 获取省市区
 */
public class ProvincialCityReqBean extends HttpReqData {
	private String levelType;
	private String parentId;

	public void setLevelType(String levelType) {
		this.levelType = levelType;
	}

	public String getLevelType() {
		return this.levelType;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentId() {
		return this.parentId;
	}
}
