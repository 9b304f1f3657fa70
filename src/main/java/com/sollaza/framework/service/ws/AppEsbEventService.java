/*
 * Web service that reports which handlers are registered with the event manager and the service
 * manager singletons, each as the toString form of their handler list.
 */
package com.sollaza.framework.service.ws;

import com.sollaza.framework.esb.manager.AppEventManager;
import com.sollaza.framework.esb.manager.ServiceManager;

import javax.jws.WebService;

/**
 * App_EVENT-WebService服务提供。
 * 
 */
@WebService
public class AppEsbEventService {
				
	/**
	 * 获取事件列表
	 * @return
	 */
	public String getEventList() {
		return AppEventManager.instance().getHandlersList().toString();
	}
	
	/**
	 * 获取服务列表
	 * @return
	 */
	public String getServiceList() {
		return ServiceManager.instance().getHandlersList().toString();
	}
	
}
