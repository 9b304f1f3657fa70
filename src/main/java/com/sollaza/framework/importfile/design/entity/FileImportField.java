/*
 * Describes how one column of an imported file maps to a table column: its index in the file, the
 * target column name, a Java type name, key and display flags, and an optional static dictionary.
 * FileImportSchema collects these objects in its field list.
 */
package com.sollaza.framework.importfile.design.entity;

import com.sollaza.commons.design.DesignObject;
import com.sollaza.commons.design.annotation.DesignObjectEntity;
import com.sollaza.commons.engine.design.entity.db.StaticDictionary;

@DesignObjectEntity(typeName = "fileimportfield",groupName = "fileimportschema")
public class FileImportField extends DesignObject {
	
	/**
	 * Names the types a field may declare; the field itself stores its type as a plain String in
	 * f_java_type, so nothing in this class ties that string to these constants.
	 */
	public static enum FieldJavaTypes{
		String,
		Long,
		Float,
		Datetime,
		Integer,
		Double,
		Boolean
	}
	
	private String f_column_name;
	/**
	 * Primitive int, so an index that was never set reads 0.
	 */
	private int f_file_column_index;
	private String f_java_type;
	private boolean f_is_primary_key;
	private StaticDictionary f_i_dictionary;
	private boolean f_is_display;
	public String getF_column_name() {
		return f_column_name;
	}
	public void setF_column_name(String f_column_name) {
		this.f_column_name = f_column_name;
	}
	public int getF_file_column_index() {
		return f_file_column_index;
	}
	public void setF_file_column_index(int f_file_column_index) {
		this.f_file_column_index = f_file_column_index;
	}
	public String getF_java_type() {
		return f_java_type;
	}
	public void setF_java_type(String f_java_type) {
		this.f_java_type = f_java_type;
	}
	public boolean getF_is_primary_key() {
		return f_is_primary_key;
	}
	public void setF_is_primary_key(boolean f_is_primary_key) {
		this.f_is_primary_key = f_is_primary_key;
	}
	public StaticDictionary getF_i_dictionary() {
		return f_i_dictionary;
	}
	public void setF_i_dictionary(StaticDictionary f_i_dictionary) {
		this.f_i_dictionary = f_i_dictionary;
	}
	public boolean getF_is_display() {
		return f_is_display;
	}
	public void setF_is_display(boolean f_is_display) {
		this.f_is_display = f_is_display;
	}
}
