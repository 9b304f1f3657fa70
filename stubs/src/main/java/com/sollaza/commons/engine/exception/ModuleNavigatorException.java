// Stand-in for an outside library: the platform engine (com.sollaza.commons.engine), small and only what this project calls.
package com.sollaza.commons.engine.exception;

public class ModuleNavigatorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ModuleNavigatorException(String message) {
		super(message);
	}
}
