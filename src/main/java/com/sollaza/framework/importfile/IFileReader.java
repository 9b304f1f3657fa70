package com.sollaza.framework.importfile;

import java.util.Iterator;

/**
 * 文件读取接口
 *
 */
public interface IFileReader {
	
	/**
	 * 功能描述：
	 * 	打开文件流
	 */
	void open();
	/**
	 * 功能描述：
	 * 	获取数据迭代器
	 * 
	 * @return
	 */
	public Iterator<RowData> iterator();
	
	/**
	 * 功能描述：
	 * 	关闭文件流
	 */
	void close();

}
