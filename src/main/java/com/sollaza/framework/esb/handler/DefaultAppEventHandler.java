/*
 * Sends application events through an EventService that is either injected by setter or looked up
 * lazily. Outcomes are logged rather than reported, so callers never see a send failure. The key
 * and params are plain configured properties, read by AppEventManager when choosing this handler
 * and listing handlers.
 */
package com.sollaza.framework.esb.handler;

import com.sollaza.commons.context.ContextHolder;
import com.sollaza.commons.log.ActivityResultTypes;
import com.sollaza.commons.log.ILog;
import com.sollaza.commons.log.LogFactory;
import com.sollaza.commons.log.LogTypes;
import com.sollaza.esb.event.Event;
import com.sollaza.esb.event.EventService;

import java.util.List;

/**
 * 缺省应用事件处理器
 * 
 * 
 */
public class DefaultAppEventHandler implements IAppEventHandler{
	
	private ILog logger = LogFactory.instance().getLogger(
			LogTypes.SystemLog, getClass().getName(), getClass());

	// 事件服务
	private EventService eventService;
	
	/** 事件key */
	private String appEventKey;
	
	/** 参数列表 */
	private List<String> params;
	
	public String getAppEventKey() {
		return appEventKey;
	}
	
	public void setAppEventKey(String appEventKey) {
		this.appEventKey = appEventKey;
	}
	
	public List<String> getParams() {
		return params;
	}

	public void setParams(List<String> params) {
		this.params = params;
	}

	/** 
	 * 发送应用事件
	 * 
	 * @param appEvent
	 */
	public void sendAppEvent(Event appEvent) {
		
		// Looked up by bean name "eventService" only when none was set, then kept for later calls.
		if(eventService == null)
			eventService = (EventService)ContextHolder.instance().getBean("eventService");
		
		try{
			eventService.send(appEvent);
			logger.info("sendAppEvent", appEvent.toString(), null,
					"发送应用事件",ActivityResultTypes.Successed, null);
		} catch (Exception e) {
			// Send failures are caught, logged and not rethrown.
			logger.error("sendAppEvent", appEvent.toString(), null,
					"发送应用事件", null);
		}
		
	}

	public EventService getEventService() {
		return eventService;
	}

	public void setEventService(EventService eventService) {
		this.eventService = eventService;
	}
}
