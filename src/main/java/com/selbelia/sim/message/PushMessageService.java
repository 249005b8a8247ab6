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
	 * @param sysId
	 *            系统标识
	 * @param workNum
	 *            工号
	 * @param messages
	 *            消息列表
	 * @throws Exception
	 *             异常
	 */
	void pushMessage(String sysId, String workNum, List<Message> messages)
			throws Exception;
	/**
	 * 外接系统调用消息推送
	 * 
	 * @param sysId
	 *            系统标识
	 * @param workNum
	 *            工号
	 * @param messageType
	 *            消息类型
	 * @throws Exception
	 *             异常
	 */
	void pushMessageForSys(String sysId, String workNum,String messageType)
			throws Exception;

}
