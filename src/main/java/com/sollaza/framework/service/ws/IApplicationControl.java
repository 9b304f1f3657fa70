/*
 * Lifecycle contract for the application that ApplicationControlService delegates to: four
 * state-changing calls and a status query, each able to fail with FrameworkException.
 */
package com.sollaza.framework.service.ws;

import com.sollaza.framework.exception.FrameworkException;

public interface IApplicationControl {
	void start() throws FrameworkException;
	
	void stop() throws FrameworkException;
	
	void suspend() throws FrameworkException;
	
	void resume() throws FrameworkException;
	
	String getAppStatus() throws FrameworkException;
}
