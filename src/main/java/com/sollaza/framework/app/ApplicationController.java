/*
 * Tracks one application's lifecycle status and passes start, stop, suspend and resume on to
 * registered listeners. Each transition method is synchronized, rejects the statuses it cannot
 * leave from, prints a banner, calls the same method on every listener in map iteration order,
 * then sets the new status and logs the result. A listener's exception stops the loop and is
 * rethrown wrapped in FrameworkException. instance() prefers the context bean and falls back to a
 * plain new controller.
 */
package com.sollaza.framework.app;

import com.sollaza.commons.context.ContextHolder;
import com.sollaza.commons.log.ActivityResultTypes;
import com.sollaza.commons.log.ILog;
import com.sollaza.commons.log.LogFactory;
import com.sollaza.commons.log.LogTypes;
import com.sollaza.framework.exception.FrameworkException;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Map;

/**
 * 该类用于维护一个应用程序的全局状态。
 * 通过ApplicationController，应用程序可以获取当前状态、启动时间等信息
 * 通过ApplicationController，可以完成应用程序的挂起、恢复、启动、停止等操作。
 * 
 * 子系统应该实现一个IApplicationStatusListener接口，并加入到队列。
 * 当应用程序状态发生变化时，应用程序控制器将给这些实现均发出通知。
 * @see IApplicationStatusListener
 */
public class ApplicationController {
	private static ApplicationController singleton;
	
	public static ApplicationController instance()
	{
		if(singleton==null){
			// Lookup failures are swallowed so that a controller exists even when no context or
			// bean is available.
			try{
				singleton=(ApplicationController)ContextHolder.instance().getBean("ApplicationController");
			}catch(Exception ex){
			}
			if(singleton==null){
				singleton=new ApplicationController();
			}
		}
		return singleton;
	}
	/**
	 * Every transition method accepts Unknown, so any of them may be the first call.
	 */
	private ApplicationStatus appStatus=ApplicationStatus.Unknown;
	private Date startTime;
	/**
	 * Replaced wholesale by setListeners; a HashMap gives no defined order, so listeners must not
	 * rely on being called before or after one another.
	 */
	private Map<String,IApplicationStatusListener> listeners=Maps.newHashMap();
	private boolean autoStart;
	private ILog logger=LogFactory.instance().getLogger(LogTypes.SystemLog,"ApplicationController", getClass());
	
