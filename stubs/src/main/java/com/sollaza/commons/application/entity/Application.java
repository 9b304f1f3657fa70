// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.application.entity;

/** JSON-mapped record (Gson maps the fields by name). */
@SuppressWarnings("unused")
public class Application {

	private long id;
	private String f_key;
	private String f_caption;
	private String f_url;
}
