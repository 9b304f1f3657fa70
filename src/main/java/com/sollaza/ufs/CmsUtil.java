/*
 * Queries the file index table for image entries, optionally within an update-date window, and
 * returns the mapped file info rows. The query runs through the shared database access object and
 * is wrapped in a transaction. Callers obtain this class through a lazily created shared instance.
 */
package com.sollaza.ufs;

import com.sollaza.commons.dbac.CommonDatabaseAccess;
import com.sollaza.commons.exception.DbAccessException;
import com.sollaza.commons.ufs.index.entity.FileInfoDao;
import com.mixky.toolkit.JsonObjectTool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CmsUtil {
	
	private Log logger = LogFactory.getLog(CmsUtil.class);

	private static CmsUtil singleton;
	
	public static CmsUtil instance(){
		if(singleton==null){
			singleton = new CmsUtil();
		}
		return singleton;
	}
	
	private CommonDatabaseAccess getDbAccess(){
		return CommonDatabaseAccess.instance();
	}
	
	/**
	 * Lists indexed image files, optionally limited to an update-date range; a failed query is
	 * thrown, not answered as an empty list.
	 */
	public List<FileInfoDao> getFileByExtend(String beginDate,String endDate) throws DbAccessException{
		StringBuffer sql = new StringBuffer("select * from T_ASC_FILE_INDEX t ");
		sql.append(" where f_file_extend in ( 'jpg','jpeg','png','gif','bmp')");
		List<Object> sqlParams = new ArrayList<Object>();
		// The date filter applies only when both dates are non-blank; if either is blank, every
		// image row is returned. Dates are compared as yyyy-MM-dd text, so inputs must use that
		// format.
		if(StringUtils.isNotBlank(beginDate) && StringUtils.isNotBlank(endDate))
		{
			sql.append(" and to_char(f_update_time,'yyyy-MM-dd') between ");
			sql.append("?");
			sql.append(" and " );
			sql.append("?");
			sqlParams.add(beginDate);
			sqlParams.add(endDate);
		}
		
		List<FileInfoDao> files = new ArrayList<FileInfoDao>();
		CommonDatabaseAccess dbaccess=getDbAccess();
		dbaccess.beginTransaction();
		try {
			files = dbaccess.listObjects(sql.toString(), sqlParams.toArray(), FileInfoDao.class, 0, 0);
			System.out.println(JsonObjectTool.objectList2JsonArray(files));
		} catch (DbAccessException e) {
			logger.error("数据库连接异常："+e.getMessage());
			e.printStackTrace();
			throw e;
		}
		finally{
			// Ends the transaction whether the query succeeded or threw.
			dbaccess.endTransaction();
		}
		return files;
	}

}
