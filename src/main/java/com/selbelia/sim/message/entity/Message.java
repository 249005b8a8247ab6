/*
 * Serializable bean for one reply pushed to a subsystem: the push test reads the businessKey,
 * msgUuid and content of the answered message from it, and the example prints all five fields.
 */
package com.selbelia.sim.message.entity;

import java.io.Serializable;

/**
 * 推送给子系统的反馈消息: id 为反馈编号, msgUuid/businessKey/worknum 指明被回复的消息, msgContent 为回复内容
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * An int, so a bean whose id was never set reads as 0, not null.
	 */
	private int id;
	private String msgUuid;
	private String businessKey;
	private String worknum;
	private String msgContent;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getMsgUuid() {
		return msgUuid;
	}
	public void setMsgUuid(String msgUuid) {
		this.msgUuid = msgUuid;
	}

	public String getBusinessKey() {
		return businessKey;
	}
	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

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
}
