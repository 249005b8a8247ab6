/*
 * Looks up a platform user's organisation path through the named query queryUserOrgTree, run by a
 * ConfigSQLExecutor that must be set before the lookup is called.
 */
package com.selbelia.sim.common.user.impl;

import com.frameworkset.common.poolman.ConfigSQLExecutor;

import java.sql.SQLException;

/**
 * 移动平台用户服务
 */
public class MobileUserServiceImpl {
	private ConfigSQLExecutor executor;

	/**
	 * @param userId 平台用户id
	 * @return 用户的组织路径, 如 0|10000001|50000000|50061104|50061105|50061106; 无记录时为null
	 */
	public String queryUserOrgTree(int userId) throws SQLException {
		return executor.queryField("queryUserOrgTree", userId);
	}

	public void setExecutor(ConfigSQLExecutor executor) {
		this.executor = executor;
	}
}
