/*
 * Singleton taken from the context as bean "appEventManager", holding the configured application
 * event handlers. Sending an event first stamps it with this application's id, then picks a
 * handler by the event key. If no handler matches, it throws. It can also list handlers as JSON
 * for display.
 */
package com.sollaza.framework.esb.manager;

import com.sollaza.commons.context.ContextHolder;
import com.sollaza.esb.event.Event;
import com.sollaza.framework.app.AppConfiguration;
import com.sollaza.framework.esb.handler.IAppEventHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class AppEventManager {
	
	/** 应用事件处理器列表 */
	private List<IAppEventHandler> handlers;

	/** 单实例对象 */
	private static AppEventManager singleton;

	/**
	 * 单实例初始化
	 * 
	 * @return
	 */
	public static AppEventManager instance() {

		// Fetched on first call and cached in the static field; the bean must have had setHandlers
		// called before lookups.
		if (singleton == null)
			singleton = (AppEventManager) ContextHolder.instance()
					.getBean("appEventManager");

		return singleton;
	}

	/**
	 * 根据应用事件key，获取应用事件处理器
	 * 
	 * @param appEventKey
	 */
	public IAppEventHandler getHandlerByAppEventKey(String appEventKey) {

		// Linear scan where the first matching handler wins, so a later handler with a duplicate
		// key is never used.
		for (IAppEventHandler handler : handlers) {
			if (appEventKey.equals(handler.getAppEventKey()))
				return handler;
		}

		return null;
	}

	/**
	 * 发送应用事件
	 * 
	 * 从事件中获取应用事件key，并获取相应的应用事件处理器来处理应用事件
	 * 
	 * @param appEvent
	 */
	public void sendAppEvent(Event appEvent) {
		
		// The app id is set before lookup so the chosen handler sends an event already carrying
		// it.
		appEvent.setAppKey(AppConfiguration.instance().getAppId());

		// 获取事件key
		String appEventKey = appEvent.getEventKey();

		// 获取相应的应用事件处理器
		IAppEventHandler handler = getHandlerByAppEventKey(appEventKey);
		// An unknown key is reported to the caller, unlike send failures inside
		// DefaultAppEventHandler, which are only logged.
		if (handler == null)
			throw new IllegalArgumentException("未配置应用事件处理器：" + appEventKey);

		handler.sendAppEvent(appEvent);
	}

	public void setHandlers(List<IAppEventHandler> handlers) {
		this.handlers = handlers;
	}

	public List<IAppEventHandler> getHandlers() {
		return handlers;
	}
	
	/**
	 * 获取事件处理器列表 
	 * 
	 * @return
	 */
	
	public JsonArray getHandlersList() {
		List<IAppEventHandler> list = getHandlers();
		JsonArray datas = new JsonArray();
		// A null or empty handler list yields an empty JsonArray.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				IAppEventHandler appEvent = list.get(i);
				JsonObject temp = new JsonObject();
				temp.addProperty("appEventKey", appEvent.getAppEventKey());
				List<String> params = appEvent.getParams();
				String result = "";
				// Params are joined with a trailing separator, so ["a","b"] becomes "a;b;" and an
				// empty list gives "".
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
