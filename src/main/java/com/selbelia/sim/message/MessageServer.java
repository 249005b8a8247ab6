/*
 * Boots the SIM message service once per JVM. It loads sim.properties with system-property
 * overrides, runs the schema script, starts the connection pool, wires the three services onto one
 * shared ConfigSQLExecutor, then publishes the message service over SOAP. start() keeps the
 * instance in a static field under a class lock, so later callers, such as the tests and the
 * example, get the same wired services and no second endpoint is published.
 */
package com.selbelia.sim.message;

import com.frameworkset.common.poolman.ConfigSQLExecutor;
import com.frameworkset.common.poolman.util.SQLUtil;
import com.selbelia.greatwall.MdmService;
import com.selbelia.greatwall.MobileService;
import com.selbelia.sim.common.user.impl.MobileUserServiceImpl;
import com.selbelia.sim.message.impl.DefaultMessageServiceImpl;
import com.selbelia.sim.message.impl.MessageManagerServiceImpl;
import com.selbelia.sim.message.impl.PushMessageServiceImpl;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.cxf.jaxws.JaxWsServerFactoryBean;

/**
 * 启动SIM消息服务: 读取 sim.properties (系统属性优先), 启动数据库连接池并建表,
 * 装配各服务, 发布 MessageService SOAP 服务. 同一JVM内的调用者通过 start() 取得已装配的服务.
 */
public class MessageServer {
	/**
	 * Assigned only after run() returns, so a start that throws leaves it null and the next
	 * start() call tries again from scratch.
	 */
	private static MessageServer started;
	private final DefaultMessageServiceImpl messageService = new DefaultMessageServiceImpl();
	private final MessageManagerServiceImpl managerService = new MessageManagerServiceImpl();
	private final PushMessageServiceImpl pushService = new PushMessageServiceImpl();
	private String address;

	public static void main(String[] args) throws Exception {
		MessageServer server = start();
		System.out.println("SIM message service: " + server.address + "?wsdl");
	}

	/** 启动服务(每个JVM一次), 返回已启动的服务 */
	public static synchronized MessageServer start() throws Exception {
		if (started == null) {
			MessageServer server = new MessageServer();
			server.run();
			started = server;
		}
		return started;
	}

	private void run() throws Exception {
		Properties settings = new Properties();
		try (InputStream in = MessageServer.class.getResourceAsStream("/sim.properties")) {
			settings.load(in);
		}
		// Only keys already in the file can be overridden: a system property with the same name
		// replaces the file value, otherwise the file value stays, e.g. -Dsim.address=... changes
		// the published address.
		for (String key : settings.stringPropertyNames()) {
			settings.setProperty(key, System.getProperty(key, settings.getProperty(key)));
		}
		String url = settings.getProperty("sim.db.url");
		String user = settings.getProperty("sim.db.user");
		String password = settings.getProperty("sim.db.password");
		// The schema script runs over a plain JDBC connection before the pool starts, so the
		// tables exist by the time any service queries them.
		try (Connection connection = DriverManager.getConnection(url, user, password);
				Statement statement = connection.createStatement()) {
			statement.execute("RUNSCRIPT FROM 'classpath:/sim-schema.sql'");
		}
		// The driver class is fixed to H2 whatever sim.db.url names, and the pool is validated
		// with select 1.
		SQLUtil.startPool("sim", "org.h2.Driver", url, user, password, "select 1");
		ConfigSQLExecutor executor = new ConfigSQLExecutor("sim-sql.xml");

		// The SMS gateway credentials reach the manager service as a map with the keys account and
		// password.
		Map<String, String> smsAccountMap = new HashMap<String, String>();
		smsAccountMap.put("account", settings.getProperty("sim.sms.account"));
		smsAccountMap.put("password", settings.getProperty("sim.sms.password"));
		managerService.setExecutor(executor);
		managerService.setSmsAccountMap(smsAccountMap);
		managerService.setMdmService(new MdmService());
		managerService.setMobileService(new MobileService());
		managerService.setMessageService(new com.selbelia.greatwall.MessageService());
		// All services share the one executor; the message service also gets the manager service
		// and the user service, so it must be wired after both.
		MobileUserServiceImpl mobileUserService = new MobileUserServiceImpl();
		mobileUserService.setExecutor(executor);
		messageService.setExecutor(executor);
		messageService.setService(managerService);
		messageService.setMobileUserService(mobileUserService);
		pushService.setExecutor(executor);

		// The same address is where the endpoint is published and what getAddress hands to clients
		// such as the SOAP tests.
		address = settings.getProperty("sim.address");
		JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
		factory.setServiceClass(MessageService.class);
		factory.setServiceBean(messageService);
		factory.setAddress(address);
		factory.create();
	}

	public DefaultMessageServiceImpl getMessageService() {
		return messageService;
	}

	public MessageManagerServiceImpl getManagerService() {
		return managerService;
	}

	public PushMessageServiceImpl getPushService() {
		return pushService;
	}

	public String getAddress() {
		return address;
	}
}
