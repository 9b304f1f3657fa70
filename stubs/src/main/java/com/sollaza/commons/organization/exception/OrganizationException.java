// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.organization.exception;

public class OrganizationException extends Exception {

	private static final long serialVersionUID = 1L;

	public OrganizationException(String message, Exception cause) {
		super(message, cause);
	}

	/** A web-service failure: keeps the remote message and the cause. */
	public static OrganizationException forWsAccessException(Exception e) {
		return new OrganizationException(e.getMessage(), e);
	}

	/** Any other failure (wrong reply shape, mapping). */
	public static OrganizationException forUnknownException(Exception e) {
		return new OrganizationException("发生未知错误," + e.getMessage(), e);
	}
}
