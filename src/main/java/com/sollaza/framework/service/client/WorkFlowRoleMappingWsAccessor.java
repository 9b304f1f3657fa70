/*
 * Implements the role-mapping reader by calling named remote operations through the inherited
 * getRemoteData, which takes an operation name followed by string arguments. Each method converts
 * its numeric arguments to decimal strings, reads the reply as a JSON object or array, and maps it
 * into WorkFlowRoleMapping instances with JsonObjectTool. Every method translates failures the
 * same way: a WsAccessException becomes a WorkFlowRoleMappingException with the same message and
 * cause, and any other exception becomes one with a fixed generic message. The class holds no
 * state of its own, so calls are independent of each other.
 */
package com.sollaza.framework.service.client;

import com.sollaza.commons.wfrolemapping.access.IWorkFlowRoleMappingReader;
import com.sollaza.commons.wfrolemapping.entity.WorkFlowRoleMapping;
import com.sollaza.commons.wfrolemapping.exception.WorkFlowRoleMappingException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mixky.toolkit.JsonObjectTool;

import java.util.List;

public class WorkFlowRoleMappingWsAccessor extends AbsWsAccessor implements IWorkFlowRoleMappingReader {
	@Override
	public WorkFlowRoleMapping get(long id) throws WorkFlowRoleMappingException {
		try{
			// The id travels as its decimal text, e.g. 42 becomes "42"; if the reply is not a JSON
			// object, getAsJsonObject throws and the generic catch reports it.
			JsonObject jsonObject =  getRemoteData("getById",id+"").getAsJsonObject();
			return (WorkFlowRoleMapping)JsonObjectTool.jsonObject2Object(jsonObject, WorkFlowRoleMapping.class);
		} catch (WsAccessException e) {
			// Placed ahead of the generic catch so a remote-access failure keeps its own message
			// rather than the fixed one.
			throw new WorkFlowRoleMappingException(e.getMessage(),e);
		} catch(Exception e){
			// Catches everything else, including a reply of the wrong JSON shape or a mapping
			// failure, with the original exception kept as cause.
			throw new WorkFlowRoleMappingException("发生未知错误",e);
		}
	}

	@Override
	public List<WorkFlowRoleMapping> findAll()
			throws WorkFlowRoleMappingException {
		try{
			// Only the operation name is sent, with no arguments; a reply that is not a JSON array
			// makes getAsJsonArray throw, which ends in the generic error.
			JsonArray jsonArray =  getRemoteData("findAll").getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(jsonArray, WorkFlowRoleMapping.class);
		} catch (WsAccessException e) {
			throw new WorkFlowRoleMappingException(e.getMessage(),e);
		} catch(Exception e){
			throw new WorkFlowRoleMappingException("发生未知错误",e);
		}
	}

	@Override
	public List<WorkFlowRoleMapping> findByAppAndKey(long appId, String roleKey)
			throws WorkFlowRoleMappingException {
		try{
			// Arguments are positional after the operation name: appId as text first, then roleKey
			// unchanged.
			JsonArray jsonArray =  getRemoteData("findByAppAndKey",appId+"",roleKey).getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(jsonArray, WorkFlowRoleMapping.class);
		} catch (WsAccessException e) {
			throw new WorkFlowRoleMappingException(e.getMessage(),e);
		} catch(Exception e){
			throw new WorkFlowRoleMappingException("发生未知错误",e);
		}
	}

	@Override
	public WorkFlowRoleMapping getByOrgAndAppAndKey(long appId, long orgId,
			String roleKey) throws WorkFlowRoleMappingException {
		try{
			// Sends appId, then orgId, then roleKey, the same order as this method's parameters.
			JsonObject jsonObject =  getRemoteData("getByOrgAndAppAndKey",appId+"",orgId+"",roleKey).getAsJsonObject();
			return (WorkFlowRoleMapping)JsonObjectTool.jsonObject2Object(jsonObject, WorkFlowRoleMapping.class);
		} catch (WsAccessException e) {
			throw new WorkFlowRoleMappingException(e.getMessage(),e);
		} catch(Exception e){
			throw new WorkFlowRoleMappingException("发生未知错误",e);
		}
	}

	@Override
	public List<WorkFlowRoleMapping> findByExps(long appId, String exps)
			throws WorkFlowRoleMappingException {
		try{
			// exps is forwarded as given, after appId as text.
			JsonArray jsonArray =  getRemoteData("findByExps",appId+"",exps).getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(jsonArray, WorkFlowRoleMapping.class);
		} catch (WsAccessException e) {
			throw new WorkFlowRoleMappingException(e.getMessage(),e);
		} catch(Exception e){
			throw new WorkFlowRoleMappingException("发生未知错误",e);
		}
	}

	@Override
	public List<WorkFlowRoleMapping> findByCompany(long appId, long companyId)
			throws WorkFlowRoleMappingException {
		try{
			// Both ids go as decimal strings, appId first.
			JsonArray jsonArray =  getRemoteData("findByCompany",appId+"",companyId+"").getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(jsonArray, WorkFlowRoleMapping.class);
		} catch (WsAccessException e) {
			throw new WorkFlowRoleMappingException(e.getMessage(),e);
		} catch(Exception e){
			throw new WorkFlowRoleMappingException("发生未知错误",e);
		}
	}

	@Override
	public List<WorkFlowRoleMapping> findByExpsAndCompany(long appId,
			String exps, long companyId) throws WorkFlowRoleMappingException {
		try{
			// The order here is appId, exps, companyId, which differs from findByCompany in having
			// exps in the middle.
			JsonArray jsonArray =  getRemoteData("findByExpsAndCompany",appId+"",exps,companyId+"").getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(jsonArray, WorkFlowRoleMapping.class);
		} catch (WsAccessException e) {
			throw new WorkFlowRoleMappingException(e.getMessage(),e);
		} catch(Exception e){
			throw new WorkFlowRoleMappingException("发生未知错误",e);
		}
	}

}
