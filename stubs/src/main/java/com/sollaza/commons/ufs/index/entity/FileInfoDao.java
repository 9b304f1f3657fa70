// Stand-in for an outside library: the unified file server (com.sollaza.commons.ufs), small and only what this project calls.
package com.sollaza.commons.ufs.index.entity;

import java.util.Date;

import com.sollaza.commons.dbac.DbAccessSupport;
import com.sollaza.commons.dbac.annotation.Entity;

/**
 * A row of the file index (columns: ID and the upper-case field names), read by CommonDatabaseAccess.
 */
@Entity(tableName = "T_ASC_FILE_INDEX")
public class FileInfoDao extends DbAccessSupport {

	private static final long serialVersionUID = 1L;

	private String f_file_uuid;
	private String f_file_name;
	private String f_file_title;
	private String f_file_extend;
	private long f_file_size;
	private String f_file_path;
	private long f_user_id;
	private String f_user_name;
	private Date f_create_time;
	private Date f_update_time;

	public String getF_file_path() {
		return f_file_path;
	}
}
