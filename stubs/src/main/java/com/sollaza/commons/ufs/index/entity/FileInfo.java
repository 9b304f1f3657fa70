// Stand-in for an outside library: the unified file server (com.sollaza.commons.ufs), small and only what this project calls.
package com.sollaza.commons.ufs.index.entity;

/**
 * What the caller tells the unified file service about a file; the service gives it its uuid.
 */
public class FileInfo {

	private String f_file_uuid;
	private String f_file_name;
	private String f_file_title;
	private String f_file_extend;

	public String getF_file_uuid() {
		return f_file_uuid;
	}

	public void setF_file_uuid(String f_file_uuid) {
		this.f_file_uuid = f_file_uuid;
	}

	public String getF_file_name() {
		return f_file_name;
	}

	public void setF_file_name(String f_file_name) {
		this.f_file_name = f_file_name;
	}

	public String getF_file_title() {
		return f_file_title;
	}

	public void setF_file_title(String f_file_title) {
		this.f_file_title = f_file_title;
	}

	public String getF_file_extend() {
		return f_file_extend;
	}

	public void setF_file_extend(String f_file_extend) {
		this.f_file_extend = f_file_extend;
	}
}
