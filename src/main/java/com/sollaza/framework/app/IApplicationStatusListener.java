/*
 * Callbacks ApplicationController invokes per transition; a thrown exception halts the remaining
 * listeners and fails it.
 */
package com.sollaza.framework.app;

import com.sollaza.framework.exception.FrameworkException;

public interface IApplicationStatusListener {
	public void start() throws FrameworkException;
	public void stop() throws FrameworkException;
	public void suspend() throws FrameworkException;
	public void resume() throws FrameworkException;
}
