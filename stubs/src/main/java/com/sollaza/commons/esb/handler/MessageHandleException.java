// Stand-in for an outside library (sollaza commons esb): only the members this project calls.
package com.sollaza.commons.esb.handler;

public class MessageHandleException extends Exception {

	private static final long serialVersionUID = 1L;
}
