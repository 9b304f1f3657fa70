/*
 * Exposes application lifecycle control as the IApplicationControl service by forwarding each call
 * to the shared ApplicationController instance. Start, stop, suspend, resume and status queries
 * therefore act on the same controller that the context loader starts and stops.
 */
package com.sollaza.framework.service.ws.imp;

import com.sollaza.framework.app.ApplicationController;
import com.sollaza.framework.exception.FrameworkException;
import com.sollaza.framework.service.ws.IApplicationControl;

public class ApplicationControlImp implements IApplicationControl{

	@Override
	public void start() throws FrameworkException {
		ApplicationController.instance().start();
	}

	@Override
	public void stop() throws FrameworkException {
		ApplicationController.instance().stop();
	}

	@Override
	public void suspend() throws FrameworkException {
		ApplicationController.instance().suspend();
	}

	@Override
	public void resume() throws FrameworkException {
		ApplicationController.instance().resume();
	}


	@Override
	public String getAppStatus() throws FrameworkException {
		// The status object is handed back as its toString form, not as the object itself.
		return ApplicationController.instance().getAppStatus().toString();
	}

}
