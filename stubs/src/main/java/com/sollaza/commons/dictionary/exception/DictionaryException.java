// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.dictionary.exception;

public class DictionaryException extends Exception {

	private static final long serialVersionUID = 1L;

	public DictionaryException(String message, Exception cause) {
		super(message, cause);
	}
}
