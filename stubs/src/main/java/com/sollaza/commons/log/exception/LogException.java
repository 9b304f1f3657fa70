// Stand-in for an outside library (com.sollaza.commons.log): a failed log read or configuration read.
package com.sollaza.commons.log.exception;

public class LogException extends Exception {

	private static final long serialVersionUID = 1L;

	public LogException(String message, Exception cause) {
		super(message, cause);
	}
}
