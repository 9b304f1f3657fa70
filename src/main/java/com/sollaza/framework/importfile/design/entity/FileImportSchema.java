/*
 * Top-level design object of an import schema: target table, first data row, default operations as
 * JSON, and two child lists of delete parameters and fields. append and remove sort each child by
 * its type into the matching list before handing it to the parent class. delete handles the items
 * of both lists before the parent deletes the schema itself. All three methods are synchronized on
 * the schema instance.
 */
package com.sollaza.framework.importfile.design.entity;

import com.sollaza.commons.design.DesignObject;
import com.sollaza.commons.design.annotation.DesignObjectEntity;
import com.sollaza.commons.design.exception.DesignObjectException;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

@DesignObjectEntity(typeName="fileimportschema",serialize=true,groupName = "fileimportschema")
public class FileImportSchema  extends DesignObject{
	
	private String f_table_name;
	private int f_begin_row_index;
	/**
	 * Both lists start empty rather than null, so their getters return a usable list until a
	 * setter replaces it.
	 */
	private List<FileImportDelParam> f_del_params = new ArrayList<FileImportDelParam>();
	private List<FileImportField> f_fields = new ArrayList<FileImportField>();
	private JsonObject f_default_operations;

	/**
	 * 设置自动绑定列表属性
	 */
	@Override
	public synchronized void append(DesignObject object) {
		// A child of any other type skips both lists but still reaches super.append.
		if (object instanceof FileImportDelParam) {
			addObject2List(this.f_del_params, object);
		}
		else if (object instanceof FileImportField) {
			addObject2List(this.f_fields, object);
		}
		super.append(object);
	}
	
	@Override
	public synchronized void remove(DesignObject object) {
		if (object instanceof FileImportDelParam) {
			removeObjectFromList(this.f_del_params, object);
		}
		else if (object instanceof FileImportField) {
			removeObjectFromList(this.f_fields, object);
		}
		super.remove(object);
	}
	
	@Override
	public synchronized void delete() throws DesignObjectException{
		// Order is delete parameters, then fields, then the schema; if an earlier step throws
		// DesignObjectException, the later steps do not run.
		deleteListItems(this.f_del_params);
		deleteListItems(this.f_fields);
		super.delete();
	}
	
	
	public String getF_table_name() {
		return f_table_name;
	}
	public void setF_table_name(String f_table_name) {
		this.f_table_name = f_table_name;
	}
	public int getF_begin_row_index() {
		return f_begin_row_index;
	}
	public void setF_begin_row_index(int f_begin_row_index) {
		this.f_begin_row_index = f_begin_row_index;
	}
	public List<FileImportDelParam> getF_del_params() {
		return f_del_params;
	}
	public void setF_del_params(List<FileImportDelParam> f_del_params) {
		this.f_del_params = f_del_params;
	}
	public JsonObject getF_default_operations() {
		return f_default_operations;
	}
	public void setF_default_operations(JsonObject f_default_operations) {
		this.f_default_operations = f_default_operations;
	}
	public List<FileImportField> getF_fields() {
		return f_fields;
	}
	public void setF_fields(List<FileImportField> f_fields) {
		this.f_fields = f_fields;
	}
	

}
