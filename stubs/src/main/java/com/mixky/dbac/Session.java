// Stand-in for an outside library (com.mixky.dbac): statements and transactions on one connection,
// reported to the listeners of DataSourceFactory.
package com.mixky.dbac;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mixky.dbac.datasource.DataSource;
import com.mixky.dbac.datasource.DataSourceFactory;
import com.mixky.dbac.exception.DbacException;
import com.mixky.dbac.listener.IDbAccessOpertationListener;
import com.mixky.dbac.sql.SqlOperations;

public class Session {

	private final DataSource dataSource;
	private Connection connection;
	/** Nesting depth of beginTransaction; 0 = each statement commits on its own. */
	private int depth;

	Session(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	private static List<IDbAccessOpertationListener> listeners() {
		return DataSourceFactory.instance().getListeners();
	}

	/** Starts a transaction, or joins the one already open (nested calls). */
	public void beginTransaction() throws DbacException {
		if (depth++ > 0)
			return;
		try {
			connection().setAutoCommit(false);
		} catch (SQLException e) {
			depth = 0;
			throw new DbacException("开始事务失败: " + e.getMessage(), e);
		}
		for (IDbAccessOpertationListener l : listeners())
			l.afterTransactionBegin();
	}

	public void commit() throws DbacException {
		if (connection == null)
			return;
		try {
			connection.commit();
		} catch (SQLException e) {
			throw new DbacException("提交事务失败: " + e.getMessage(), e);
		}
		for (IDbAccessOpertationListener l : listeners())
			l.afterTransactionCommit();
	}

	public void rollback() throws DbacException {
		if (connection == null)
			return;
		try {
			connection.rollback();
		} catch (SQLException e) {
			throw new DbacException("回滚事务失败: " + e.getMessage(), e);
		}
		for (IDbAccessOpertationListener l : listeners())
			l.afterTransactionRollback();
	}

	/**
	 * Ends one level of transaction; at the outermost one, work not committed is rolled back and
	 * the connection goes back to the data source. True when the session is closed.
	 */
	public boolean close() {
		if (depth > 1) {
			depth--;
			return false;
		}
		boolean inTransaction = depth > 0;
		depth = 0;
		if (connection != null) {
			try {
				if (!connection.getAutoCommit())
					connection.rollback();
			} catch (SQLException ignore) {
			}
			dataSource.release(connection);
			connection = null;
		}
		if (inTransaction)
			for (IDbAccessOpertationListener l : listeners())
				l.afterTransactionClose();
		return true;
	}

	private Connection connection() throws DbacException {
		if (connection == null)
			connection = dataSource.getConnection();
		return connection;
	}

	/** Runs an INSERT/UPDATE/DELETE/DDL statement; answers the number of rows changed. */
	public int execute(String sql, Object[] params) throws DbacException {
		return (Integer) run(sql, params, 0, 0, false);
	}

	/**
	 * Runs a query; each row a map from upper-case column label to value (CLOBs as text).
	 * pageSize > 0 answers only page pageNum (from 1) of that size.
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> query(String sql, Object[] params, int pageNum, int pageSize) throws DbacException {
		return (List<Map<String, Object>>) run(sql, params, pageNum, pageSize, true);
	}

	private Object run(String sql, Object[] params, int pageNum, int pageSize, boolean query) throws DbacException {
		SqlOperations ops = new SqlOperations(sql);
		try {
			for (IDbAccessOpertationListener l : listeners())
				l.beforeOperation(ops, params);
			Object result;
			try {
				PreparedStatement ps = connection().prepareStatement(ops.getTranslatedSQL());
				try {
					for (int i = 0; params != null && i < params.length; i++)
						ps.setObject(i + 1, params[i] instanceof java.util.Date && !(params[i] instanceof java.sql.Timestamp)
								? new java.sql.Timestamp(((java.util.Date) params[i]).getTime()) : params[i]);
					int skip = pageSize > 0 ? Math.max(pageNum - 1, 0) * pageSize : 0;
					if (pageSize > 0)
						ps.setMaxRows(skip + pageSize);
					result = query ? rows(ps.executeQuery(), skip) : (Object) ps.executeUpdate();
				} finally {
					ps.close();
				}
			} catch (SQLException e) {
				for (IDbAccessOpertationListener l : listeners())
					l.operationException(ops, e, params);
				throw new DbacException(e.getMessage(), e);
			}
			for (IDbAccessOpertationListener l : listeners())
				l.afterOperation(ops, params);
			return result;
		} finally {
			// outside a transaction the statement has committed: the connection goes back and the
			// thread is left without a session
			if (depth == 0) {
				dataSource.release(connection);
				connection = null;
				SessionFactory.unbind(this);
			}
		}
	}

	private static List<Map<String, Object>> rows(ResultSet rs, int skip) throws SQLException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		ResultSetMetaData md = rs.getMetaData();
		int row = 0;
		while (rs.next()) {
			if (row++ < skip)
				continue;
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				Object v = rs.getObject(i);
				if (v instanceof Clob)
					v = ((Clob) v).getSubString(1, (int) ((Clob) v).length());
				map.put(md.getColumnLabel(i).toUpperCase(), v);
			}
			list.add(map);
		}
		rs.close();
		return list;
	}
}
