// Stand-in for an outside library: the unified file server (com.sollaza.commons.ufs), small and only what this project calls.
package com.sollaza.commons.ufs.exception;

public class UFSException extends Exception {

	private static final long serialVersionUID = 1L;

	public UFSException(String message) {
		super(message);
	}
}
