/*
 * Login response read by Jackson through annotated setters; Type is kept as a string, so callers
 * compare text such as "1", and qJsons holds the user's profile.
 */
package com.allalia.mobile.btb.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 登录接口的返回：Type 1 登录环信，2 需注册，0 失败；qJsons 为用户资料
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo {
	String Type;
	HXUserInfo qJsons;

	public String getType() {
		return Type;
	}

	@JsonProperty("Type")
	public void setType(String type) {
		this.Type = type;
	}

	public HXUserInfo getqJsons() {
		return qJsons;
	}

	@JsonProperty("qJsons")
	public void setqJsons(HXUserInfo qJsons) {
		this.qJsons = qJsons;
	}
}
