// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.application.entity;

/** JSON-mapped record (Gson maps the fields by name). */
@SuppressWarnings("unused")
public class Datasourcemapping {

	private long id;
	private long f_dsid;
	private long f_dbid;
	private String f_key;
}
