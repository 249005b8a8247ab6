/*
 * Serializable bean for a registered system's settings, keyed by sysId: its level, default topic
 * id, message type and cost departments. topicId is an int, so an unset value reads as 0.
 */
package com.selbelia.sim.message.entity;

import java.io.Serializable;

/**
 * 注册系统属性
 */
public class SystemProperty implements Serializable {

	private static final long serialVersionUID = 1L;
	private String sysId;
	private String level;
	private int topicId;
	private String msgType;
	private String costDept;

	public String getSysId() {
		return sysId;
	}
	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}

	public int getTopicId() {
		return topicId;
	}
	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getCostDept() {
		return costDept;
	}
	public void setCostDept(String costDept) {
		this.costDept = costDept;
	}
}
