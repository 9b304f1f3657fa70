// Stand-in for an outside library (com.sollaza.commons.log): a logger writing rows to its log table.
package com.sollaza.commons.log;

import javax.servlet.http.HttpServletRequest;

public interface ILog {

	/** operation, its object, data (e.g. a status), message, result, and the request (address, user) or null. */
	void info(String operation, String object, String data, String message, ActivityResultTypes result, HttpServletRequest request);

	void warning(String operation, String object, String data, String message, ActivityResultTypes result, HttpServletRequest request);

	/** An error row; its result is Failed. */
	void error(String operation, String object, String data, String message, HttpServletRequest request);
}
