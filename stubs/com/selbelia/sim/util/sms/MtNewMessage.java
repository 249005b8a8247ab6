package com.selbelia.sim.util.sms;

/**
 * Stand-in for the SMS operator client's outgoing message: content and phone number.
 */
public class MtNewMessage {
	private String content;
	private String phoneNumber;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
