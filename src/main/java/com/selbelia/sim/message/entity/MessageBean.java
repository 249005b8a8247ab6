/*
 * Serializable bean for one message row, pending or in history, and also for the replies returned
 * to a system. The tests read it back from sim_message, sim_message_his and the reply tables.
 */
package com.selbelia.sim.message.entity;

import java.io.Serializable;

/**
 * 消息: 待发送/已发送的消息, 也是返回给系统的反馈结果
 */
public class MessageBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * As stored, the work number is zero-padded to eight digits, e.g. 12345 becomes 00012345,
	 * which is the form the worknum-based moves take.
	 */
	private String worknum;
	private String msgContent;
	private String sysId;
	private String businessKey;
	private String mobile;
	private String msgUuid;
	private String msgLevel;
	/**
	 * Ints default to 0 when unset; the SOAP tests show topicId and timeOut taken from the
	 * system's registration, e.g. 11 and 45.
	 */
	private int topicId;
	/**
	 * Minutes, as the pending-queue test shows: with 5, a send time moved back 6 minutes makes the
	 * message time out.
	 */
	private int timeOut;
	/**
	 * The code an SMS reply carries back, by which the reply is matched to the message it answers.
	 */
	private String subCode;
	/**
	 * Sender's user number and name, e.g. 78 and Li from sendMessageInfoUser; fromNo also picks
	 * the org path whose departments an SMS is sent with.
	 */
	private String fromNo;
	private String fromName;
	private String msgType;
	/**
	 * Comma-separated department ids, e.g. 1,2; sendMobileMsg refuses a null or a four-item list.
	 */
	private String deptIds;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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

	public String getMsgUuid() {
		return msgUuid;
	}
	public void setMsgUuid(String msgUuid) {
		this.msgUuid = msgUuid;
	}

	public String getMsgLevel() {
		return msgLevel;
	}
	public void setMsgLevel(String msgLevel) {
		this.msgLevel = msgLevel;
	}

	public int getTopicId() {
		return topicId;
	}
	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getTimeOut() {
		return timeOut;
	}
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public String getSubCode() {
		return subCode;
	}
	public void setSubCode(String subCode) {
		this.subCode = subCode;
	}

	public String getFromNo() {
		return fromNo;
	}
	public void setFromNo(String fromNo) {
		this.fromNo = fromNo;
	}

	public String getFromName() {
		return fromName;
	}
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getDeptIds() {
		return deptIds;
	}
	public void setDeptIds(String deptIds) {
		this.deptIds = deptIds;
	}
}
