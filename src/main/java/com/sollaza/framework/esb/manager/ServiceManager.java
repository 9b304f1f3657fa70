/*
 * Singleton taken from the context as bean "serviceManager", holding the configured service
 * handlers. For each event it dispatches, it finds the handler whose service key equals the event
 * key and calls handleService on it. If none matches, it throws. It can also list handlers as JSON
 * for display.
 */
package com.sollaza.framework.esb.manager;

import com.sollaza.commons.context.ContextHolder;
import com.sollaza.esb.event.Event;
import com.sollaza.framework.esb.handler.IServiceHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 服务管理器
 * 
 * 
 */
public class ServiceManager {
	
	/** 服务处理器列表 */
	private List<IServiceHandler> handlers;

	/** 单实例对象 */
	private static ServiceManager singleton;

	/**
	 * 单实例初始化
	 * 
	 * @return
	 */
	public static ServiceManager instance() {

		if (singleton == null)
			singleton = (ServiceManager) ContextHolder.instance()
					.getBean("serviceManager");

		return singleton;
	}

	/**
	 * 获取对应业务类型的业务处理器
	 * 
	 * @param serviceKey
	 */
	public IServiceHandler getHandlerByServiceKey(String serviceKey) {

		// First match wins, so order in the configured list decides between duplicate keys.
		for (IServiceHandler handler : handlers) {
			if (serviceKey.equals(handler.getServiceKey()))
				return handler;
		}

		return null;
	}

	/**
	 * 处理服务
	 * 
	 * @param service
	 */
	public void doService(Event service) {

		// 获取业务请求类型
		String serviceKey = service.getEventKey();

		IServiceHandler handler = getHandlerByServiceKey(serviceKey);
		// A missing handler propagates as IllegalArgumentException through ServiceDispatcher to
		// whoever dispatched the event.
		if (handler == null)
			throw new IllegalArgumentException("未配置服务处理器：" + serviceKey);

		handler.handleService(service);
	}

	public List<IServiceHandler> getHandlers() {
		return handlers;
	}

	public void setHandlers(List<IServiceHandler> handlers) {
		this.handlers = handlers;
	}
	
	
	public JsonArray getHandlersList() {
		List<IServiceHandler> list = getHandlers();
		JsonArray datas = new JsonArray();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				IServiceHandler appService = list.get(i);
				JsonObject temp = new JsonObject();
				// The service key is written under "appEventKey", giving the same JSON shape as
				// AppEventManager's list.
				temp.addProperty("appEventKey", appService.getServiceKey());
				List<String> params = appService.getParams();
				String result = "";
				// Same join as in AppEventManager: ["a","b"] becomes "a;b;".
				for(int j =0; j< params.size();j++){
					result += (params.get(j)+";");
				}

				temp.addProperty("params", result);
				datas.add(temp);
			}
		}
		return datas;
	}

}
