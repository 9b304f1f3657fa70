/*
 * Runs the framework's startup and shutdown steps as a list of IContextLoadListener objects,
 * called in list order. The shared instance is the Spring bean named
 * ApplicationContextEventHandler when ContextHolder can supply it, and that bean's list comes
 * through setListeners. Otherwise a plain instance is built whose only listener is an
 * ApplicationControlLoader. initialize first registers node, app and server IP values as static
 * context variables, then calls each listener; destroy calls the same listeners on shutdown.
 */
package com.sollaza.framework.system.loader;

import com.sollaza.commons.context.ContextHolder;
import com.sollaza.commons.context.ContextVariableTypes;
import com.sollaza.commons.context.ContextVariablesParser;
import com.sollaza.framework.app.AppConfiguration;
import com.sollaza.util.enviroment.HostUtil;
import com.google.common.collect.Lists;

import java.util.List;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ApplicationContextEventHandler {

	private static ApplicationContextEventHandler singleton;
	private Log logger;
	private List<IContextLoadListener> listeners;
	
	public static ApplicationContextEventHandler instance()
	{
		if (singleton == null)
		{
			try
			{
				// Any exception from the bean lookup is swallowed and leaves singleton null, so
				// the fallback below runs instead.
				singleton = (ApplicationContextEventHandler) ContextHolder.instance().getBean("ApplicationContextEventHandler");				
			}catch(Exception e)
			{
				
			}
			if (singleton == null)
			{
				singleton = new ApplicationContextEventHandler();
				// The fallback gets only ApplicationControlLoader; a DesignObjectLoader runs only
				// if the bean's configured list includes it.
				singleton.listeners.add(new ApplicationControlLoader());
			}
		}
		return singleton;
	}
	
	public ApplicationContextEventHandler()
	{
		logger = LogFactory.getLog(getClass());
		listeners = Lists.newArrayList();
	}
	
	public void initialize(ServletContext context)
	{
		logger.info("*****应用系统开始加载*****");
		// These values are registered before any listener runs, so listeners can already read them
		// through ContextVariablesParser.
		ContextVariablesParser.instance().getStaticVariables().register(ContextVariableTypes.NodeId.toString(), AppConfiguration.instance().getNodeId());
		ContextVariablesParser.instance().getStaticVariables().register(ContextVariableTypes.AppId.toString(), AppConfiguration.instance().getAppId());		
		ContextVariablesParser.instance().getStaticVariables().register(ContextVariableTypes.AppTitle.toString(), AppConfiguration.instance().getAppTitle());
		ContextVariablesParser.instance().getStaticVariables().register(ContextVariableTypes.AppMode.toString(), AppConfiguration.instance().getAppMode().toString());
		ContextVariablesParser.instance().getStaticVariables().register(ContextVariableTypes.ServerIp.toString(), HostUtil.getHostIp());
		
		try
		{
			// The first listener that throws ends the loop and later listeners are skipped. The
			// failure is printed, logged and rethrown, so the container fails the start.
			if (listeners != null && listeners.size() > 0)
			{
				for (int i=0;i< listeners.size();i++)
				{
					listeners.get(i).contextInitialized(context);
				}
			}
			logger.info("*****应用系统加载结束*****");
		}catch(Exception e)
		{
			e.printStackTrace();
			logger.info("*****应用系统加载失败*****");
			throw new IllegalStateException("应用系统加载失败", e);
		}		
	}
	
	/**
	 * Listeners run in registration order. As in initialize, an exception here propagates to the
	 * caller.
	 */
	public void destroy(ServletContext context)
	{
		if (listeners != null && listeners.size() > 0)
		{
			for (int i=0;i< listeners.size();i++)
			{
				listeners.get(i).contextDestroyed(context);
			}
		}
	}
	
	/**
	 * Replaces the whole list rather than adding to it; a null list makes initialize and destroy
	 * skip every listener.
	 */
	public void setListeners(List<IContextLoadListener> listeners) {
		this.listeners = listeners;
	}
}