	/**
	 * Allowed only from Unknown or Stopped; Loading, Running and Suspended are rejected before any
	 * listener is touched.
	 */
	public synchronized void start() throws FrameworkException {
		if(this.appStatus==ApplicationStatus.Loading)
			throw FrameworkException.forIllegalAppStatus("应用系统正在启动");
		else if(this.appStatus==ApplicationStatus.Running)
			throw FrameworkException.forIllegalAppStatus("应用系统已启动");
		else if(this.appStatus==ApplicationStatus.Suspended)
			throw FrameworkException.forIllegalAppStatus("应用系统已挂起");
		synchronized(appStatus){
			
			StringBuffer sb=new StringBuffer();
			sb.append("************************************************\n");
			sb.append(">>>>>>>>>>>Starting Application[")
				.append(AppConfiguration.instance().getAppId())
				.append("]\n");
			System.out.println(sb.toString());
			// Loading is visible through getAppStatus while listeners start, since that getter
			// does not take the lock.
			this.appStatus=ApplicationStatus.Loading;
			
			try{
				// startup all listeners
				if(listeners!=null && listeners.size()>0){
					// If one listener throws, the rest are not started and those already started
					// are left running.
					for(Map.Entry<String, IApplicationStatusListener> entry: listeners.entrySet()){
						entry.getValue().start();
					}
				}
				this.appStatus=ApplicationStatus.Running;
				// Set only on a successful start; resume keeps the earlier time.
				this.startTime=new Date();
				
				sb=new StringBuffer();
				sb.append(">>>>>>>>>>>Application[")
					.append(AppConfiguration.instance().getAppId())
					.append("] Started!\n");
				sb.append("************************************************\n");
				System.out.println(sb.toString());
				logger.info("start", null, appStatus.toString(), null, ActivityResultTypes.Successed, null);
			}catch(Exception e){
				e.printStackTrace();
				// Resetting to Unknown lets start be called again after a failure.
				this.appStatus=ApplicationStatus.Unknown;
				// The cause's text is logged when present, as it usually carries the listener's
				// own error rather than a wrapper.
				logger.warning("start", null,appStatus.toString(), e.getCause()!=null?e.getCause().toString():e.toString(), ActivityResultTypes.Failed, null);
				throw  FrameworkException.forEngineStartFailed(e.getMessage(),e);
			}
		}
		
	}
	/**
	 * Allowed from Unknown, Running or Suspended; a stop in progress cannot be seen because stop
	 * never sets Loading.
	 */
	public synchronized void stop() throws FrameworkException{
		if(this.appStatus==ApplicationStatus.Loading)
			throw FrameworkException.forIllegalAppStatus("应用系统正在启动");
		else if(this.appStatus==ApplicationStatus.Stopped)
			throw FrameworkException.forIllegalAppStatus("应用系统已停止");
		synchronized(appStatus){
			StringBuffer sb=new StringBuffer();
			sb.append("************************************************\n");
			sb.append(">>>>>>>>>>>Stopping Application[")
				.append(AppConfiguration.instance().getAppId())
				.append("]\n");
			System.out.println(sb.toString());
			try{
				// stop all listeners
				if(listeners!=null && listeners.size()>0){
					for(Map.Entry<String, IApplicationStatusListener> entry: listeners.entrySet()){
						entry.getValue().stop();
					}
				}
				// Stopped is set only after every listener has stopped; a failure partway leaves
				// earlier listeners stopped but the status unchanged.
				this.appStatus=ApplicationStatus.Stopped;
				sb=new StringBuffer();
				sb.append(">>>>>>>>>>>Application[")
					.append(AppConfiguration.instance().getAppId())
					.append("] Stopped!\n");
				sb.append("************************************************\n");
				System.out.println(sb.toString());
				logger.warning("stop", null, appStatus.toString(), null, ActivityResultTypes.Successed, null);
			}catch(Exception e){
				// The failure is logged and rethrown; the status stays as it was before stop.
				logger.warning("stop", null, appStatus.toString(), e.toString(), ActivityResultTypes.Failed, null);
				throw new FrameworkException(e.getMessage(), e);
			}
		}
 	}
	/**
	 * Allowed only from Unknown or Running.
	 */
	public synchronized void suspend() throws FrameworkException{
		if(this.appStatus==ApplicationStatus.Loading)
			throw FrameworkException.forIllegalAppStatus("应用系统正在启动");
		else if(this.appStatus==ApplicationStatus.Stopped)
			throw FrameworkException.forIllegalAppStatus("应用系统已停止");
		if(this.appStatus==ApplicationStatus.Suspended)
			throw FrameworkException.forIllegalAppStatus("应用系统已被挂起，无法重复执行");
		synchronized(appStatus){
			
			StringBuffer sb=new StringBuffer();
			sb.append("************************************************\n");
			sb.append(">>>>>>>>>>>Suspending Application[")
				.append(AppConfiguration.instance().getAppId())
				.append("]\n");
			System.out.println(sb.toString());
			try{
				// suspend all listeners
				if(listeners!=null && listeners.size()>0){
					for(Map.Entry<String, IApplicationStatusListener> entry: listeners.entrySet()){
						entry.getValue().suspend();
					}
				}
				// Suspended is set only after all listeners suspended, so a failure partway leaves
				// the status as it was.
				this.appStatus=ApplicationStatus.Suspended;
				sb=new StringBuffer();
				sb.append(">>>>>>>>>>>Application[")
					.append(AppConfiguration.instance().getAppId())
					.append("] Suspended!\n");
				sb.append("************************************************\n");
				System.out.println(sb.toString());
				logger.warning("suspend", null, appStatus.toString(), null, ActivityResultTypes.Successed, null);
			}catch(Exception e){
				// The failure is logged and rethrown; the status is left unchanged.
				logger.warning("suspend", null, appStatus.toString(), e.toString(), ActivityResultTypes.Failed, null);
				throw new FrameworkException(e.getMessage(), e);
			}
		}
	}
	/**
	 * Allowed only from Unknown or Suspended.
	 */
	public synchronized void resume() throws FrameworkException{
		if(this.appStatus==ApplicationStatus.Loading)
			throw FrameworkException.forIllegalAppStatus("应用系统正在启动");
		else if(this.appStatus==ApplicationStatus.Running)
			throw FrameworkException.forIllegalAppStatus("应用系统已启动");
		else if(this.appStatus==ApplicationStatus.Stopped)
			throw FrameworkException.forIllegalAppStatus("应用系统已停止");
		synchronized(appStatus){
			
			StringBuffer sb=new StringBuffer();
			sb.append("************************************************\n");
			sb.append(">>>>>>>>>>>Resuming Application[")
				.append(AppConfiguration.instance().getAppId())
				.append("]\n");
			System.out.println(sb.toString());
			// Loading blocks other transitions' checks from seeing a stale Suspended while
			// listeners resume.
			this.appStatus=ApplicationStatus.Loading;
			try {
				// resume all listeners
				if (listeners != null && listeners.size() > 0) {
					for (Map.Entry<String, IApplicationStatusListener> entry : listeners.entrySet()) {
						entry.getValue().resume();
					}
				}
				this.appStatus = ApplicationStatus.Running;
				sb=new StringBuffer();
				sb.append(">>>>>>>>>>>Application[")
					.append(AppConfiguration.instance().getAppId())
					.append("] Resumed!\n");
				sb.append("************************************************\n");
				System.out.println(sb.toString());
				logger.warning("resume", null, appStatus.toString(), null, ActivityResultTypes.Successed, null);
			}catch(Exception e) {
				// A failed resume leaves the status Stopped, from which only start is allowed.
				// Listeners that had already resumed are not suspended again. The failure is
				// rethrown.
				this.appStatus=ApplicationStatus.Stopped;
				logger.warning("resume", null, appStatus.toString(), e.toString(), ActivityResultTypes.Failed, null);
				throw new FrameworkException(e.getMessage(), e);
			}
		}
	}
	public String getAppRoot() {
		return null;
	}
	/**
	 * Null until the first successful start.
	 */
	public Date getStartTime() {
		return startTime;
	}
	/**
	 * Not synchronized, so it can be read during a transition and may show Loading.
	 */
	public ApplicationStatus getAppStatus() {
		return appStatus;
	}
	/**
	 * A null or empty map is accepted; each transition then changes status without calling
	 * anything.
	 */
	public void setListeners(Map<String, IApplicationStatusListener> listeners) {
		this.listeners = listeners;
	}
	public boolean isAutoStart() {
		return autoStart;
	}
	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}
	
	
}
