// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.organization.entity;

/** JSON-mapped record (Gson maps the fields by name). */
@SuppressWarnings("unused")
public class RoleUser {

	private long id;
	private long f_companyid;
	private long f_roleid;
	private long f_userid;
}
