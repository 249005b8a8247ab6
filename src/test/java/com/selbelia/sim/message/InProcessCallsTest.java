/*
 * Drives the wired services of the running server directly in this JVM and checks their effects on
 * the H2 tables and on the recorded output of the SMS gateway and the delivery service. The server
 * and the sql and register helpers come from ServerTestBase. Tests that register use their own
 * system id, so they can share one database without reading each other's rows.
 */
package com.selbelia.sim.message;

import static com.selbelia.sim.message.MessageServiceSoapTest.bean;
import static com.selbelia.sim.message.MessageServiceSoapTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selbelia.sim.message.entity.Message;
import com.selbelia.sim.message.entity.MessageBean;
import com.selbelia.sim.message.entity.SendMessageBean;
import com.selbelia.sim.message.impl.DefaultMessageServiceImpl;
import com.selbelia.sim.message.impl.MessageManagerServiceImpl;
import com.selbelia.sim.message.impl.ReseiveServiceHolderImpl;
import com.selbelia.sim.util.sms.SmsNewOperatoraddsubCodeServiceLocator;
import com.selbelia.sim.util.sms.SmsNewOperatoraddsubCode_PortType;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.junit.Test;

/** The calls that the platform makes inside the server's JVM, on the start's wired services. */
public class InProcessCallsTest extends ServerTestBase {
	private static final SmsNewOperatoraddsubCode_PortType GATEWAY = new SmsNewOperatoraddsubCodeServiceLocator().getSmsNewOperatoraddsubCode();

	private static DefaultMessageServiceImpl messages() {
		return server.getMessageService();
	}

	private static MessageManagerServiceImpl manager() {
		return server.getManagerService();
	}

	@Test
	public void thePlatformSendsAsSimWithItsSendersDepartmentsAndTopic() throws Exception {
		// The user's org path has six levels; the SMS sent for user 77 carries the last three as
		// its departments, 50061104,50061105,50061106.
		sql("insert into sim_user_org values (?, ?)", 77, "0|10000001|50000000|50061104|50061105|50061106");
		// A bean sent without a token goes out as system sim, which is the sysId the history check
		// below looks for.
		SendMessageBean sms = bean("12345", null, "from a colleague");
		sms.setFromNo("77");
		sms.setMsgType("1");
		assertTrue(messages().sendMessageInfo(sms).isSuccess());
		assertTrue(GATEWAY.getSent().toString().contains("depts 50061104,50061105,50061106 account sim: from a colleague"));
		assertEquals("77", sql("select fromNo from sim_message_his where sysId = 'sim' and msgContent = 'from a colleague'"));

		// With EmsgType 1 and topic 9 the message stays in sim_message and keeps that topic.
		SendMessageBean inApp = bean("12345", null, "in app, topic 9");
		inApp.setEmsgType("1");
		inApp.setTopicId(9);
		assertTrue(messages().sendMessageInfo(inApp).isSuccess());
		assertEquals("9", sql("select topicId from sim_message where sysId = 'sim' and msgContent = 'in app, topic 9'"));

		// The sender's number and name passed here, 78 and Li, are stored on the pending row.
		assertTrue(messages().sendMessageInfoUser(token("x"), "12345", null, "by user", null, null, "78", "Li").isSuccess());
		assertEquals("78|Li", sql("select fromNo || '|' || fromName from sim_message where sysId = 'sim' and msgContent = 'by user'"));
	}

