/*
 * Reads data-filter policies from the web service. A single policy is fetched by id, and policy
 * lists by application, or by object or object and table name together with a user expression.
 * List methods return an empty list when the reply carries no data instead of failing on
 * getAsJsonArray. Service failures become DfSettingsAccessException through forWsAccessException,
 * and any other failure through forUnknownException.
 */
package com.sollaza.framework.service.client;

import com.sollaza.commons.datafilter.access.IDataFilterSettingsReader;
import com.sollaza.commons.datafilter.entity.Policy;
import com.sollaza.commons.datafilter.exception.DfSettingsAccessException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mixky.toolkit.JsonObjectTool;

import java.util.Collections;
import java.util.List;

public class DataFilterSettingsWsAccessor extends AbsWsAccessor implements IDataFilterSettingsReader {

	@Override
	public Policy getPolicy(long pId) throws DfSettingsAccessException {
		Policy policy = null;
		try {
			// Unlike the list methods, a reply without data is not checked here, so
			// getAsJsonObject on JsonNull throws and goes to forUnknownException.
			JsonObject jsonObject = getRemoteData("getPolicy", String.valueOf(pId)).getAsJsonObject();
			policy = (Policy) JsonObjectTool.jsonObject2Object(jsonObject, Policy.class);
		} catch (WsAccessException e) {
			throw DfSettingsAccessException.forWsAccessException(e);
		} catch (Exception e) {
			throw DfSettingsAccessException.forUnknownException(e);
		}
		return policy;
	}

	@Override
	public List<Policy> listFilterPolicies(String appId, String objId, String ue) throws DfSettingsAccessException {
		List<Policy> policys = null;
		try {
			JsonElement remoteData = getRemoteData("listFilterPoliciesByObject", appId, objId, ue);
			// A missing or JSON-null data member arrives from getRemoteData as JsonNull, which
			// this check turns into an immutable empty list; an empty JSON array still goes
			// through the mapper.
			if(remoteData.isJsonNull()){
				return Collections.emptyList();
			}
			JsonArray jsonArray = remoteData.getAsJsonArray();
			policys = JsonObjectTool.jsonArray2ObjectListT(jsonArray, Policy.class);
		} catch (WsAccessException e) {
			throw DfSettingsAccessException.forWsAccessException(e);
		} catch (Exception e) {
			throw DfSettingsAccessException.forUnknownException(e);
		}
		return policys;
	}

	@Override
	public List<Policy> listFilterPolicies(String appId, String objId, String tableName, String ue) throws DfSettingsAccessException {
		List<Policy> policys = null;
		try {
			// The four strings are sent positionally in the order application id, object id, table
			// name, user expression.
			JsonElement remoteData = getRemoteData("listFilterPoliciesByTablename", appId, objId, tableName, ue);
			if(remoteData.isJsonNull()){
				return Collections.emptyList();
			}
			JsonArray jsonArray = remoteData.getAsJsonArray();
			policys = JsonObjectTool.jsonArray2ObjectListT(jsonArray, Policy.class);
		} catch (WsAccessException e) {
			throw DfSettingsAccessException.forWsAccessException(e);
		} catch (Exception e) {
			throw DfSettingsAccessException.forUnknownException(e);
		}
		return policys;
	}


	@Override
	public List<Policy> listPolicys(String appId) throws DfSettingsAccessException {
		List<Policy> policys = null;
		try {
			// Only the application id is sent, so this lists every policy the service returns for
			// that application, with the same empty-list rule for a missing data member.
			JsonElement remoteData = getRemoteData("listPolicys", appId);
			if(remoteData.isJsonNull()){
				return Collections.emptyList();
			}
			JsonArray jsonArray = remoteData.getAsJsonArray();
			policys = JsonObjectTool.jsonArray2ObjectListT(jsonArray, Policy.class);
		} catch (WsAccessException e) {
			throw DfSettingsAccessException.forWsAccessException(e);
		} catch (Exception e) {
			throw DfSettingsAccessException.forUnknownException(e);
		}
		return policys;
	}

}
