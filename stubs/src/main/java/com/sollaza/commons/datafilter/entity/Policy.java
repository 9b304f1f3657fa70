// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.datafilter.entity;

/** JSON-mapped record (Gson maps the fields by name). */
@SuppressWarnings("unused")
public class Policy {

	private long id;
	private long f_appid;
	private String f_objid;
	private String f_tablename;
	private String f_exps;
	private String f_caption;
	private String f_condition;
}
