/*
 * Implements the application configuration reader by calling named operations on the web service.
 * Applications, instances, databases, data sources, their mappings and sync settings are fetched
 * by key or numeric id, with ids sent as decimal strings. Replies are mapped onto the matching
 * entity or list with JsonObjectTool, except the instance count, which is read as a number. Remote
 * failures are rethrown as ApplicationException with the service message. Other failures,
 * including a reply of the wrong JSON shape, are rethrown with the fixed text 发生未知错误.
 */
package com.sollaza.framework.service.client;

import com.sollaza.commons.application.access.IApplicationReader;
import com.sollaza.commons.application.entity.Application;
import com.sollaza.commons.application.entity.ApplicationInstance;
import com.sollaza.commons.application.entity.Database;
import com.sollaza.commons.application.entity.Databasessync;
import com.sollaza.commons.application.entity.DatabasessyncTable;
import com.sollaza.commons.application.entity.Datasource;
import com.sollaza.commons.application.entity.Datasourcemapping;
import com.sollaza.commons.application.exception.ApplicationException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mixky.toolkit.JsonObjectTool;

import java.util.List;

/** 
 * 类名: ApplicationWsAccessor </br> 
 * 描述: 应用配置WebService访问器 
 */
public class ApplicationWsAccessor extends AbsWsAccessor implements IApplicationReader {
	
	@Override
	public Application getApplicationByKey(String key) throws ApplicationException {
		Application app = null;
		
		try {
			JsonObject jsonObject = getRemoteData("getApplicationByKey", key).getAsJsonObject();
			
			app = (Application) JsonObjectTool.jsonObject2Object(jsonObject, Application.class);
		} catch (WsAccessException e) {
			// Caught before the generic branch so the service's own message reaches the caller
			// unchanged; the generic branch then sees only errors from reading or mapping the
			// reply.
			throw new ApplicationException(e.getMessage(),e);
		} catch (Exception e) {
			throw new ApplicationException("发生未知错误",e);
		}
		
		return app;
	}

	@Override
	public Application getApplicationById(long id) throws ApplicationException {
		Application app = null;
		
		try {
			// A reply without data arrives as JsonNull, and getAsJsonObject on it throws, so an
			// unknown id surfaces as 发生未知错误 rather than a null result.
			JsonObject jsonObject = getRemoteData("getApplicationById", id+"").getAsJsonObject();
			
			app = (Application) JsonObjectTool.jsonObject2Object(jsonObject, Application.class);
		} catch (WsAccessException e) {
			throw new ApplicationException(e.getMessage(),e);
		} catch (Exception e) {
			throw new ApplicationException("发生未知错误",e);
		}
		
		return app;
	}

	@Override
	public List<Application> findApplication() throws ApplicationException {
		List<Application> apps = null;
		
		try {
			// findApplication passes no strings, so the operation is invoked with an empty
			// argument array.
			JsonArray jsonArray = getRemoteData("findApplication").getAsJsonArray();
			
			apps = JsonObjectTool.jsonArray2ObjectListT(jsonArray, Application.class);
		} catch (WsAccessException e) {
			throw new ApplicationException(e.getMessage(),e);
		}
		catch (Exception e) {
			throw new ApplicationException("发生未知错误",e);
		}
		
		return apps;
	}
	
	@Override
	public long getApplicationInstanceCount(long applicationId) throws ApplicationException {
		long count = 0;
		
		try {
			// The count comes back as a bare JSON number in data and is read with getAsLong. A
			// reply without data yields JsonNull, whose getAsLong throws and is reported as
			// 发生未知错误.
			count = getRemoteData("getAppInsCount", applicationId+"").getAsLong();
		} catch (WsAccessException e) {
			throw new ApplicationException(e.getMessage(),e);
		}
		catch (Exception e) {
			throw new ApplicationException("发生未知错误",e);
		}
		
		return count;
	}

