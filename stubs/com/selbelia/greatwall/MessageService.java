package com.selbelia.greatwall;

import com.selbelia.greatwall.domain.AccessToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the mobile platform's in-app message delivery: it logs each message and keeps
 * it, as "worknum|topicId|content", in getDelivered().
 */
public class MessageService {
	private static Log logger = LogFactory.getLog(MessageService.class);
	private static final List<String> delivered = new CopyOnWriteArrayList<String>();

	public void sendSimMessage(AccessToken accessToken, String worknum, String content, String topicId) throws ServiceException {
		String line = worknum + "|" + topicId + "|" + content;
		logger.info("in-app message from " + accessToken.getApplication() + ": " + line);
		delivered.add(line);
	}

	public static List<String> getDelivered() {
		return delivered;
	}
}
