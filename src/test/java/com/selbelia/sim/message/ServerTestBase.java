package com.selbelia.sim.message;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;

/** Starts the server once per JVM, on the test database and port that pom.xml sets. */
public abstract class ServerTestBase {
	protected static MessageServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = MessageServer.start();
	}

	/** Runs a statement; returns the first column of the first row of a query, else null. */
	protected static String sql(String statement, Object... params) throws Exception {
		try (Connection c = DriverManager.getConnection(System.getProperty("sim.db.url"), "sa", "");
				PreparedStatement s = c.prepareStatement(statement)) {
			for (int i = 0; i < params.length; i++) {
				s.setObject(i + 1, params[i]);
			}
			if (!s.execute()) {
				return null;
			}
			try (ResultSet rs = s.getResultSet()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/** Registers a system (id, level, topic id, message type, cost departments) and its level's send time. */
	protected static void register(String sysId, String level, int topicId, String msgType, String costDept, int sendTime)
			throws Exception {
		sql("insert into sim_system values (?, ?, ?, ?, ?)", sysId, level, topicId, msgType, costDept);
		sql("merge into sim_level key(level) values (?, ?)", level, sendTime);
	}
}
