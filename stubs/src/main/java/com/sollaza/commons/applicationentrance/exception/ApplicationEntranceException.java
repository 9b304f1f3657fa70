// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.applicationentrance.exception;

public class ApplicationEntranceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApplicationEntranceException(String message, Exception cause) {
		super(message, cause);
	}
}
