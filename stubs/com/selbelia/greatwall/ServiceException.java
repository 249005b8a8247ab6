package com.selbelia.greatwall;

/**
 * Stand-in for the directory/mobile platform's checked exception.
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceException(String msg) {
		super(msg);
	}
}
