package com.selbelia.greatwall.domain;

/**
 * Stand-in for a user of the company directory (MDM): work number and mobile.
 */
public class MdmUser {
	private String userNo;
	private String mobile;

	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
