/*
 * SOAP document/literal contract whose one operation takes a plain String access token and a list
 * of Message entries.
 */
package com.selbelia.sim.message;

import com.selbelia.sim.message.entity.Message;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * The name differs from ReseiveService while the namespace matches, so the two port types stay
 * distinct within one namespace.
 */
@WebService(name = "reseiveServiceHolder", targetNamespace = "com.selbelia.sim.message")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL)
public interface ReseiveServiceHolder {

	/** 接收推送消息
	 * @param accessToken
	 * @param message
	 * @throws Exception
	 */
	void reseiveMessageForSys(@WebParam(name = "accessToken", partName = "partAccessToken") String accessToken, 
			@WebParam(name = "message", partName = "partMessage") List<Message> message)throws Exception;
}
