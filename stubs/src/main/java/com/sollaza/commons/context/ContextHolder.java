// Stand-in for an outside library (sollaza commons): only the members this project calls.
package com.sollaza.commons.context;

import javax.servlet.ServletContext;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.WebApplicationContext;

/**
 * Holds the Spring context of the running web app: beans by name and the app's real paths.
 */
public class ContextHolder {

	private static final ContextHolder singleton = new ContextHolder();

	private volatile ApplicationContext applicationContext;

	public static ContextHolder instance() {
		return singleton;
	}

	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	public Object getBean(String name) {
		if (applicationContext == null)
			throw new IllegalStateException("No application context is set, bean [" + name + "] is unavailable");
		return applicationContext.getBean(name);
	}

	/**
	 * The path inside the web app as a file path; the path as given when there is no servlet context.
	 */
	public String getRealPath(String path) {
		if (applicationContext instanceof WebApplicationContext) {
			ServletContext sc = ((WebApplicationContext) applicationContext).getServletContext();
			String real = sc == null ? null : sc.getRealPath(path);
			if (real != null)
				return real;
		}
		return path;
	}
}
