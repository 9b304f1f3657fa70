/*
 * Hooks Spring's web context startup and shutdown to the framework's loader chain. On startup it
 * lets Spring build the web application context and publishes it through ContextHolder. It then
 * records the webapp root as the application home, prints a banner and runs
 * ApplicationContextEventHandler. On shutdown the handler's listeners run before Spring closes its
 * context.
 */
package com.sollaza.framework.system;

import com.sollaza.commons.context.ContextHolder;
import com.sollaza.framework.app.AppConfiguration;
import com.sollaza.framework.system.loader.ApplicationContextEventHandler;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ContextLoadListener extends ContextLoaderListener {

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		ServletContext context = sce.getServletContext();
		// This must run before ContextHolder is set, because getWebApplicationContext returns the
		// context that super.contextInitialized just created.
		super.contextInitialized(sce);
		ContextHolder.instance().setApplicationContext(WebApplicationContextUtils.getWebApplicationContext(context));
		AppConfiguration.instance().setAppHome(sce.getServletContext().getRealPath("/"));
		StringBuffer sb = new StringBuffer();
		sb.append("************************************************\n");		
		sb.append("**************Application Framwork**************\n");
		sb.append("**************").append(AppConfiguration.instance().getAppHome()).append("**************\n");
		sb.append("**************{Id:'").append(AppConfiguration.instance().getAppId()).append("',Name:'").append(AppConfiguration.instance().getAppName()).append("',Title:'").append(AppConfiguration.instance().getAppTitle()).append("'}**************\n");
		sb.append("************************************************\n");
		System.out.println(sb.toString());
		// Runs last so that listeners can reach beans through ContextHolder; the handler itself is
		// also looked up as a bean from that holder.
		ApplicationContextEventHandler.instance().initialize(context);
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		// Listeners stop while the Spring context is still open; calling super first would close
		// beans they may still use.
		ApplicationContextEventHandler.instance().destroy(sce.getServletContext());
		super.contextDestroyed(sce);
	}
}
