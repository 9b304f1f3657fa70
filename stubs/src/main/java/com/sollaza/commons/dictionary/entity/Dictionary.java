// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.dictionary.entity;

/** JSON-mapped record (Gson maps the fields by name). */
public class Dictionary {

	private long id;
	private String f_key;
	private String f_caption;
	private long f_parentid;

	public long getId() {
		return id;
	}
}
