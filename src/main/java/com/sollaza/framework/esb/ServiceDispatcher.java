/*
 * Passes each dispatched event to the ServiceManager singleton, which finds a handler by event
 * key.
 */
package com.sollaza.framework.esb;

import com.sollaza.esb.event.Event;
import com.sollaza.esb.event.IEventDispatcher;
import com.sollaza.framework.esb.manager.ServiceManager;

/**
 * 服务事件分发器
 * 
 */
public class ServiceDispatcher implements IEventDispatcher{

	public void dispatch(Event service) {
		ServiceManager.instance().doService(service);
	}
	
}
