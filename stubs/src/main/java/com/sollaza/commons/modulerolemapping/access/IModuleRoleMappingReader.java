// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.modulerolemapping.access;

import com.sollaza.commons.modulerolemapping.entity.ModuleRoleMapping;
import com.sollaza.commons.modulerolemapping.exception.ModuleRoleMappingException;
import java.util.List;

/** Reader of the platform data; the framework's web-service accessor implements it. */
public interface IModuleRoleMappingReader {

	List<ModuleRoleMapping> findAll() throws ModuleRoleMappingException;

	List<ModuleRoleMapping> findByAppAndKey(long appId, String moduleKey) throws ModuleRoleMappingException;

	List<ModuleRoleMapping> findByCompany(long orgId, long companyId) throws ModuleRoleMappingException;

	List<ModuleRoleMapping> findByExps(long orgId, String exps) throws ModuleRoleMappingException;

	List<ModuleRoleMapping> findByExpsAndCompany(long orgId, String exps, long companyId) throws ModuleRoleMappingException;

	List<ModuleRoleMapping> findByOrgAndApp(long orgId, long appId) throws ModuleRoleMappingException;

	ModuleRoleMapping getById(long id) throws ModuleRoleMappingException;

	ModuleRoleMapping getByOrgAndAppAndKey(long orgId, long appId, String moduleKey) throws ModuleRoleMappingException;
}
