// Stand-in for an outside library (sollaza engine): only the members this project calls.
package com.sollaza.commons.engine.design.entity.db;

import com.sollaza.commons.design.DesignObject;
import com.sollaza.commons.design.annotation.DesignObjectEntity;

/**
 * A database connection designed for the app, registered with the engine at start.
 */
@DesignObjectEntity(typeName = "datasource")
public class DataSource extends DesignObject {

	private String f_name;
	private String f_dbcp_type;
	private String f_dbtype;
	private String f_driverclass;
	private String f_url;
	private String f_username;
	private String f_password;
	private int f_initconns;
	private int f_maxconns;
	private int f_minconns;
	private int f_stepconns;

	public String getF_name() {
		return f_name;
	}

	public String getF_dbcp_type() {
		return f_dbcp_type;
	}

	public String getF_dbtype() {
		return f_dbtype;
	}

	public String getF_driverclass() {
		return f_driverclass;
	}

	public String getF_url() {
		return f_url;
	}

	public String getF_username() {
		return f_username;
	}

	public String getF_password() {
		return f_password;
	}

	public int getF_initconns() {
		return f_initconns;
	}

	public int getF_maxconns() {
		return f_maxconns;
	}

	public int getF_minconns() {
		return f_minconns;
	}

	public int getF_stepconns() {
		return f_stepconns;
	}
}
