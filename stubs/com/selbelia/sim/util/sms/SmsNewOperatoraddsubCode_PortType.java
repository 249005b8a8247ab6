package com.selbelia.sim.util.sms;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.rpc.holders.StringHolder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Stand-in for the SMS operator's gateway. sendSms logs and keeps each SMS (getSent());
 * phoneReply plays a phone answering an SMS, and getSms hands the replies received since its
 * last call as XML: a root whose sms children carry phone, subCode and content.
 */
public class SmsNewOperatoraddsubCode_PortType {
	private static Log logger = LogFactory.getLog(SmsNewOperatoraddsubCode_PortType.class);
	private final List<String> sent = new CopyOnWriteArrayList<String>();
	private final List<String[]> replies = new ArrayList<String[]>();

	public void sendSms(String account, String password, String dept1, String dept2, String dept3,
			MtNewMessage message, String subCode, StringHolder resMsg, StringHolder errMsg) {
		String line = "sms to " + message.getPhoneNumber() + " subCode " + subCode + " depts " + dept1 + "," + dept2 + ","
				+ dept3 + " account " + account + ": " + message.getContent();
		logger.info(line);
		sent.add(line);
		resMsg.value = "0";
	}

	public synchronized void getSms(String account, String password, String deptIds, String begin, String end,
			StringHolder resMsg, StringHolder errMsg) {
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("smsList");
		for (String[] reply : replies) {
			Element sms = root.addElement("sms");
			sms.addElement("phone").setText(reply[0]);
			sms.addElement("subCode").setText(reply[1]);
			sms.addElement("content").setText(reply[2]);
		}
		replies.clear();
		resMsg.value = document.asXML();
	}

	/** A phone answers with content; subCode is the one its SMS was sent with. */
	public synchronized void phoneReply(String phone, String subCode, String content) {
		replies.add(new String[] { phone, subCode == null ? "" : subCode, content });
	}

	public List<String> getSent() {
		return sent;
	}
}
