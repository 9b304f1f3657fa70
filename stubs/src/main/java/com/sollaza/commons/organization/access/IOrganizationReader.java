// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.organization.access;

import com.sollaza.commons.organization.entity.Org;
import com.sollaza.commons.organization.entity.OrgAttribute;
import com.sollaza.commons.organization.entity.OrgLog;
import com.sollaza.commons.organization.entity.OrgUser;
import com.sollaza.commons.organization.entity.Role;
import com.sollaza.commons.organization.entity.RoleUser;
import com.sollaza.commons.organization.entity.User;
import com.sollaza.commons.organization.exception.OrganizationException;
import java.util.List;

/** Reader of the platform data; the framework's web-service accessor implements it. */
public interface IOrganizationReader {

	List<Org> findCompanies(long userId) throws OrganizationException;

	List<Role> findCompanyRoles(long companyId) throws OrganizationException;

	List<User> findDelUser() throws OrganizationException;

	List<Org> findInsertOrgsByTimeFrame(String queryBeginDate, String queryEndDate) throws OrganizationException;

	List<Org> findLowerOrgs(long parentId) throws OrganizationException;

	List<Org> findOrgByOrgType(String orgType) throws OrganizationException;

	List<Org> findOrgByOrgTypeAndParId(String orgType, long parentID) throws OrganizationException;

	List<Org> findOrgList(String levelFlag, String orgCode, String appSystemCode, String orgCodeWhere) throws OrganizationException;

	List<OrgLog> findOrgLog(String begin, String end, String datetype) throws OrganizationException;

	OrgUser findOrgUser(long companyId, long userId) throws OrganizationException;

	OrgUser findOrgUserById(long orgUserId) throws OrganizationException;

	List<User> findOrgUsers(long orgId) throws OrganizationException;

	List<Org> findOrgsByParent(long parentOrgId) throws OrganizationException;

	RoleUser findRoleUser(long companyId, long roleId, long id) throws OrganizationException;

	List<User> findRoleUsers(long companyId, long roleId) throws OrganizationException;

	List<Role> findRolesByUserAndCom(long userId, long parentId) throws OrganizationException;

	List<Org> findUpdateOrgsByTimeFrame(String queryBeginDate, String queryEndDate) throws OrganizationException;

	List<Org> findUpperOrgs(long parendId) throws OrganizationException;

	List<Org> findUserCompanies(long userId) throws OrganizationException;

	OrgUser findUserDefaultOrg(User user) throws OrganizationException;

	List<Org> findUserOrgs(long userId) throws OrganizationException;

	List<Role> findUserRoles(long userId) throws OrganizationException;

	List<User> findUsers(String soId) throws OrganizationException;

	OrgAttribute getOrgAttributeByOrgCode(String orgCode) throws OrganizationException;

	Org getOrgById(long orgId) throws OrganizationException;

	Org getOrgByOrgCode(String orgCode) throws OrganizationException;

	List<Org> getOrgList(String soId) throws OrganizationException;

	List<Org> getOrgListByPidAndQuery(long pid, String soId) throws OrganizationException;

	List<OrgUser> getOrgUserByOrgAndUser(long userId, long orgId) throws OrganizationException;

	List<OrgUser> getOrgUsers(long orgId) throws OrganizationException;

	Role getRoleById(long roleId) throws OrganizationException;

	Role getRoleByKey(String roleKey) throws OrganizationException;

	User getUserById(long userId) throws OrganizationException;

	User getUserByName(String userName) throws OrganizationException;

	void updateUserPswd(long userId, String userPWD) throws OrganizationException;
}