	@Override
	public ApplicationInstance getApplicationInstance(String key) throws ApplicationException {
		ApplicationInstance appIns = null;
		
		try {
			// Instance lookups use the short operation names getAppInsByKey and getAppInsById,
			// unlike the application lookups.
			JsonObject jsonObject = getRemoteData("getAppInsByKey", key).getAsJsonObject();
			
			appIns = (ApplicationInstance) JsonObjectTool.jsonObject2Object(jsonObject, ApplicationInstance.class);
		} catch (WsAccessException e) {
			throw new ApplicationException(e.getMessage(),e);
		}
		catch (Exception e) {
			throw new ApplicationException("发生未知错误",e);
		}
		
		return appIns;
	}

	@Override
	public ApplicationInstance getApplicationInstance(long id) throws ApplicationException {
		ApplicationInstance appIns = null;
		
		try {
			JsonObject jsonObject = getRemoteData("getAppInsById", id+"").getAsJsonObject();
			
			appIns = (ApplicationInstance) JsonObjectTool.jsonObject2Object(jsonObject, ApplicationInstance.class);
		} catch (WsAccessException e) {
			throw new ApplicationException(e.getMessage(),e);
		}
		catch (Exception e) {
			throw new ApplicationException("发生未知错误",e);
		}
		
		return appIns;
	}

	@Override
	public List<ApplicationInstance> findApplicationInstance(long applicationId) throws ApplicationException {
		List<ApplicationInstance> appIns = null;
		
		try {
			// All instances of one application come back as a JSON array; a missing data member
			// fails in getAsJsonArray rather than giving an empty list.
			JsonArray jsonArray = getRemoteData("findAppInsesByAppId", applicationId+"").getAsJsonArray();
			
			appIns = JsonObjectTool.jsonArray2ObjectListT(jsonArray, ApplicationInstance.class);
		} catch (WsAccessException e) {
			throw new ApplicationException(e.getMessage(),e);
		}
		catch (Exception e) {
			throw new ApplicationException("发生未知错误",e);
		}
		
		return appIns;
	}

	@Override
	public Database getDatabaseById(long id) throws ApplicationException {
		Database db = null;
		
		try {
			JsonObject jsonObject = getRemoteData("getDatabaseById", id+"").getAsJsonObject();
			
			db = (Database) JsonObjectTool.jsonObject2Object(jsonObject, Database.class);
		} catch (WsAccessException e) {
			throw new ApplicationException(e.getMessage(),e);
		}
		catch (Exception e) {
			throw new ApplicationException("发生未知错误",e);
		}
		
		return db;
	}

	@Override
	public List<Database> getDatabaseList(String location) throws ApplicationException {
		
		List<Database> dbList = null;
		try {
			// The location string is passed unchanged to the getDataBaseList operation, whose name
			// differs in letter case from getDatabaseById.
			JsonArray jsonArray = getRemoteData("getDataBaseList", location ).getAsJsonArray();
			dbList = JsonObjectTool.jsonArray2ObjectListT(jsonArray, Database.class);
		} catch (WsAccessException e) {
			throw new ApplicationException(e.getMessage(),e);
		}
		catch (Exception e) {
			throw new ApplicationException("发生未知错误",e);
		}
		return dbList;
	}
	
	
	@Override
	public Datasource getDatasourceByKey(String key) throws ApplicationException {
		Datasource ds = null;
		try {
			JsonObject jsonObject = getRemoteData("getDatasourceByKey", key ).getAsJsonObject();
			ds = (Datasource) JsonObjectTool.jsonObject2Object(jsonObject, Datasource.class);
		} catch (WsAccessException e) {
			throw new ApplicationException(e.getMessage(),e);
		}
		catch (Exception e) {
			throw new ApplicationException("发生未知错误",e);
		}
		
		return ds;
	}

