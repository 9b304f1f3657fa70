// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.extproperty.entity;

/** JSON-mapped record (Gson maps the fields by name). */
public class ExtpropertyData {

	private long id;
	private long f_dicdataid;
	private String f_name;
	private String f_value;

	public String getF_value() {
		return f_value;
	}
}
