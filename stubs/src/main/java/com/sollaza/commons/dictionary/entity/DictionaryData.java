// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.dictionary.entity;

/** JSON-mapped record (Gson maps the fields by name). */
public class DictionaryData {

	private long id;
	private long f_dicid;
	private long f_parentid;
	private String f_key;
	private String f_value;
	private String f_shortcode;
	private long f_order;

	public long getId() {
		return id;
	}

	public String getF_key() {
		return f_key;
	}

	public String getF_value() {
		return f_value;
	}

	public String getF_shortcode() {
		return f_shortcode;
	}
}
