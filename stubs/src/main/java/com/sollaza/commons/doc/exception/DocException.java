// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.doc.exception;

public class DocException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocException(String message, Exception cause) {
		super(message, cause);
	}
}
