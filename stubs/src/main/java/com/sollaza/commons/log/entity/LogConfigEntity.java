// Stand-in for an outside library (com.sollaza.commons.log): one log configuration of an application,
// as the platform's log configuration service answers it (JSON fields of the same names).
package com.sollaza.commons.log.entity;

public class LogConfigEntity {

	private long id;
	/** The LogTypes name the configuration applies to, e.g. "SystemLog". */
	private String f_key;
	private String f_name;
	/** false turns the rows of that log type off; absent (null) or true keeps them on. */
	private Boolean f_enabled;

	public long getId() {
		return id;
	}

	public String getF_key() {
		return f_key;
	}

	public String getF_name() {
		return f_name;
	}

	public Boolean getF_enabled() {
		return f_enabled;
	}
}
