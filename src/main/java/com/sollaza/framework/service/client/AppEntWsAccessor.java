/*
 * Implements the application-entrance reader over the web service. Each method calls one remote
 * operation with its key or id as a string. It then maps the returned JSON object or array onto
 * ApplicationEntrance through JsonObjectTool. Service failures are rethrown as
 * ApplicationEntranceException with the service message. Any other failure, such as a reply of the
 * wrong JSON shape, is rethrown with the fixed text 发生未知错误.
 */
package com.sollaza.framework.service.client;

import com.sollaza.commons.applicationentrance.access.IApplicationEntranceReader;
import com.sollaza.commons.applicationentrance.entity.ApplicationEntrance;
import com.sollaza.commons.applicationentrance.exception.ApplicationEntranceException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mixky.toolkit.JsonObjectTool;

import java.util.List;

/** 
 * 类名: AppEntWsAccessor </br> 
 * 描述: 应用入口配置的Ws访问器 </br> 
 */
public class AppEntWsAccessor extends AbsWsAccessor implements IApplicationEntranceReader{
	
	@Override
	public ApplicationEntrance getApplicationEntrance(String key) throws ApplicationEntranceException{
		ApplicationEntrance app = null;
		try {
			// If the reply has no data member, getRemoteData returns JsonNull and getAsJsonObject
			// throws IllegalStateException, which the generic branch reports as 发生未知错误.
			JsonObject jsonObject = getRemoteData("getApplicationEntranceByKey", key).getAsJsonObject();
			app = (ApplicationEntrance) JsonObjectTool.jsonObject2Object(jsonObject, ApplicationEntrance.class);
		} catch (WsAccessException e) {
			throw new ApplicationEntranceException(e.getMessage(),e);
		}
		catch (Exception e) {
			throw new ApplicationEntranceException("发生未知错误",e);
		}
		return app;
	}

	@Override
	public ApplicationEntrance getApplicationEntrance(long id) throws ApplicationEntranceException {
		ApplicationEntrance app = null;
		try {
			// The numeric id is sent as its decimal string, so 42 goes out as "42".
			JsonObject jsonObject = getRemoteData("getApplicationEntranceById", id+"").getAsJsonObject();
			app = (ApplicationEntrance) JsonObjectTool.jsonObject2Object(jsonObject, ApplicationEntrance.class);
		} catch (WsAccessException e) {
			throw new ApplicationEntranceException(e.getMessage(),e);
		}catch (Exception e) {
			throw new ApplicationEntranceException("发生未知错误",e);
		}
		return app;
	}

	@Override
	public List<ApplicationEntrance> findApplicationEntranceByApp(
			String appKey) throws ApplicationEntranceException {
		List<ApplicationEntrance> dss = null;
		try {
			// The two findApplicationEntranceByApp overloads call different operations: ByAppKey
			// for a string key and ByAppId for a numeric id.
			JsonArray jsonArray = getRemoteData("findApplicationEntranceByAppKey", appKey).getAsJsonArray();
			dss = JsonObjectTool.jsonArray2ObjectListT(jsonArray, ApplicationEntrance.class);
		} catch (WsAccessException e) {
			throw new ApplicationEntranceException(e.getMessage(),e);
		}catch (Exception e) {
			throw new ApplicationEntranceException("发生未知错误",e);
		}
		return dss;
	}

	@Override
	public List<ApplicationEntrance> findApplicationEntranceByApp(
			long appId) throws ApplicationEntranceException {
		List<ApplicationEntrance> dss = null;
		try {
			JsonArray jsonArray = getRemoteData("findApplicationEntranceByAppId", appId+"").getAsJsonArray();
			dss = JsonObjectTool.jsonArray2ObjectListT(jsonArray, ApplicationEntrance.class);
		} catch (WsAccessException e) {
			throw new ApplicationEntranceException(e.getMessage(),e);
		}catch (Exception e) {
			throw new ApplicationEntranceException("发生未知错误",e);
		}
		return dss;
	}

	@Override
	public List<ApplicationEntrance> findApplicationEntrance(String userExps) throws ApplicationEntranceException {
		List<ApplicationEntrance> appEnts = null;
		try {
			// userExps is forwarded unchanged as the only argument. An empty result must still
			// arrive as a JSON array, since a missing data member fails in getAsJsonArray and is
			// reported as 发生未知错误.
			JsonArray jsonArray = getRemoteData("findApplicationEntrance", userExps).getAsJsonArray();
			appEnts = JsonObjectTool.jsonArray2ObjectListT(jsonArray, ApplicationEntrance.class);
		} catch (WsAccessException e) {
			throw new ApplicationEntranceException(e.getMessage(),e);
		}catch (Exception e) {
			throw new ApplicationEntranceException("发生未知错误",e);
		}
		return appEnts;
	}

}
