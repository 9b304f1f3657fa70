// Stand-in for an outside library: the platform engine (com.sollaza.commons.engine), small and only what this project calls.
package com.sollaza.commons.engine.document.exception;

public class DocumentHandlerException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentHandlerException(String message) {
		super(message);
	}
}
