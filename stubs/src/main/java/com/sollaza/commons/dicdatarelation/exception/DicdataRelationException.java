// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.dicdatarelation.exception;

public class DicdataRelationException extends Exception {

	private static final long serialVersionUID = 1L;

	public DicdataRelationException(String message, Exception cause) {
		super(message, cause);
	}
}
