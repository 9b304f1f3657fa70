// Stand-in for an outside library (com.sollaza.commons): a failed database access.
package com.sollaza.commons.exception;

public class DbAccessException extends AscException {

	private static final long serialVersionUID = 1L;

	public DbAccessException(String message, Exception cause) {
		super(message, cause);
	}
}