	@Test
	public void smsRepliesAreStoredForTheMessageTheyAnswer() throws Exception {
		register("inp1", "i1", 21, "2", "501", 30);
		messages().sendMessageInfo(token("inp1"), "12345", null, "pending, answer please", null, "P");
		messages().sendMessageInfo(token("inp1"), "12346", null, "sms, answer please", null, "H");
		// 12345 has a device, so its message stays pending, while 12346 has none, so its message
		// goes by SMS to history; both get a subCode that a phone reply can quote.
		String pendingCode = sql("select subCode from sim_message where sysId = 'inp1'");
		String smsCode = sql("select subCode from sim_message_his where sysId = 'inp1'");
		GATEWAY.phoneReply("13800000001", pendingCode, "yes to P");
		GATEWAY.phoneReply("13800000002", smsCode, "yes to H");
		// A reply whose subCode matches no message must be dropped, which the last assertion
		// checks.
		GATEWAY.phoneReply("13800000002", "nothing", "stray");
		// Collects the phone replies and stores each one against the message its subCode names,
		// whether that message is pending or in history.
		manager().getMobileMessage();
		List<MessageBean> replies = messages().getReseiveMessage(token("inp1"));
		assertEquals(2, replies.size());
		assertEquals("P|yes to P", replies.get(0).getBusinessKey() + "|" + replies.get(0).getMsgContent());
		assertEquals("H|yes to H", replies.get(1).getBusinessKey() + "|" + replies.get(1).getMsgContent());
		assertEquals("0", sql("select count(*) from sim_reseive_message where msgContent = 'stray'"));
	}

	@Test
	public void repliesArePushedToTheSubsystemAndMarked() throws Exception {
		register("inp2", "i2", 22, "2", "501", 30);
		messages().sendMessageInfo(token("inp2"), "12345", null, "push", null, "Q");
		String uuid = sql("select msgUuid from sim_message where sysId = 'inp2'");
		messages().reseiveMessage(token("app"), uuid, "pushed reply", "reg");

		final List<Message> received = new ArrayList<Message>();
		ReseiveServiceHolderImpl holder = new ReseiveServiceHolderImpl();
		// Gathers what the push delivers so the test can count it.
		holder.setReseiveService((token, pushed) -> received.addAll(pushed));
		JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
		factory.setServiceClass(ReseiveServiceHolder.class);
		factory.setServiceBean(holder);
		factory.setAddress("http://127.0.0.1:18091/subsystem");
		Server subsystem = factory.create();
		try {
			server.getPushService().pushMessageForSys("http://127.0.0.1:18091/subsystem", "token", "inp2");
			assertEquals(1, received.size());
			assertEquals("Q|" + uuid + "|pushed reply", received.get(0).getBusinessKey() + "|" + received.get(0).getMsgUuid() + "|"
					+ received.get(0).getMsgContent());
			// A delivered reply is marked pushState 1, so the repeat push below finds nothing new
			// and the count stays at one.
			assertEquals("1", sql("select pushState from sim_reseive_message where msgUuid = ?", uuid));
			server.getPushService().pushMessageForSys("http://127.0.0.1:18091/subsystem", "token", "inp2");
			assertEquals(1, received.size());
		} finally {
			// Destroying the endpoint here makes the next push fail, which must throw
			// SimServiceException and mark the new reply pushState 2.
			subsystem.destroy();
		}
		messages().reseiveMessage(token("app"), uuid, "second reply", "reg");
		try {
			server.getPushService().pushMessageForSys("http://127.0.0.1:18091/subsystem", "token", "inp2");
			fail();
		} catch (SimServiceException expected) {
		}
		assertEquals("2", sql("select pushState from sim_reseive_message where msgContent = 'second reply'"));
	}

