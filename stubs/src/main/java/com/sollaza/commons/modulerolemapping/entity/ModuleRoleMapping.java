// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.modulerolemapping.entity;

/** JSON-mapped record (Gson maps the fields by name). */
@SuppressWarnings("unused")
public class ModuleRoleMapping {

	private long id;
	private long f_orgid;
	private long f_appid;
	private long f_companyid;
	private String f_modulekey;
	private String f_exps;
}
