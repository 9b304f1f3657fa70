/*
 * Listens to database access events. Transaction events and single-parameter statements are traced
 * at debug level through commons-logging. Single-parameter statements that finish or fail are also
 * recorded as activity entries in the system log. After a statement runs, its table list is
 * checked against a fixed set of log tables, and the statement is skipped if it touches any of
 * them. Otherwise the SQL is expanded with its parameters, wrapped by buildLogText with the
 * current session's data source name, and written as a success or failure entry. Callbacks that
 * carry two-dimensional batch parameters do nothing.
 */
package com.sollaza.commons.dbac.listener;

import com.sollaza.commons.log.ActivityResultTypes;
import com.sollaza.commons.log.ILog;
import com.sollaza.commons.log.LogFactory;
import com.sollaza.commons.log.LogTypes;
import com.mixky.dbac.AccessOperationTypes;
import com.mixky.dbac.SessionFactory;
import com.mixky.dbac.datasource.DataSource;
import com.mixky.dbac.exception.DbacException;
import com.mixky.dbac.listener.IDbAccessOpertationListener;
import com.mixky.dbac.sql.SqlOperations;
import com.mixky.dbac.sql.SqlUtils;
import com.mixky.dbac.toolkit.CaseInsensitiveMap;
import com.mixky.toolkit.ListTool;

import java.util.List;

import org.apache.commons.logging.Log;

/**
 * <strong>标题：数据库访问监听类</strong><br>
 * <strong>描述：数据库访问监听类</strong><br>
 */
public class DatabaseAccessListener implements IDbAccessOpertationListener {
	
	/**
	 * Activity logger in the system log under the DatabaseAccess category; it receives one entry
	 * per recorded statement.
	 */
	private ILog logger = LogFactory.instance().getLogger(LogTypes.SystemLog, "DatabaseAccess", this.getClass());
	/**
	 * Separate commons-logging logger used only for the debug traces, distinct from the activity
	 * logger above.
	 */
	private Log loger = org.apache.commons.logging.LogFactory.getLog(this.getClass());
	
	/**
	 * Tables whose statements are never recorded; only the keys are consulted, and each value
	 * repeats its key.
	 */
	private CaseInsensitiveMap<String> ignoreTables = new CaseInsensitiveMap<String>();
	
	public DatabaseAccessListener(){
		ignoreTables.put("T_ASC_LOG_SYSTEM", "T_ASC_LOG_SYSTEM");
		ignoreTables.put("T_ASC_LOG_CAS", "T_ASC_LOG_CAS");
		ignoreTables.put("T_ASC_LOG_ACTIVITY_MGR", "T_ASC_LOG_ACTIVITY_MGR");
		ignoreTables.put("T_ASC_LOG_ACTIVITY_USR", "T_ASC_LOG_ACTIVITY_USR");
	}

	@Override
	public void afterTransactionBegin() {
		loger.debug("\n[OP," + AccessOperationTypes.BeginTransaction + "]");
		
	}

	@Override
	public void afterTransactionCommit() {
		loger.debug("\n[OP," + AccessOperationTypes.CommitTransaction + "]");
	}

	@Override
	public void afterTransactionClose() {
		loger.debug("\n[OP," + AccessOperationTypes.CloseTransaction + "]");
	}

	@Override
	public void afterTransactionRollback() {
		loger.debug("\n[OP," + AccessOperationTypes.RollbackTransaction + "]");
	}

	@Override
	public void beforeOperation(SqlOperations ops, Object[] params)  throws DbacException {
		loger.debug("\n[OP, ]" 
				+ "\n[SQL,BeforeExecute]"
				+ SqlUtils.expandSQL(ops.getTranslatedSQL(), params));
	}
	
	@Override
	public void beforeOperation(SqlOperations ops, Object[][] params) throws DbacException {
	}
	
	@Override
	public void afterOperation(SqlOperations ops, Object[] params) {
		try {
			List<String> tables = ops.listTables();
			// One ignored table is enough to skip the whole statement, so a join between a log
			// table and any other table is not recorded either.
			for(String tableName:tables){
				if(ignoreTables.containsKey(tableName))
					return;
			}
			
			String exsql = SqlUtils.expandSQL(ops.getTranslatedSQL(), params);
			String log = buildLogText(SessionFactory.getCurrentSession().getDataSource(), exsql, params, null);
			logger.info("sqlExecute", exsql, null, log, ActivityResultTypes.Successed, null);
		} catch(Exception ex){
			ex.printStackTrace();
		} 
	}
	
	@Override
	public void afterOperation(SqlOperations ops, Object[][] params) {
	}

	@Override
	public void operationException(SqlOperations ops, Exception e, Object[] params) {
		try {
			List<String> tables = ops.listTables();
			for(String tableName:tables){
				if(ignoreTables.containsKey(tableName))
					return;
			}
			
			String exsql = SqlUtils.expandSQL(ops.getTranslatedSQL(), params);
			String log = buildLogText(SessionFactory.getCurrentSession().getDataSource(), exsql, params, e);
			// A null exception is recorded as an ordinary success; otherwise the entry is a
			// warning marked Failed that carries the exception message in its text.
			if(e==null)
				logger.info("sqlExecute", exsql, null, log, ActivityResultTypes.Successed, null);
			else
				logger.warning("sqlExecute", exsql, null, log, ActivityResultTypes.Failed, null);
		} catch(Exception ex){
			ex.printStackTrace();
		} 
	}
	
	@Override
	public void operationException(SqlOperations ops, Exception e, Object[][] params) {
	}
	
	/**
	 * Builds single-quoted key/value text such as
	 * {dsn:'name',sql:'...',params:'...',exception:'...'}. A null data source leaves dsn empty and
	 * a null exception leaves exception empty. Parameters are joined with commas by
	 * ListTool.arrayToString.
	 */
	private String buildLogText(DataSource ds ,String sql, Object[] params, Exception e){
		StringBuffer sb = new StringBuffer();
		sb.append("{dsn:'");
		if(ds!=null)
			sb.append(ds.getName());
		sb.append("',sql:'").append(sql).append("',params:'")
		.append(ListTool.arrayToString(params, null, ","))
		.append("',exception:'");
		if(e!=null)
			sb.append(e.getMessage());
		sb.append("'}");
		
		return sb.toString();
	}

}
