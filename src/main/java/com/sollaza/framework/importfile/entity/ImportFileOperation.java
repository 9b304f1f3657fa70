/*
 * One row-level record of an import, mapped to table T_ASC_IMPORT_FILE_OPERATION with caching on.
 * It ties a row index in the file to a log id and holds the row's key values and data as strings,
 * the business record id, any exception text and an operation type code. The OPERATION_TYPE_
 * constants define those codes; the gap between 4 and 9 is unused here.
 */
package com.sollaza.framework.importfile.entity;

import com.sollaza.commons.dbac.DbAccessSupport;
import com.sollaza.commons.dbac.annotation.Entity;

@Entity(tableName = "T_ASC_IMPORT_FILE_OPERATION", isCache = true)
public class ImportFileOperation extends DbAccessSupport {

	/**
	 * 数据初始状态,主要用来区分文件中的数据是有效数据还是无效数据(空数据)
	 */
	public static final int OPERATION_TYPE_NOT_CHECK = 0;
	/**
	 * 增加的数据
	 */
	public static final int OPERATION_TYPE_ADD = 1;
	/**
	 * 更新的数据
	 */
	public static final int OPERATION_TYPE_UPDATE = 2;
	/**
	 * 删除的数据
	 */
	public static final int OPERATION_TYPE_DELETE = 3;
	/**
	 * 没做操作的数据 针对文件后面有空数据<br>
	 * 例如 总共数据是 2000条 但是第一列主键都为空<br>
	 * 那么后面的数据虽然有，但是进行标志，不去分析不去导入
	 */
	public static final int OPERATION_TYPE_NO_OPERATION = 4;
	/**
	 * 导入时生了异常，保留异常的数据
	 */
	public static final int OPERATION_TYPE_ERROR = 9;

	private static final long serialVersionUID = -9217420174989920487L;
	private long f_import_file_log_id;
	/**
	 * Key values and row data are plain strings; this class applies no encoding or format to them.
	 */
	private String f_primary_keys;
	/**
	 * Starts at 0, which equals OPERATION_TYPE_NOT_CHECK, so a new record counts as unchecked
	 * until its type is set.
	 */
	private int f_operation_type;
	private int f_row_index;
	/**
	 * Primitive long, so a row with no business record reads 0 rather than null.
	 */
	private long f_bussiness_data_id;
	private String f_data;
	private String f_exception_info;
	public long getF_import_file_log_id() {
		return f_import_file_log_id;
	}
	public void setF_import_file_log_id(long f_import_file_log_id) {
		this.f_import_file_log_id = f_import_file_log_id;
	}
	public String getF_primary_keys() {
		return f_primary_keys;
	}
	public void setF_primary_keys(String f_primary_keys) {
		this.f_primary_keys = f_primary_keys;
	}
	public int getF_operation_type() {
		return f_operation_type;
	}
	public void setF_operation_type(int f_operation_type) {
		this.f_operation_type = f_operation_type;
	}
	public int getF_row_index() {
		return f_row_index;
	}
	public void setF_row_index(int f_row_index) {
		this.f_row_index = f_row_index;
	}
	public long getF_bussiness_data_id() {
		return f_bussiness_data_id;
	}
	public void setF_bussiness_data_id(long f_bussiness_data_id) {
		this.f_bussiness_data_id = f_bussiness_data_id;
	}
	public String getF_data() {
		return f_data;
	}
	public void setF_data(String f_data) {
		this.f_data = f_data;
	}
	public String getF_exception_info() {
		return f_exception_info;
	}
	public void setF_exception_info(String f_exception_info) {
		this.f_exception_info = f_exception_info;
	}
	

}
