/*
 * Wraps CommonDatabaseAccess for the import module: it reads import logs and operation records,
 * counts and pages operations, and reads, deletes and saves rows in business tables. Every method
 * opens a transaction with beginTransaction and calls endTransaction in finally. Write methods
 * commit on success and roll back before rethrowing a DbAccessException, while read methods never
 * commit. Operation queries filter by import log id and by the operation type constants of
 * ImportFileOperation.
 */
package com.sollaza.framework.importfile.dataservice;

import com.sollaza.commons.dbac.CommonDatabaseAccess;
import com.sollaza.commons.dbac.DataValueUtil;
import com.sollaza.commons.dbac.DbAccessSupport;
import com.sollaza.commons.dbac.IDbacTransaction;
import com.sollaza.commons.exception.DbAccessException;
import com.sollaza.framework.importfile.entity.ImportFileLog;
import com.sollaza.framework.importfile.entity.ImportFileOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseDataService {
	private static DatabaseDataService singleton;
	private DatabaseDataService() {}
	/**
	 * Created on the first call and reused after that.
	 */
	public static DatabaseDataService instance() {
		if(singleton==null) {
			singleton = new DatabaseDataService();
		}
		return singleton;
	}
	
	public ImportFileLog getImportFileLogById(long id) throws DbAccessException {
		this.getDbAccess().beginTransaction();
		try {
			String sql = "SELECT * FROM "+CommonDatabaseAccess.getTableName(ImportFileLog.class)+" WHERE ID=?";
			
			return (ImportFileLog) this.getDbAccess().getObject(sql, new Object[] {id}, ImportFileLog.class);
			
		}catch(DbAccessException e) {
			throw e;
		}finally {
			this.getDbAccess().endTransaction();
		}
		
	}
	
	/**
	 * Lists the operations of one log that still carry the not-checked type.
	 */
	public List<ImportFileOperation> findNoCheckOperaion(long logId) throws DbAccessException {
		this.getDbAccess().beginTransaction();
		try {
			String sql = "SELECT * FROM "+CommonDatabaseAccess.getTableName(ImportFileOperation.class)+
					" WHERE F_IMPORT_FILE_LOG_ID=? AND F_OPERATION_TYPE = ?";
			return this.getDbAccess().listObjects(sql, new Object[] {logId,ImportFileOperation.OPERATION_TYPE_NOT_CHECK}, ImportFileOperation.class, 0, 0);
		}catch(DbAccessException e) {
			throw e;
		}finally {
			this.getDbAccess().endTransaction();
		}
	}
	
	/**
	 * Lists the operations of one log whose type is delete, add or update, which are the rows to
	 * apply.
	 */
	public List<ImportFileOperation> findToImportOperaion(long logId) throws DbAccessException {
		this.getDbAccess().beginTransaction();
		try {
			String sql = "SELECT * FROM "+CommonDatabaseAccess.getTableName(ImportFileOperation.class)+
					" WHERE F_IMPORT_FILE_LOG_ID=? AND (F_OPERATION_TYPE = ? OR F_OPERATION_TYPE = ? OR F_OPERATION_TYPE = ?)";
			return this.getDbAccess().listObjects(sql, new Object[] {logId,ImportFileOperation.OPERATION_TYPE_DELETE,ImportFileOperation.OPERATION_TYPE_ADD,ImportFileOperation.OPERATION_TYPE_UPDATE}, ImportFileOperation.class, 0, 0);
		}catch(DbAccessException e) {
			throw e;
		}finally {
			this.getDbAccess().endTransaction();
		}
	}
	
	/**
	 * Table names are concatenated into the SQL, so tableName must be a real table name; rows are
	 * matched by their ID column.
	 */
	public void deleteBussinessData(String tableName,long id) throws DbAccessException {
		IDbacTransaction tx = this.getDbAccess().beginTransaction();
		try {
			String sql = "DELETE FROM "+tableName+" WHERE ID = ?";
			this.getDbAccess().execute(sql, new Object[] {id});
			tx.commit();
		}catch(DbAccessException e) {
			tx.rollback();
			throw e;
		}finally {
			this.getDbAccess().endTransaction();
		}
	}
	
	/**
	 * conditionSql is appended as written and nothing is bound, so it must be a complete clause
	 * such as "WHERE ..." or an empty string.
	 */
	public List<Map<String,Object>> findBussinessDatas(String tableName,String conditionSql) throws DbAccessException {
		this.getDbAccess().beginTransaction();
		String sql = "SELECT * FROM "+tableName+" "+conditionSql;
		try {
			return this.getDbAccess().listDataEntries(sql, null, 0, 0);
		}catch(DbAccessException e) {
			throw e;
		}finally {
			this.getDbAccess().endTransaction();
		}
		
	}
	
	/**
	 * The "?" marks in conditionSql are bound in order from params, which is the pairing that
	 * RowData.initPrimaryKeysSql builds.
	 */
	public List<Map<String,Object>> getDatasByPrimaryKeys(String tableName,String conditionSql,List<Object> params) throws DbAccessException {
		this.getDbAccess().beginTransaction();
		String sql = "SELECT * FROM "+tableName+" "+conditionSql;
		try {
			return this.getDbAccess().listDataEntries(sql, params.toArray(), 0, 0);
		}catch(DbAccessException e) {
			throw e;
		}finally {
			this.getDbAccess().endTransaction();
		}
		
	}
	
	/**
	 * The type values are written straight into the SQL. With an empty list no operation is
	 * listed; otherwise the log id always filters as well.
	 */
	public List<ImportFileOperation> findOperations(long importLogId,List<Integer>types,int pageNum,int pageSize) throws DbAccessException{
		if(types.size()==0) {
			return new ArrayList<ImportFileOperation>();
		}
		this.getDbAccess().beginTransaction();
		String conditionSql="";
		if(types.size()>0) {
			// For example, types [1, 3] with log 42 give "WHERE f_operation_type IN (1, 3) AND
			// f_import_file_log_id = 42".
			conditionSql = types.get(0).toString();
			for(int i=1;i<types.size();i++) {
				conditionSql += ", "+types.get(i).toString();
			}
		}
		if(!"".equals(conditionSql)) {
			conditionSql = "WHERE f_operation_type IN ("+conditionSql+") AND f_import_file_log_id = "+importLogId;
		}
		try {
			// Ordering by row index and then by key string keeps the pages in a fixed order across
			// calls.
			String sql = "SELECT * FROM "+CommonDatabaseAccess.getTableName(ImportFileOperation.class)+" "+conditionSql+" ORDER BY F_ROW_INDEX, F_PRIMARY_KEYS";
			return this.getDbAccess().listObjects(sql, null, ImportFileOperation.class, pageNum, pageSize);
		}catch(DbAccessException e) {
			e.printStackTrace();
			throw e;
		}finally {
			this.getDbAccess().endTransaction();
		}
	}
	
	/**
	 * Maps each operation type present in the log to its row count; types with no rows are absent
	 * from the map rather than mapped to zero.
	 */
	public Map<Integer,Integer> statisticsOperations(long importLogId) throws DbAccessException {
		Map<Integer,Integer> rs = new HashMap<Integer,Integer>();
		this.getDbAccess().beginTransaction();
		try {
			String sql = "SELECT F_OPERATION_TYPE, count(*) CNT FROM "+CommonDatabaseAccess.getTableName(ImportFileOperation.class)+
					" where f_import_file_log_id = ? group by F_OPERATION_TYPE";
			List<Map<String,Object>>entries = this.getDbAccess().listDataEntries(sql,new Object[] {importLogId}, 0, 0);
			for(Map<String,Object> map:entries) {
				rs.put(DataValueUtil.getInteger(map.get("F_OPERATION_TYPE"), -1), DataValueUtil.getInteger(map.get("CNT"), -1));
			}
			return rs;
		}catch(DbAccessException e) {
			throw e;
		}finally {
			this.getDbAccess().endTransaction();
		}
	}
	
	/**
	 * Saves one record in its own committed transaction; RowData uses it to persist operation
	 * records.
	 */
	public void saveObject(DbAccessSupport obj) throws DbAccessException {
		IDbacTransaction tx = this.getDbAccess().beginTransaction();
		try {
			this.getDbAccess().saveObject(obj);
			tx.commit();
		}catch(DbAccessException e) {
			tx.rollback();
			throw e;
		}finally {
			this.getDbAccess().endTransaction();
		}
	}
	
	/**
	 * Saves a column-to-value map into the named table in its own committed transaction.
	 */
	public void saveEntries(Map<String,Object> entries,String tableName) throws DbAccessException {
		IDbacTransaction tx = this.getDbAccess().beginTransaction();
		try {
			this.getDbAccess().saveEntries(entries, tableName);
			tx.commit();
		}catch(DbAccessException e) {
			tx.rollback();
			throw e;
		}finally {
			this.getDbAccess().endTransaction();
		}
	}
	
	/**
	 * The id is an import log id. Every operation record of that log is removed, whatever its
	 * type.
	 */
	public void clearOperation(long id) throws DbAccessException {
		IDbacTransaction tx = this.getDbAccess().beginTransaction();
		try {
			String sql = "DELETE FROM "+CommonDatabaseAccess.getTableName(ImportFileOperation.class)+" WHERE F_IMPORT_FILE_LOG_ID = ?";
			this.getDbAccess().execute(sql, new Object[] {id});
			tx.commit();
		}catch(DbAccessException e) {
			tx.rollback();
			throw e;
		}finally {
			this.getDbAccess().endTransaction();
		}
	}
	
	/**
	 * The id is an import log id, not an operation id.
	 */
	public void resetOperation(long id) throws DbAccessException {
		IDbacTransaction tx = this.getDbAccess().beginTransaction();
		try {
			String sql = "DELETE FROM "+CommonDatabaseAccess.getTableName(ImportFileOperation.class)+
					" WHERE F_IMPORT_FILE_LOG_ID = ? AND F_OPERATION_TYPE = ?";
			// Type 3 rows are deleted before the rest, except error rows (type 9), are reset to 0.
			// With the opposite order they would be reset too and then survive. Both steps share
			// one transaction.
			this.getDbAccess().execute(sql, new Object[] {id,ImportFileOperation.OPERATION_TYPE_DELETE});
			sql = "UPDATE "+CommonDatabaseAccess.getTableName(ImportFileOperation.class)+
					" SET F_OPERATION_TYPE = ? WHERE F_IMPORT_FILE_LOG_ID = ? AND F_OPERATION_TYPE <> ?";
			this.getDbAccess().execute(sql, new Object[] {ImportFileOperation.OPERATION_TYPE_NOT_CHECK,id,ImportFileOperation.OPERATION_TYPE_ERROR});
			tx.commit();
		}catch(DbAccessException e) {
			tx.rollback();
			throw e;
		}finally {
			this.getDbAccess().endTransaction();
		}
	}
	
	private static CommonDatabaseAccess getDbAccess() {
		return CommonDatabaseAccess.instance();
	}
	
}
