package com.selbelia.sim.message;

import com.selbelia.greatwall.domain.AccessToken;
import com.selbelia.sim.message.entity.MessageBean;
import com.selbelia.sim.message.entity.ReturnBean;
import com.selbelia.sim.message.entity.SendMessageBean;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Mes报音消息接口
 * 
 */
@WebService(name="messageService",targetNamespace = "com.selbelia.sim.ws")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL)
public interface MessageService {

	
	/**
	 * 回写已报音信息(mes获取)
	 * @throws SimServiceException
	 */
	void reseiveMessage(@WebParam(name = "accessToken", partName = "partAccessToken") AccessToken accessToken, 
			@WebParam(name = "msgUuid", partName = "partMsgUuid") String msgUuid,
			@WebParam(name = "msgContent", partName = "partMsgContent") String msgContent,
			@WebParam(name = "regId", partName = "partRegId") String regId)throws SimServiceException;
	
	
	 
	/**
	 * 获取已存储的报音数据(mes获取)
	 * @throws SimServiceException
	 */
	List<MessageBean> getReseiveMessage(
			@WebParam(name = "accessToken", partName = "partAccessToken") AccessToken accessToken
			)throws SimServiceException;
	
	/**
	 * 发送报音信息(sim推送)
	 * @param accessToken
	 * @param workNum
	 * @param mobile
	 * @param msgContent
	 * @param topicId
	 * @param businessKey
	 * @return
	 * @throws SimServiceException
	 */
	String sendMessageInfo(
			@WebParam(name = "accessToken", partName = "partAccessToken") AccessToken accessToken,
			@WebParam(name = "workNum", partName = "partWorkNum") String workNum,
			@WebParam(name = "mobile", partName = "partMobile") String mobile,
			@WebParam(name = "msgContent", partName = "partMsgContent") String msgContent,
			@WebParam(name = "topicId", partName = "partTopicId") String topicId,
			@WebParam(name = "businessKey", partName = "partBusinessKey") String businessKey
			)throws SimServiceException;
	/**
	 * 发送报音信息(sim推送)
	 * @param accessToken
	 * @param workNum
	 * @param mobile
	 * @param msgContent
	 * @param topicId
	 * @param businessKey
	 * @return
	 * @throws SimServiceException
	 */
	ReturnBean sendMessage(
			@WebParam(name = "accessToken", partName = "partAccessToken") AccessToken accessToken,
			@WebParam(name = "workNum", partName = "partWorkNum") String workNum,
			@WebParam(name = "mobile", partName = "partMobile") String mobile,
			@WebParam(name = "msgContent", partName = "partMsgContent") String msgContent,
			@WebParam(name = "topicId", partName = "partTopicId") String topicId,
			@WebParam(name = "businessKey", partName = "partBusinessKey") String businessKey
			)throws SimServiceException;
	/**
	 * 仅单个用户推送
	 * @param accessToken
	 * @param sendMessageBean
	 * @return
	 * @throws SimServiceException
	 */
	public ReturnBean sendMsg(
			@WebParam(name = "accessToken", partName = "partAccessToken") AccessToken accessToken,
			@WebParam(name = "workNum", partName = "partWorkNum") SendMessageBean sendMessageBean
			)throws SimServiceException;

	
	/**
	 * (批量)发送报音信息
	 * @param accessToken
	 * @param sendMessageBeans
	 * @return
	 * @throws SimServiceException
	 */
	List<ReturnBean>  sendMsgs(
			@WebParam(name = "accessToken", partName = "partAccessToken") AccessToken accessToken, 
			@WebParam(name = "sendMessageBeans", partName = "partSendMessageBeans") List<SendMessageBean> sendMessageBeans
			)throws SimServiceException;
	
	/**
	 * (批量)获取已存储的报音数据
	 * @throws SimServiceException
	 */
	List<SendMessageBean>  getReseiveMessages(
			@WebParam(name = "accessToken", partName = "partAccessToken") AccessToken accessToken
			)throws SimServiceException;
}
