// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.organization.entity;

/** JSON-mapped record (Gson maps the fields by name). */
@SuppressWarnings("unused")
public class OrgAttribute {

	private long id;
	private String f_orgcode;
	private String f_name;
	private String f_value;
}
