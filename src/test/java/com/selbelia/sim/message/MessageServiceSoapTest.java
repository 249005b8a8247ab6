/*
 * Calls the published MessageService over SOAP, through a CXF proxy and through hand-written
 * envelopes, and checks answers, error codes and rows in the H2 tables. The proxy is built once in
 * connect() from the address of the server in ServerTestBase. token and bean are shared with
 * InProcessCallsTest. The envelopes leave out fields or send blank ones and fix the application
 * name, so each refusal code can be checked as it comes back.
 */
package com.selbelia.sim.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selbelia.greatwall.domain.AccessToken;
import com.selbelia.sim.message.entity.MessageBean;
import com.selbelia.sim.message.entity.ReturnBean;
import com.selbelia.sim.message.entity.SendMessageBean;
import com.selbelia.sim.util.sms.SmsNewOperatoraddsubCodeServiceLocator;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.junit.BeforeClass;
import org.junit.Test;

/** The MessageService operations, called over SOAP on the started server. */
public class MessageServiceSoapTest extends ServerTestBase {
	private static MessageService client;
	/**
	 * The gateway's sent list; tests search its text for their own entry, since other tests add to
	 * it too.
	 */
	private static final List<String> SMS = new SmsNewOperatoraddsubCodeServiceLocator().getSmsNewOperatoraddsubCode().getSent();

	@BeforeClass
	public static void connect() {
		JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.setServiceClass(MessageService.class);
		factory.setAddress(server.getAddress());
		client = (MessageService) factory.create();
	}

	/**
	 * Only the application varies; the token value is always test.
	 */
	static AccessToken token(String application) {
		AccessToken token = new AccessToken();
		token.setApplication(application);
		token.setToken("test");
		return token;
	}

	static SendMessageBean bean(String worknum, String mobile, String content) {
		SendMessageBean bean = new SendMessageBean();
		bean.setWorknum(worknum);
		bean.setMobile(mobile);
		bean.setMsgContent(content);
		return bean;
	}

	@Test
	public void sendMessageInfoQueuesAMessageForAUserWithADevice() throws Exception {
		register("soap1", "s1", 11, "2", "501", 45);
		// The application SOAP1 is matched to the system registered as soap1, so case does not
		// matter here.
		client.sendMessageInfo(token("SOAP1"), "12345", null, "hello", null, "K-1");
		// worknum 12345 is stored as 00012345 with the user's mobile, and timeOut 45 and topicId
		// 11 come from the registration.
		assertEquals("00012345|13800000001|45|11|K-1",
				sql("select worknum || '|' || mobile || '|' || timeOut || '|' || topicId || '|' || businessKey from sim_message where sysId = 'soap1'"));
		assertNotNull(sql("select subCode from sim_message where sysId = 'soap1'"));
	}

	@Test
	public void sendMessageInfoSendsSmsWithoutADeviceOrToAnUnknownMobile() throws Exception {
		register("soap2", "s2", 12, "2", "501", 45);
		// 12346 has no device, so the call answers 104 and sends an SMS, logged to history with
		// msgType 1; an unknown mobile answers 102 and stores nothing.
		assertEquals("104", client.sendMessageInfo(token("soap2"), "12346", null, "by sms", null, null));
		assertTrue(SMS.toString().contains("sms to 13800000002 subCode null depts 50061104,null,null account sim: by sms"));
		assertEquals("1", sql("select msgType from sim_message_his where sysId = 'soap2' and mobile = '13800000002'"));
		assertEquals("102", client.sendMessageInfo(token("soap2"), null, "13900000001", "to a stranger", null, null));
		assertEquals("0", sql("select count(*) from sim_message where sysId = 'soap2'"));
	}

