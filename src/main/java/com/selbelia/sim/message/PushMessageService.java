package com.selbelia.sim.message;

import com.selbelia.sim.message.entity.Message;

import java.util.List;

/**
 * 消息推送service
 * 
 */
public interface PushMessageService {

	/**
	 * 消息推送
	 * 
	 * @param sysUrl
	 *            子系统接收服务地址
	 * @param token
	 *            访问令牌
	 * @param messages
	 *            消息列表
	 * @throws Exception
	 *             异常
	 */
	void pushMessage(String sysUrl, String token, List<Message> messages)
			throws Exception;
	/**
	 * 外接系统调用消息推送
	 * 
	 * @param sysUrl
	 *            子系统接收服务地址
	 * @param token
	 *            访问令牌
	 * @param sysId
	 *            系统标识
	 * @throws Exception
	 *             异常
	 */
	void pushMessageForSys(String sysUrl, String token,String sysId)
			throws Exception;

}
