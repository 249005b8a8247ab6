/*
 * Serializable data holder for one message to send; MessageService passes lists of it to sendMsgs
 * and returns lists of it from getReseiveMessages. Every field is a plain property with a matching
 * getter and setter and no checks.
 */
package com.selbelia.sim.message.entity;

import java.io.Serializable;

/**
 * 大批量发送报音信息
 */
public class SendMessageBean implements Serializable{
	
			
    /**
     * Fixed at 1L, so serialized instances stay readable across builds as long as the field layout
     * is compatible.
     */
    private static final long serialVersionUID = 1L;
    private String worknum;
	private String mobile;
	private String msgContent;
	private String sysId;
	private String businessKey;
	private String msgType;
	private String emsgType;
	private String fromNo;
	private String fromName;
	private String deptIds;
	/**
	 * Held as an int, so an unset topic reads as 0 rather than null, while the single-send methods
	 * in MessageService take topicId as a String.
	 */
	private int topicId;
	/**
	 * 反馈编号, 仅在读取反馈时有值
	 */
	private int id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	 public String getEmsgType() {
		return emsgType;
	}
	public void setEmsgType(String emsgType) {
		this.emsgType = emsgType;
	}
	public String getWorknum() {
		return worknum;
	}
	public void setWorknum(String worknum) {
		this.worknum = worknum;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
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
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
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
	public int getTopicId() {
		return topicId;
	}
	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}
	public String getDeptIds() {
		return deptIds;
	}
	public void setDeptIds(String deptIds) {
		this.deptIds = deptIds;
	}

}
