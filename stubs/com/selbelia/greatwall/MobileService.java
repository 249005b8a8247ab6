package com.selbelia.greatwall;

import com.selbelia.greatwall.domain.AccessToken;

/**
 * Stand-in for the mobile platform's device registry, read from the same data file as
 * MdmService (third column: whether the user has bound a device).
 */
public class MobileService {

	public boolean queryDeviceInfoByUser(AccessToken accessToken, String worknum) throws ServiceException {
		for (String[] row : MdmService.rows()) {
			if (row[0].equals(worknum)) {
				return row.length > 2 && Boolean.parseBoolean(row[2]);
			}
		}
		return false;
	}
}