	@Test
	public void refusalsComeBackWithTheirCodeAndAreLogged() throws Exception {
		register("soap3", "s3", 13, "0", "501", 45);
		// Each case breaks one input: no worknum or mobile gives 101, no content 107, an unknown
		// system 109, an unknown worknum 103, a user without a device under this registration 106,
		// an unknown mobile 102, and an empty application on sendMessage 108.
		assertRefused("101", "sendMessageInfo", "soap3", "<msgContent>x</msgContent>");
		assertRefused("107", "sendMessageInfo", "soap3", "<workNum>12345</workNum>");
		assertRefused("109", "sendMessageInfo", "nosuchsystem", "<workNum>12345</workNum><msgContent>x</msgContent>");
		assertRefused("103", "sendMessageInfo", "soap3", "<workNum>12348</workNum><msgContent>x</msgContent>");
		assertRefused("106", "sendMessageInfo", "soap3", "<workNum>12346</workNum><msgContent>x</msgContent>");
		assertRefused("102", "sendMessageInfo", "soap3", "<mobile>13900000002</mobile><msgContent>x</msgContent>");
		assertRefused("108", "sendMessage", "", "<workNum>12345</workNum><msgContent>x</msgContent>");
	}

	/** The code stands in the fault or the ReturnBean's message, and the refusal is logged. */
	private static void assertRefused(String code, String operation, String application, String parameters) throws Exception {
		// The log rows with this code are counted before the call, so the check is that exactly
		// one row is added.
		String logged = sql("select count(*) from sim_message_log where errCode = ?", code);
		String answer = soap(operation, application, parameters);
		// Depending on the operation, the code comes back as a SOAP fault or as a ReturnBean whose
		// message is the code with success false.
		assertTrue(answer, answer.contains("<faultstring>" + code + "</faultstring>")
				|| answer.contains("<message>" + code + "</message><success>false</success>"));
		assertEquals(Integer.parseInt(logged) + 1, Integer.parseInt(sql("select count(*) from sim_message_log where errCode = ?", code)));
	}

