package com.selbelia.sim.message;

import com.selbelia.sim.message.entity.Message;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * SOAP document/literal endpoint in namespace com.selbelia.sim.message; accessToken is a plain String
 * here, unlike MessageService, which takes AccessToken.
 */
@WebService(name = "reseiveService", targetNamespace = "com.selbelia.sim.message")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL)
public interface ReseiveService {

	/** 接收推送消息
	 * @param accessToken
	 * @param message
	 * @throws Exception
	 */
	void reseiveMessage(@WebParam(name = "accessToken", partName = "partAccessToken") String accessToken, 
			@WebParam(name = "message", partName = "partMessage") List<Message> message)throws Exception;
}
