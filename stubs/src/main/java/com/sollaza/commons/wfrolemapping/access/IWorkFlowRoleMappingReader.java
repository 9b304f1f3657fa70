// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.wfrolemapping.access;

import com.sollaza.commons.wfrolemapping.entity.WorkFlowRoleMapping;
import com.sollaza.commons.wfrolemapping.exception.WorkFlowRoleMappingException;
import java.util.List;

/** Reader of the platform data; the framework's web-service accessor implements it. */
public interface IWorkFlowRoleMappingReader {

	List<WorkFlowRoleMapping> findAll() throws WorkFlowRoleMappingException;

	List<WorkFlowRoleMapping> findByAppAndKey(long appId, String roleKey) throws WorkFlowRoleMappingException;

	List<WorkFlowRoleMapping> findByCompany(long appId, long companyId) throws WorkFlowRoleMappingException;

	List<WorkFlowRoleMapping> findByExps(long appId, String exps) throws WorkFlowRoleMappingException;

	List<WorkFlowRoleMapping> findByExpsAndCompany(long appId, String exps, long companyId) throws WorkFlowRoleMappingException;

	WorkFlowRoleMapping get(long id) throws WorkFlowRoleMappingException;

	WorkFlowRoleMapping getByOrgAndAppAndKey(long appId, long orgId, String roleKey) throws WorkFlowRoleMappingException;
}