	/** Calls an operation with a hand-written envelope and returns the answer. */
	private static String soap(String operation, String application, String parameters) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(server.getAddress()).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// The application goes in the accessToken element with no token value, and the parameters
		// are pasted in as raw XML, so blank or missing fields reach the service as written.
		String envelope = "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ws='com.selbelia.sim.ws'><s:Body><ws:"
				+ operation + "><accessToken><application>" + application + "</application></accessToken>" + parameters
				+ "</ws:" + operation + "></s:Body></s:Envelope>";
		http.getOutputStream().write(envelope.getBytes(StandardCharsets.UTF_8));
		// A fault comes back with a status other than 200, and its body is only on the error
		// stream, since getInputStream throws for such a status.
		InputStream body = http.getResponseCode() == 200 ? http.getInputStream() : http.getErrorStream();
		// readAllBytes needs Java 9 or later.
		return new String(body.readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void sendMsgOfAnSmsOnlySystemSendsSmsWithItsOrTheBeansDepartments() throws Exception {
		// Message type 1 sends by SMS only, with the registered departments 501,502 when the bean
		// has none; a bean's own deptIds replace them, and nothing is queued in sim_message.
		register("soap4", "s4", 14, "1", "501,502", 45);
		ReturnBean rb = client.sendMsg(token("soap4"), bean("12345", null, "sms only"));
		assertTrue(rb.isSuccess());
		assertTrue(SMS.toString().contains("sms to 13800000001 subCode null depts 501,502,null account sim: sms only"));
		SendMessageBean own = bean("12345", null, "own departments");
		own.setDeptIds("7,8,9");
		assertTrue(client.sendMsg(token("soap4"), own).isSuccess());
		assertTrue(SMS.toString().contains("depts 7,8,9 account sim: own departments"));
		assertEquals("0", sql("select count(*) from sim_message where sysId = 'soap4'"));
		// An unknown worknum gives success false, with a message naming the class, the operation
		// and code 103.
		assertEquals("DefaultMessageServiceImpl sendMessage 103", client.sendMsg(token("soap4"), bean("12348", null, "x")).getMessage());
	}

	@Test
	public void sendMsgsAnswersEachItemAndRefusesOver1000() throws Exception {
		register("soap5", "s5", 15, "2", "501", 45);
		// Each item gets its own ReturnBean in order, with data naming the worknum and mobile.
		List<ReturnBean> results = client.sendMsgs(token("soap5"), Arrays.asList(bean("12345", null, "one"), bean("12348", null, "two")));
		assertTrue(results.get(0).isSuccess());
		assertEquals("worknum: 12345 mobile: null", results.get(0).getData());
		assertFalse(results.get(1).isSuccess());
		assertEquals("worknum: 12348 mobile: null", results.get(1).getData());
		List<SendMessageBean> many = new ArrayList<SendMessageBean>();
		// 1001 items exceed the limit of 1000, so the whole call throws and none is stored; the
		// count stays at one, from the first call.
		for (int i = 0; i < 1001; i++) {
			many.add(bean("12345", null, "bulk"));
		}
		try {
			client.sendMsgs(token("soap5"), many);
			fail();
		} catch (SimServiceException expected) {
		}
		assertEquals("1", sql("select count(*) from sim_message where sysId = 'soap5'"));
		// An empty list may come back over SOAP as null, so both are accepted.
		List<ReturnBean> none = client.sendMsgs(token("soap5"), new ArrayList<SendMessageBean>());
		assertTrue(none == null || none.isEmpty());
	}

	@Test
	public void repliesAreReadOldestFirstAndOnlyOnce() throws Exception {
		register("soap6", "s6", 16, "2", "501", 45);
		client.sendMessageInfo(token("soap6"), "12345", null, "first", null, "A");
		client.sendMessageInfo(token("soap6"), "12345", null, "second", null, "B");
		String first = sql("select msgUuid from sim_message where sysId = 'soap6' and businessKey = 'A'");
		String second = sql("select msgUuid from sim_message where sysId = 'soap6' and businessKey = 'B'");
		// A blank uuid gives 206, a content of one space 107, an empty regId 208, and none of them
		// stores a reply.
		assertRefused206107208(first);
		// B is answered before A, so a read that returns the oldest reply first gives B and then
		// A.
		client.reseiveMessage(token("app"), second, "ok B", "reg");
		client.reseiveMessage(token("app"), first, "ok A", "reg");
		List<MessageBean> replies = client.getReseiveMessage(token("SOAP6"));
		assertEquals(2, replies.size());
		assertEquals("ok B", replies.get(0).getMsgContent());
		assertEquals("B", replies.get(0).getBusinessKey());
		assertEquals(first, replies.get(1).getMsgUuid());
		// A second read returns nothing, because each read moves the replies it returns to
		// sim_reseive_message_his.
		List<MessageBean> again = client.getReseiveMessage(token("soap6"));
		assertTrue(again == null || again.isEmpty());
		assertEquals("2", sql("select count(*) from sim_reseive_message_his where msgUuid in (?, ?)", first, second));
	}

	private static void assertRefused206107208(String uuid) throws Exception {
		String[][] cases = { { "", "c", "r", "206" }, { uuid, " ", "r", "107" }, { uuid, "c", "", "208" } };
		for (String[] c : cases) {
			String answer = soap("reseiveMessage", "app", "<msgUuid>" + c[0] + "</msgUuid><msgContent>" + c[1]
					+ "</msgContent><regId>" + c[2] + "</regId>");
			assertTrue(answer, answer.contains("<faultstring>" + c[3] + "</faultstring>"));
		}
		assertEquals("0", sql("select count(*) from sim_reseive_message where msgUuid = ?", uuid));
	}

	@Test
	public void getReseiveMessagesMovesEveryReplyItReturns() throws Exception {
		register("soap7", "s7", 0, "2", "501", 45);
		client.sendMessageInfo(token("soap7"), "12345", null, "first", null, "A");
		client.sendMessageInfo(token("soap7"), "12345", null, "second", null, "B");
		client.reseiveMessage(token("app"), sql("select msgUuid from sim_message where sysId = 'soap7' and businessKey = 'A'"), "ok A", "reg");
		client.reseiveMessage(token("app"), sql("select msgUuid from sim_message where sysId = 'soap7' and businessKey = 'B'"), "ok B", "reg");
		// Same read-once rule as getReseiveMessage, but the replies come back as SendMessageBean,
		// in the order A then B in which they were answered.
		List<SendMessageBean> replies = client.getReseiveMessages(token("soap7"));
		assertEquals(2, replies.size());
		assertEquals("ok A", replies.get(0).getMsgContent());
		assertEquals("B", replies.get(1).getBusinessKey());
		List<SendMessageBean> again = client.getReseiveMessages(token("soap7"));
		assertTrue(again == null || again.isEmpty());
	}
}
