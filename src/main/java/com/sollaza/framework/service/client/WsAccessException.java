/*
 * Exception for failures in calling a remote web service, with static factories that each build a
 * fixed message for one kind of failure. Some factories attach the causing exception while others
 * copy only its message text.
 */
package com.sollaza.framework.service.client;

import com.sollaza.commons.exception.AscException;

/**
 * WebService访问异常。
 */
public class WsAccessException extends AscException {

	private static final long serialVersionUID = 1L;
	
	public WsAccessException(String message) {
		super(message);
	}

	public WsAccessException(String message, Exception e) {
		super(message, e);
	}
	
	/**
	 * 为返回数据类型不匹配（期望类型是String）创建异常。
	 * @param returnType
	 * @return
	 */
	public static WsAccessException forReturnTypeDismatch(Class<?> returnType) {
		return new WsAccessException("返回数据类型不匹配（期望类型是String）");
	}
	
	/**
	 * 为返回数据格式无法识别创建异常。
	 * @return
	 */
	public static WsAccessException forReturnDataNotCorrect() {
		return new WsAccessException("返回数据格式无法识别");
	}
	
	/**
	 * 为WebService访问失败创建异常。
	 * @param message
	 * @param e
	 * @return
	 */
	public static WsAccessException forWebserviceAccessFailed(String message, Exception e) {
		// Prefixes the caller's message and keeps e as the cause.
		return new WsAccessException("WebService访问失败," + message, e);
	}
	
	/**
	 * 为WebService服务端异常创建异常。
	 * @param message
	 * @return
	 */
	public static WsAccessException forRemoteException(String message) {
		// No cause is attached; only the server's message text is carried.
		return new WsAccessException("WebService服务端异常," + message);
	}
	
	/**
	 * 为WebService远程调用失败创建异常。
	 * @param method
	 * @param e
	 * @return
	 */
	public static WsAccessException forRemoteInvokeException(String method, Exception e) {
		// Folds the method name and the cause's message into the text, but does not attach e as
		// the cause, so its stack trace is not carried.
		return new WsAccessException("WebService远程调用[" + method + "]失败," + e.getMessage());
	}
	
}
