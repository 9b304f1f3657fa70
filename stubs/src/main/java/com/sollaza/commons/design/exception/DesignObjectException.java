// Stand-in for an outside library (sollaza commons): only the members this project calls.
package com.sollaza.commons.design.exception;

public class DesignObjectException extends Exception {

	private static final long serialVersionUID = 1L;

	public DesignObjectException(String message) {
		super(message);
	}
}
