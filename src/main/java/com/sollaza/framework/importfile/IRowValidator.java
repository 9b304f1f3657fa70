package com.sollaza.framework.importfile;

/**
 * 数据行校验器
 *
 */
public interface IRowValidator {
	/**
	 * 功能描述：
	 *  校验行数据。
	 * 
	 * @param rowData 待校验行数据
	 */
	void validate(RowData rowData);

}
