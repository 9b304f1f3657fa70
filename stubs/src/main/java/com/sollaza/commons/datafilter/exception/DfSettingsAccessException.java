// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.datafilter.exception;

public class DfSettingsAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	public DfSettingsAccessException(String message, Exception cause) {
		super(message, cause);
	}

	/** A web-service failure: keeps the remote message and the cause. */
	public static DfSettingsAccessException forWsAccessException(Exception e) {
		return new DfSettingsAccessException(e.getMessage(), e);
	}

	/** Any other failure (wrong reply shape, mapping). */
	public static DfSettingsAccessException forUnknownException(Exception e) {
		return new DfSettingsAccessException("发生未知错误," + e.getMessage(), e);
	}
}
