/*
 * Result of a service call: a success flag, a message that on refusal carries the error code, and
 * data such as the worknum and mobile of one batch item.
 */
package com.selbelia.sim.message.entity;

import java.io.Serializable;

/**
 * 接口返回结果
 */
public class ReturnBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean success;
	private String message;
	private String data;

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
