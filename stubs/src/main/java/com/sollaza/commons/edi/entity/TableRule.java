// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.edi.entity;

/** JSON-mapped record (Gson maps the fields by name). */
@SuppressWarnings("unused")
public class TableRule {

	private long id;
	private long f_appid;
	private String f_dsn;
	private String f_key;
	private String f_tablename;
	private String f_targettablename;
	private String f_caption;
}
