// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.organization.entity;

/** JSON-mapped record (Gson maps the fields by name). */
@SuppressWarnings("unused")
public class OrgLog {

	private long id;
	private long f_orgid;
	private String f_action;
	private String f_datetype;
	private String f_time;
}
