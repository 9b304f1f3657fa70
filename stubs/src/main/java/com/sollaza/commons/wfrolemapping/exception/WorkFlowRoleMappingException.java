// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.wfrolemapping.exception;

public class WorkFlowRoleMappingException extends Exception {

	private static final long serialVersionUID = 1L;

	public WorkFlowRoleMappingException(String message, Exception cause) {
		super(message, cause);
	}
}
