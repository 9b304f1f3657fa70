// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.edi.exception;

public class EdiConfiguationException extends Exception {

	private static final long serialVersionUID = 1L;

	public EdiConfiguationException(String message, Exception cause) {
		super(message, cause);
	}
}