	@Override
	public Datasourcemapping getDatasourcemapping(long dsId, long dbId) throws ApplicationException {
		Datasourcemapping dsm = null;
		try {
			// Two arguments are sent in this order, data source id then database id; with dsId 3
			// and dbId 5 the operation receives "3" and "5".
			JsonObject jsonObject = getRemoteData("getDatasourcemapping", dsId+"",dbId+"" ).getAsJsonObject();
			dsm = (Datasourcemapping) JsonObjectTool.jsonObject2Object(jsonObject, Datasourcemapping.class);
		} catch (WsAccessException e) {
			throw new ApplicationException(e.getMessage(),e);
		}
		catch (Exception e) {
			throw new ApplicationException("发生未知错误",e);
		}
		
		return dsm;
	}
	
	
	@Override
	public List<Datasourcemapping> findDsmList(String key) throws ApplicationException {
		List<Datasourcemapping> dss = null;
		try {
			// The key is forwarded unchanged, and the returned array is mapped onto a list of
			// Datasourcemapping.
			JsonArray jsonArray = getRemoteData("findDsmList", key).getAsJsonArray();
			dss = JsonObjectTool.jsonArray2ObjectListT(jsonArray, Datasourcemapping.class);
		} catch (WsAccessException e) {
			throw new ApplicationException(e.getMessage(),e);
		}
		catch (Exception e) {
			throw new ApplicationException("发生未知错误",e);
		}
		
		return dss;
	}
	
	@Override
	public List<Datasource> getDatasourceList(long id) throws ApplicationException {
		return null;
	}
	
	@Override
	public Datasource getDatasourceById(long dsId) throws ApplicationException {
		Datasource ds = null;
		try {
			JsonObject jsonObject = getRemoteData("getDatasourceById", dsId+"").getAsJsonObject();
			ds = (Datasource) JsonObjectTool.jsonObject2Object(jsonObject, Datasource.class);
		} catch (WsAccessException e) {
			throw new ApplicationException(e.getMessage(),e);
		}
		catch (Exception e) {
			throw new ApplicationException("发生未知错误",e);
		}
		
		return ds;
	}
	
	@Override
	public Databasessync getDatabasessyncById(long dbsId) throws ApplicationException {
		Databasessync dss = null;
		try {
			// Sync settings are fetched as one object by id; their tables are loaded through
			// loadDataSyncTable with the same sync id.
			JsonObject jsonObject = getRemoteData("getDatabasessyncById", dbsId+"").getAsJsonObject();
			dss = (Databasessync) JsonObjectTool.jsonObject2Object(jsonObject, Databasessync.class);
		} catch (WsAccessException e) {
			throw new ApplicationException(e.getMessage(),e);
		}
		catch (Exception e) {
			throw new ApplicationException("发生未知错误",e);
		}
		
		return dss;
	}
	
	@Override
	public Datasourcemapping getDatasourcemappingById(long dsmId) throws ApplicationException {
		Datasourcemapping dsm = null;
		try {
			// Unlike getDatasourcemapping, which finds a mapping by its data source and database
			// pair, this lookup uses the mapping's own id.
			JsonObject jsonObject = getRemoteData("getDatasourcemappingById", dsmId+"" ).getAsJsonObject();
			dsm = (Datasourcemapping) JsonObjectTool.jsonObject2Object(jsonObject, Datasourcemapping.class);
		} catch (WsAccessException e) {
			throw new ApplicationException(e.getMessage(),e);
		}
		catch (Exception e) {
			throw new ApplicationException("发生未知错误",e);
		}
		
		return dsm;
	}
	
	@Override
	public List<DatabasessyncTable> loadDataSyncTable(long syncId) throws ApplicationException {
		List<DatabasessyncTable> sts = null;
		try {
			JsonArray jsonArray = getRemoteData("loadDataSyncTable", syncId + "").getAsJsonArray();
			sts = JsonObjectTool.jsonArray2ObjectListT(jsonArray, DatabasessyncTable.class);
		} catch (WsAccessException e) {
			throw new ApplicationException(e.getMessage(),e);
		}
		catch (Exception e) {
			throw new ApplicationException("发生未知错误",e);
		}
		return sts;
	}

	@Override
	public DatabasessyncTable getDatabasetableByName(long syncId, String tablename) throws ApplicationException {
		DatabasessyncTable st = null;
		try {
			// Arguments go in the order sync id, then table name; the table name is sent
			// unchanged.
			JsonObject jsonObject = getRemoteData("getDatabasetableByName", syncId + "", tablename ).getAsJsonObject();
			st = (DatabasessyncTable) JsonObjectTool.jsonObject2Object(jsonObject, DatabasessyncTable.class);
		} catch (WsAccessException e) {
			throw new ApplicationException(e.getMessage(),e);
		}catch (Exception e) {
			throw new ApplicationException("发生未知错误",e);
		}
		return st;
	}
}
