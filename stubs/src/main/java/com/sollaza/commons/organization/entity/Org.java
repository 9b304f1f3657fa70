// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.organization.entity;

/** JSON-mapped record (Gson maps the fields by name). */
@SuppressWarnings("unused")
public class Org {

	private long id;
	private long f_parentid;
	private String f_code;
	private String f_caption;
	private String f_type;
	private long f_level;
	private String f_appsystemcode;
	private String f_createtime;
	private String f_updatetime;
}
