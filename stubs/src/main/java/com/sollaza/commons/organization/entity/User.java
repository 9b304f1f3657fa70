// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.organization.entity;

/** JSON-mapped record (Gson maps the fields by name). */
public class User {

	private long id;
	private String f_name;
	private String f_caption;
	private String f_password;
	private boolean f_deleted;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getF_name() {
		return f_name;
	}

	public void setF_name(String f_name) {
		this.f_name = f_name;
	}

	public String getF_caption() {
		return f_caption;
	}

	public void setF_caption(String f_caption) {
		this.f_caption = f_caption;
	}
}
