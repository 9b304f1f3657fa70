// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.application.entity;

/** JSON-mapped record (Gson maps the fields by name). */
@SuppressWarnings("unused")
public class DatabasessyncTable {

	private long id;
	private long f_syncid;
	private String f_tablename;
}
