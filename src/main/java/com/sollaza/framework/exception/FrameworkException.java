package com.sollaza.framework.exception;

/**
 * 框架异常类
 *
 */
public class FrameworkException extends Exception {
	/**
	 * 序列化标识
	 */
	private static final long serialVersionUID = -8433620362265051733L;
	/**
	 * 原异常
	 */
	private Exception originalE;

	/**
	 * 功能描述：构造函数
	 * @param message
	 */
	public FrameworkException(String message) {
		super(message);
	}

	/**
	 * 功能描述：构造函数
	 * @param message
	 * @param e
	 */
	public FrameworkException(String message, Exception e) {
		super(message, e);
		// Kept alongside the cause passed to super; only this constructor sets it, so exceptions
		// built from a message alone have none.
		this.originalE = e;
	}

	/**
	 * 功能描述：打印原异常堆栈
	 */
	public void printStack(){
		// Prints nothing when no original exception was given, which is always the case for
		// forNotConfiguredProperly and forIllegalAppStatus.
		if(this.originalE != null){
			this.originalE.printStackTrace();
		}
	}

	/**
	 * 功能描述：静态构造函数
	 * @param message 异常信息
	 * @return FrameworkException
	 */
	public static FrameworkException forNotConfiguredProperly(String message) {
		return new FrameworkException(message);
	}

	/**
	 * 功能描述：静态构造函数
	 * @param message 异常信息
	 * @return FrameworkException
	 */
	public static FrameworkException forIllegalAppStatus(String message) {
		return new FrameworkException(message);
	}

	/**
	 * 功能描述：静态构造函数
	 * @param message 异常信息
	 * @param e 原异常
	 * @return FrameworkException
	 */
	public static FrameworkException forEngineStartFailed(String message, Exception e) {
		return new FrameworkException(message, e);
	}
	
	/**
	 * 功能描述：
	 * 	静态构造函数
	 * @param message 异常信息
	 * @param e 异常
	 * @return FrameworkException
	 */
	public static FrameworkException forWsInvokeException(String message, Exception e){
		return new FrameworkException(message,e);
	}
}