	@Test
	public void thePendingQueueIsSentTimedOutAndMovedToHistory() throws Exception {
		register("inp3", "i3", 23, "0", "501", 5);
		messages().sendMessageInfo(token("inp3"), "12345", null, "queued", null, null);
		// 12347 has no mobile, so the call answers 105, yet the message is still stored, as the
		// worknum moves below show.
		assertEquals("105", messages().sendMessageInfo(token("inp3"), "12347", null, "no mobile", null, null));
		MessageBean queued = only(manager().queryWaitMessage("0"), "queued");
		manager().sendMessage(queued.getWorknum(), queued.getMsgContent(), String.valueOf(queued.getTopicId()));
		assertTrue(com.selbelia.greatwall.MessageService.getDelivered().contains("00012345|23|queued"));
		// Once its send time is set, the message is neither waiting nor timed out until the
		// system's 5 minutes pass.
		manager().updateMessageSendTime(queued);
		assertNull(only(manager().queryWaitMessage("0"), "queued"));
		assertNull(only(manager().queryWaitMessageTimeout("0"), "queued"));
		// Moving the send time back 6 minutes, past the timeout of 5, makes the message time out.
		sql("update sim_message set sendTime = dateadd(minute, -6, current_timestamp) where id = ?", queued.getId());
		assertEquals(queued.getId(), only(manager().queryWaitMessageTimeout("0"), "queued").getId());
		// Resetting the send time this way puts the message back on the waiting list.
		manager().updateEMessageSendTime(queued);
		assertEquals(queued.getId(), only(manager().queryWaitMessage("0"), "queued").getId());
		// A history copy is made before each delete, for the queued message by id and for the 105
		// message by its padded worknum, leaving 0 pending and 2 in history.
		manager().saveHisMessage(queued.getId());
		manager().deleteMessage(queued.getId());
		manager().insertHisMessageByWorknum("00012347");
		manager().deleteMessageByWorknum("00012347");
		assertEquals("0", sql("select count(*) from sim_message where sysId = 'inp3'"));
		assertEquals("2", sql("select count(*) from sim_message_his where sysId = 'inp3'"));
	}

	/**
	 * Returns null when no bean has this content, which the assertNull checks rely on.
	 */
	private static MessageBean only(List<MessageBean> beans, String content) {
		for (MessageBean bean : beans) {
			if (content.equals(bean.getMsgContent())) {
				return bean;
			}
		}
		return null;
	}

	@Test
	public void smsIsSentOnlyWithAMobileAndDepartments() throws Exception {
		MessageBean bean = new MessageBean();
		bean.setMsgContent("nobody");
		// Records the list size so the check at the end reads only the entry this test adds.
		int sent = GATEWAY.getSent().size();
		// Without a mobile, sendMobileMessage sends nothing and does not throw, while
		// sendMobileMsg throws with a message naming the missing value.
		manager().sendMobileMessage(bean);
		assertEquals(sent, GATEWAY.getSent().size());
		assertFails(bean, "mobile is null");
		bean.setMobile("13800000009");
		assertFails(bean, "department id is null");
		// Four department ids are refused like none; two are accepted and the empty third slot
		// goes out as null.
		bean.setDeptIds("1,2,3,4");
		assertFails(bean, "department id is null");
		bean.setDeptIds("1,2");
		manager().sendMobileMsg(bean);
		assertTrue(GATEWAY.getSent().get(sent).startsWith("sms to 13800000009 subCode null depts 1,2,null"));
	}

	/**
	 * fail() throws an AssertionError, which catch (Exception) does not take, so a call that
	 * returns normally still fails the test.
	 */
	private static void assertFails(MessageBean bean, String message) {
		try {
			manager().sendMobileMsg(bean);
			fail();
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void lookUps() throws Exception {
		register("inp4", "i4", 24, "2", "501", 15);
		// getSysLevel maps the system id to its level i4, and getSysSendTime is keyed by that
		// level, answering 0 for an unknown one.
		assertEquals("i4", manager().getSysLevel("inp4"));
		assertEquals(15, manager().getSysSendTime("i4"));
		assertEquals(0, manager().getSysSendTime("unknown"));
		// 12345 has a registered device and 12346 has none; unknown work numbers and mobiles
		// answer null.
		assertTrue(manager().checkRegister("00012345"));
		assertFalse(manager().checkRegister("00012346"));
		assertEquals("13800000001", manager().getUser("00012345").getMobile());
		assertNull(manager().getUser("99999999"));
		assertEquals("00012346", manager().getWorkNumByMobile("13800000002").getUserNo());
		assertNull(manager().getWorkNumByMobile("13900000000"));
	}
}
