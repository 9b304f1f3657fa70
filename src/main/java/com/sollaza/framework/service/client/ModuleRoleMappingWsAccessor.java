/*
 * Looks up module-to-role mappings remotely: each method names a remote operation, sends its ids
 * and keys as strings through the inherited getRemoteData helper, and maps the JSON reply with
 * JsonObjectTool into one ModuleRoleMapping or a list of them. Single-result methods expect a JSON
 * object and list methods expect a JSON array. Any other shape makes Gson throw, and that ends as
 * a ModuleRoleMappingException with a fixed generic message, while WsAccessException failures keep
 * their own message. The class declares no fields, so the calls do not depend on each other.
 */
package com.sollaza.framework.service.client;

import com.sollaza.commons.modulerolemapping.access.IModuleRoleMappingReader;
import com.sollaza.commons.modulerolemapping.entity.ModuleRoleMapping;
import com.sollaza.commons.modulerolemapping.exception.ModuleRoleMappingException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mixky.toolkit.JsonObjectTool;

import java.util.List;

/**
 * 该类提供模块与角色映射接口的Webservice客户端 <p>
 * <p>
 *
 */

public class ModuleRoleMappingWsAccessor extends AbsWsAccessor implements IModuleRoleMappingReader {

    @Override
    public ModuleRoleMapping getById(long id) throws ModuleRoleMappingException {
        try {
            // A reply of JSON null is not an object, so getAsJsonObject throws and the caller gets
            // an exception rather than null.
            JsonObject jsonObject = getRemoteData("getById", id + "").getAsJsonObject();
            return (ModuleRoleMapping) JsonObjectTool.jsonObject2Object(jsonObject, ModuleRoleMapping.class);
        } catch (WsAccessException e) {
            throw new ModuleRoleMappingException(e.getMessage(), e);
        } catch (Exception e) {
            throw new ModuleRoleMappingException("发生未知错误", e);
        }
    }

    @Override
    public List<ModuleRoleMapping> findByOrgAndApp(long orgId, long appId) throws ModuleRoleMappingException {
        try {
            // Both long ids become decimal text with orgId first, so orgId 3 and appId 7 are sent
            // as "3" and "7".
            JsonArray jsonArray = getRemoteData("findByOrgAndApp", orgId + "", appId + "").getAsJsonArray();
            return JsonObjectTool.jsonArray2ObjectListT(jsonArray, ModuleRoleMapping.class);
        } catch (WsAccessException e) {
            throw new ModuleRoleMappingException(e.getMessage(), e);
        } catch (Exception e) {
            throw new ModuleRoleMappingException("发生未知错误", e);
        }
    }

    @Override
    public List<ModuleRoleMapping> findAll() throws ModuleRoleMappingException {
        try {
            JsonArray jsonArray = getRemoteData("findAll").getAsJsonArray();
            return JsonObjectTool.jsonArray2ObjectListT(jsonArray, ModuleRoleMapping.class);
        } catch (WsAccessException e) {
            throw new ModuleRoleMappingException(e.getMessage(), e);
        } catch (Exception e) {
            throw new ModuleRoleMappingException("发生未知错误", e);
        }
    }

    @Override
    public List<ModuleRoleMapping> findByAppAndKey(long appId, String moduleKey) throws ModuleRoleMappingException {
        try {
            // moduleKey is not concatenated, so a null key is handed to getRemoteData as null.
            JsonArray jsonArray = getRemoteData("findByAppAndKey", appId + "", moduleKey).getAsJsonArray();
            return JsonObjectTool.jsonArray2ObjectListT(jsonArray, ModuleRoleMapping.class);
        } catch (WsAccessException e) {
            throw new ModuleRoleMappingException(e.getMessage(), e);
        } catch (Exception e) {
            throw new ModuleRoleMappingException("发生未知错误", e);
        }
    }

    @Override
    public ModuleRoleMapping getByOrgAndAppAndKey(long orgId, long appId, String moduleKey) throws ModuleRoleMappingException {
        try {
            // Arguments are sent in orgId, appId, moduleKey order. A reply of JSON null or an
            // array ends in the generic exception rather than a null return.
            JsonObject jsonObject = getRemoteData("getByOrgAndAppAndKey", orgId + "", appId + "", moduleKey).getAsJsonObject();
            return (ModuleRoleMapping) JsonObjectTool.jsonObject2Object(jsonObject, ModuleRoleMapping.class);
        } catch (WsAccessException e) {
            throw new ModuleRoleMappingException(e.getMessage(), e);
        } catch (Exception e) {
            throw new ModuleRoleMappingException("发生未知错误", e);
        }
    }

    @Override
    public List<ModuleRoleMapping> findByExps(long orgId, String exps) throws ModuleRoleMappingException {
        try {
            // The exps string is forwarded untouched, and its meaning is left to the remote
            // service.
            JsonArray jsonArray = getRemoteData("findByExps", orgId + "", exps).getAsJsonArray();
            return JsonObjectTool.jsonArray2ObjectListT(jsonArray, ModuleRoleMapping.class);
        } catch (WsAccessException e) {
            throw new ModuleRoleMappingException(e.getMessage(), e);
        } catch (Exception e) {
            throw new ModuleRoleMappingException("发生未知错误", e);
        }
    }

    @Override
    public List<ModuleRoleMapping> findByCompany(long orgId, long companyId) throws ModuleRoleMappingException {
        try {
            JsonArray jsonArray = getRemoteData("findByCompany", orgId + "", companyId + "").getAsJsonArray();
            return JsonObjectTool.jsonArray2ObjectListT(jsonArray, ModuleRoleMapping.class);
        } catch (WsAccessException e) {
            throw new ModuleRoleMappingException(e.getMessage(), e);
        } catch (Exception e) {
            throw new ModuleRoleMappingException("发生未知错误", e);
        }
    }

    @Override
    public List<ModuleRoleMapping> findByExpsAndCompany(long orgId, String exps, long companyId) throws ModuleRoleMappingException {
        try {
            // The order is orgId, exps, companyId, whereas in findByCompany companyId comes
            // second. Swapping them changes what the server receives.
            JsonArray jsonArray = getRemoteData("findByExpsAndCompany", orgId + "", exps, companyId + "").getAsJsonArray();
            return JsonObjectTool.jsonArray2ObjectListT(jsonArray, ModuleRoleMapping.class);
        } catch (WsAccessException e) {
            throw new ModuleRoleMappingException(e.getMessage(), e);
        } catch (Exception e) {
            throw new ModuleRoleMappingException("发生未知错误", e);
        }
    }
}
