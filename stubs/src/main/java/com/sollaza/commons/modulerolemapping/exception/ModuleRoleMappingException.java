// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.modulerolemapping.exception;

public class ModuleRoleMappingException extends Exception {

	private static final long serialVersionUID = 1L;

	public ModuleRoleMappingException(String message, Exception cause) {
		super(message, cause);
	}
}
