package com.selbelia.greatwall.domain;

/**
 * Stand-in for the directory/mobile platform's access token: the calling application and its
 * token, a plain bean (it travels as a SOAP parameter of MessageService).
 */
public class AccessToken {
	private String token;
	private String application;

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getApplication() {
		return application;
	}
	public void setApplication(String application) {
		this.application = application;
	}
}
