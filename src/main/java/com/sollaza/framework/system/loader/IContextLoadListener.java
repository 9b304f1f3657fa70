/*
 * Contract for the steps ApplicationContextEventHandler runs, in order, when the servlet context
 * starts and stops.
 */
package com.sollaza.framework.system.loader;

import javax.servlet.ServletContext;

public interface IContextLoadListener {

	public void contextInitialized(ServletContext context);
	
	public void contextDestroyed(ServletContext context);
}
