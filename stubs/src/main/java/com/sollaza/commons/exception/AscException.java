// Stand-in for an outside library (com.sollaza.commons): base of the platform's checked exceptions.
package com.sollaza.commons.exception;

public class AscException extends Exception {

	private static final long serialVersionUID = 1L;

	public AscException(String message) {
		super(message);
	}

	public AscException(String message, Exception cause) {
		super(message, cause);
	}
}
