/*
 * Serializable bean for a reply coming back from the app or by SMS: msgUuid or subCode ties it to
 * the message it answers, and regId or mobile says where it came from.
 */
package com.selbelia.sim.message.entity;

import java.io.Serializable;

/**
 * 反馈消息(应用或短信回复)
 */
public class ResMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private String msgContent;
	private String msgUuid;
	private String regId;
	private String subCode;
	private String mobile;

	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getMsgUuid() {
		return msgUuid;
	}
	public void setMsgUuid(String msgUuid) {
		this.msgUuid = msgUuid;
	}

	public String getRegId() {
		return regId;
	}
	public void setRegId(String regId) {
		this.regId = regId;
	}

	public String getSubCode() {
		return subCode;
	}
	public void setSubCode(String subCode) {
		this.subCode = subCode;
	}

	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
