package com.selbelia.greatwall;

import com.selbelia.greatwall.domain.AccessToken;
import com.selbelia.greatwall.domain.MdmUser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the company directory (MDM). Its users come from a plain data file, one user a
 * line: work number, mobile, whether a mobile device is bound (true/false), separated by commas;
 * blank lines and lines starting with # are skipped. The file is stubs/directory.txt under the
 * working folder, or the path in the system property sim.directory. It is read on every call.
 */
public class MdmService {

	static List<String[]> rows() throws ServiceException {
		String path = System.getProperty("sim.directory", "stubs/directory.txt");
		List<String[]> rows = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
					rows.add(line.trim().split("\\s*,\\s*", -1));
				}
			}
		} catch (IOException e) {
			throw new ServiceException("directory not readable: " + path);
		}
		return rows;
	}

	private static MdmUser user(String[] row) {
		MdmUser user = new MdmUser();
		user.setUserNo(row[0]);
		user.setMobile(row[1].isEmpty() ? null : row[1]);
		return user;
	}

	/** The users whose mobile equals the example's. */
	public List<MdmUser> getUserListByParam(AccessToken accessToken, MdmUser example) throws ServiceException {
		List<MdmUser> users = new ArrayList<MdmUser>();
		for (String[] row : rows()) {
			if (example.getMobile() != null && example.getMobile().equals(row[1])) {
				users.add(user(row));
			}
		}
		return users;
	}

	/** The user with this work number, or null. */
	public MdmUser getUserAndAccountByWorknum(AccessToken accessToken, String worknum) throws ServiceException {
		for (String[] row : rows()) {
			if (row[0].equals(worknum)) {
				return user(row);
			}
		}
		return null;
	}
}
