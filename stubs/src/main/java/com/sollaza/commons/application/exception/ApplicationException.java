// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.application.exception;

public class ApplicationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApplicationException(String message, Exception cause) {
		super(message, cause);
	}
}
