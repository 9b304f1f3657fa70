/*
 * Persistent record of one file import run, mapped to table T_ASC_IMPORT_FILE_LOG with caching on.
 * It keeps the client and temporary file details, the schema id used, add, update and delete
 * flags, the start and end times of the analyze and import phases, a text log and a state code.
 * The STATE_ constants give the values for f_state, from upload start to finished import. Per-row
 * results sit in ImportFileOperation, which carries a log id field of its own.
 */
package com.sollaza.framework.importfile.entity;

import com.sollaza.commons.dbac.DbAccessSupport;
import com.sollaza.commons.dbac.annotation.Entity;

import java.util.Date;

/**
 * 导入dao的日志
 */
@Entity(tableName = "T_ASC_IMPORT_FILE_LOG", isCache = true)
public class ImportFileLog extends DbAccessSupport {
	/**
	 * The states run 1 to 4 in step order, so a higher value marks a later step of the same run.
	 */
	public static final int STATE_BEGIN = 1;// 开始上传
	public static final int STATE_UPLOADED = 2;// 文件已上传
	public static final int STATE_ANALYZED = 3;// 已解析入库
	public static final int STATE_FINISH = 4;// 导入完成
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 7545674302783197825L;
	private String f_client_file_name;
	private String f_tmp_file_name;
	private String f_tmp_file_path;
	private String f_file_extend_name;
	/**
	 * Length and row count are long, so values above Integer.MAX_VALUE still fit.
	 */
	private long f_file_length;
	private long f_data_count;
	/**
	 * Kept as a String id, not as a reference to the schema object.
	 */
	private String f_import_schema_id;
	/**
	 * These three flags are int rather than boolean, so each reads 0 until set and can hold any
	 * integer a caller writes.
	 */
	private int f_is_add;
	private int f_is_update;
	private int f_is_delete;
	/**
	 * The four Date fields stay null until set, so a phase that has not finished leaves its end
	 * time null.
	 */
	private Date f_analyze_begin_time;
	private Date f_analyze_over_time;
	private Date f_import_begin_time;
	private Date f_import_end_time;
	private String f_import_log;
	/**
	 * Starts at 0, which matches none of the STATE_ constants until setF_state is called.
	 */
	private int f_state;
	/**
	 * Held as one String; no parsing or format is applied to it here.
	 */
	private String f_delete_params;
	
	/**
	 * @return 客户端的文件名称
	 */

	public String getF_client_file_name() {
		return f_client_file_name;
	}

	public void setF_client_file_name(String f_client_file_name) {
		this.f_client_file_name = f_client_file_name;
	}

	/**
	 * @return 临时文件名称
	 */

	public String getF_tmp_file_name() {
		return f_tmp_file_name;
	}

	public void setF_tmp_file_name(String f_tmp_file_name) {
		this.f_tmp_file_name = f_tmp_file_name;
	}
	/**
	 * @return 临时文件的路径
	 */

	public String getF_tmp_file_path() {
		return f_tmp_file_path;
	}

	public void setF_tmp_file_path(String f_tmp_file_path) {
		this.f_tmp_file_path = f_tmp_file_path;
	}
	

	/**
	 * @return 文件扩展名称
	 */

	public String getF_file_extend_name() {
		return f_file_extend_name;
	}

	public void setF_file_extend_name(String f_file_extend_name) {
		this.f_file_extend_name = f_file_extend_name;
	}

	/**
	 * @return 文件大小
	 */

	public long getF_file_length() {
		return f_file_length;
	}

	public void setF_file_length(long f_file_length) {
		this.f_file_length = f_file_length;
	}

	/**
	 * @return 文件数据数量
	 */

	public long getF_data_count() {
		return f_data_count;
	}

	public void setF_data_count(long f_data_count) {
		this.f_data_count = f_data_count;
	}

	public String getF_import_schema_id() {
		return f_import_schema_id;
	}

	public void setF_import_schema_id(String f_import_schema_id) {
		this.f_import_schema_id = f_import_schema_id;
	}

	/**
	 * @return 是否是新增加的数据
	 */

	public int getF_is_add() {
		return f_is_add;
	}

	public void setF_is_add(int f_is_add) {
		this.f_is_add = f_is_add;
	}

	/**
	 * @return  是否是更新的数据
	 */
	public int getF_is_update() {
		return f_is_update;
	}

	public void setF_is_update(int f_is_update) {
		this.f_is_update = f_is_update;
	}

	/**
	 * @return 是否是删除的数据
	 */

	public int getF_is_delete() {
		return f_is_delete;
	}

	public void setF_is_delete(int f_is_delete) {
		this.f_is_delete = f_is_delete;
	}
	
	
	/**
	 * @return 分析开始时间
	 */

	public Date getF_analyze_begin_time() {
		return f_analyze_begin_time;
	}

	public void setF_analyze_begin_time(Date f_analyze_begin_time) {
		this.f_analyze_begin_time = f_analyze_begin_time;
	}

	/**
	 * @return 分析完成时间
	 */

	public Date getF_analyze_over_time() {
		return f_analyze_over_time;
	}

	public void setF_analyze_over_time(Date f_analyze_over_time) {
		this.f_analyze_over_time = f_analyze_over_time;
	}

	/**
	 * @return 导入开始时间
	 */

	public Date getF_import_begin_time() {
		return f_import_begin_time;
	}

	public void setF_import_begin_time(Date f_import_begin_time) {
		this.f_import_begin_time = f_import_begin_time;
	}

	/**
	 * @return 导入结束时间
	 */

	public Date getF_import_end_time() {
		return f_import_end_time;
	}

	public void setF_import_end_time(Date f_import_end_time) {
		this.f_import_end_time = f_import_end_time;
	}

	/**
	 * @return 导入的日志
	 */

	public String getF_import_log() {
		return f_import_log;
	}

	public void setF_import_log(String f_import_log) {
		this.f_import_log = f_import_log;
	}
	/**
	 * @return 状态
	 * 1=开始上传
	 * 2=文件上传完成
	 * 3=解析入库
	 * 4=导入完成
	 */

	public int getF_state() {
		return f_state;
	}

	public void setF_state(int f_state) {
		this.f_state = f_state;
	}

	/**
	 * @return 删除时使用的参数名称
	 */

	public String getF_delete_params() {
		return f_delete_params;
	}

	public void setF_delete_params(String f_delete_params) {
		this.f_delete_params = f_delete_params;
	}

}
