/*
 * Checked exception for import failures that carries the import log id and schema name along with
 * the usual message and cause. getMessage puts the schema name and a fixed failure text in front
 * whenever a name is set.
 */
package com.sollaza.framework.importfile.exception;

import com.mixky.toolkit.StringTool;

public class ImportFileException extends Exception {
	private static final long serialVersionUID = 3097816249890237863L;
	private long logId;
	private String schemaName;

	/**
	 * Leaves logId at 0 and schemaName null, so getMessage returns the plain message.
	 */
	public ImportFileException() {
	}

	public ImportFileException(String message, Throwable cause,long logId,String schemaName) {
		super(message, cause);
		this.logId = logId;
		this.schemaName = schemaName;
	}

	public ImportFileException(String message,long logId,String schemaName) {
		super(message);
		this.logId = logId;
		this.schemaName = schemaName;
	}

	public ImportFileException(Throwable cause,long logId,String schemaName) {
		super(cause);
		this.logId = logId;
		this.schemaName = schemaName;
	}

	@Override
	public String getMessage() {
		if (StringTool.isEmpty(this.schemaName)) {
			return super.getMessage();
		}
		else {
			// For example, schema "orders" with message "bad row" gives "orders导入失败：bad row"; a
			// null message shows as "null" after the prefix.
			return this.schemaName + "导入失败：" + super.getMessage();
		}
	}

	public long getLogId() {
		return logId;
	}

	public void setLogId(long logId) {
		this.logId = logId;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}
}
