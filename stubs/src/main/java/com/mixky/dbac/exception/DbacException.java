// Stand-in for an outside library (com.mixky.dbac): a failed data source or statement.
package com.mixky.dbac.exception;

public class DbacException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbacException(String message) {
		super(message);
	}

	public DbacException(String message, Throwable cause) {
		super(message, cause);
	}
}
