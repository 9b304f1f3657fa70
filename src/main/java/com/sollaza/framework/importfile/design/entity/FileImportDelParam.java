/*
 * Holds one delete parameter of an import schema: two SQL strings and a default flag, registered
 * by its annotation under type "fileimportdelparam" in the "fileimportschema" group.
 */
package com.sollaza.framework.importfile.design.entity;

import com.sollaza.commons.design.DesignObject;
import com.sollaza.commons.design.annotation.DesignObjectEntity;

@DesignObjectEntity(typeName="fileimportdelparam",groupName="fileimportschema")
public class FileImportDelParam extends DesignObject {

	private String f_sql;
	private String f_null_sql;
	/**
	 * Primitive boolean, so it reads false until a setter runs.
	 */
	private boolean f_is_default;
	public String getF_sql() {
		return f_sql;
	}
	public void setF_sql(String f_sql) {
		this.f_sql = f_sql;
	}
	public String getF_null_sql() {
		return f_null_sql;
	}
	public void setF_null_sql(String f_null_sql) {
		this.f_null_sql = f_null_sql;
	}
	public boolean getF_is_default() {
		return f_is_default;
	}
	public void setF_is_default(boolean f_is_default) {
		this.f_is_default = f_is_default;
	}
	
}
