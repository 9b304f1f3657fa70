/*
 * Listener that loads all design objects through DesignObjectFactory when the servlet context
 * starts; on shutdown it only logs.
 */
package com.sollaza.framework.system.loader;

import com.sollaza.commons.design.DesignObjectFactory;
import com.sollaza.commons.design.exception.DesignObjectException;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DesignObjectLoader implements IContextLoadListener {

	private static DesignObjectLoader singleton;
	private Log logger;
	
	public static DesignObjectLoader instance()
	{
		if (singleton == null)
			singleton = new DesignObjectLoader();
		return singleton;
	}
	
	public DesignObjectLoader()
	{
		logger = LogFactory.getLog(getClass());
	}
	
	@Override
	public void contextInitialized(ServletContext context) {
		logger.info("开始加载设计对象");
		try
		{
			DesignObjectFactory.instance().initialize();
		}catch(DesignObjectException e)
		{
			// The checked exception is turned into an unchecked one so it can pass through the
			// listener interface, and the handler then aborts startup. Only the message is carried
			// over, not the cause.
			throw new IllegalStateException("设计对象加载异常："+e.getMessage());
		}
	}

	@Override
	public void contextDestroyed(ServletContext context) {
		logger.info("开始卸载设计设计对象");
	}

}
