/*
 * Web service for clearing cached data: both operations delegate to a CacheDataControlImp created
 * with the service and return a JSON string with success, or the failure message.
 */
package com.sollaza.framework.service.ws;

import com.sollaza.framework.service.ws.imp.CacheDataControlImp;
import com.google.gson.JsonObject;

import javax.jws.WebService;

/**
 * 缓存数据操作-WebService服务提供。
 * 
 */
@WebService
public class CacheDataService {
	
	/**
	 * Set once at construction; unlike the other control services, this one has no setter to
	 * replace it.
	 */
	private ICacheDataControl cacheControl = new CacheDataControlImp();
	
	/**
	 * 清除所有缓存
	 * @return
	 */
	public String clearAll() {
		JsonObject result = new JsonObject();
		try {
			cacheControl.clearAll();
			result.addProperty("success", true);
		} catch (Exception e) {
			result.addProperty("success", false);
			result.addProperty("message", e.getMessage());			
		}
		return result.toString();
	}
	
	/**
	 * 清除指定数据
	 * @param elementId
	 * @return
	 */
	public String remove(String elementId) {
		JsonObject result = new JsonObject();
		try {
			// elementId is forwarded exactly as received from the web call.
			cacheControl.remove(elementId);
			result.addProperty("success", true);
		} catch (Exception e) {
			result.addProperty("success", false);
			result.addProperty("message", e.getMessage());			
		}
		return result.toString();
	}			

}
