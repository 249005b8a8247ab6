/*
 * Serializable bean for one failed send: who it was for (worknum, mobile), what was sent, from
 * which system and business key, and the errCode of the failure. It holds the values only and
 * checks none of them.
 */
package com.selbelia.sim.message.entity;

import java.io.Serializable;

/**
 * 消息发送错误日志
 */
public class ErrMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private String worknum;
	private String msgContent;
	private String sysId;
	private String businessKey;
	private String mobile;
	private String errCode;

	public String getWorknum() {
		return worknum;
	}
	public void setWorknum(String worknum) {
		this.worknum = worknum;
	}

	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getSysId() {
		return sysId;
	}
	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public String getBusinessKey() {
		return businessKey;
	}
	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getErrCode() {
		return errCode;
	}
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
}
