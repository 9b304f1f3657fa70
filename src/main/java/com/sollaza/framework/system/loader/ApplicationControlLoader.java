/*
 * Listener that ties the application controller to the servlet context. It starts the controller
 * on load only when auto-start is enabled, and always tries to stop it on unload.
 */
package com.sollaza.framework.system.loader;

import com.sollaza.framework.app.ApplicationController;
import com.sollaza.framework.exception.FrameworkException;

import javax.servlet.ServletContext;

public class ApplicationControlLoader implements IContextLoadListener {

	@Override
	public void contextInitialized(ServletContext context) {
		if (ApplicationController.instance().isAutoStart())
		{
			try
			{
				ApplicationController.instance().start();
			}catch(FrameworkException e)
			{
				// A start failure is only printed, so the handler's initialize still completes and
				// any later listeners still run.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void contextDestroyed(ServletContext context) {
		try
		{
			ApplicationController.instance().stop();
		}catch(FrameworkException e)
		{
			e.printStackTrace();
		}
	}

}
