// Stand-in for an outside library (com.mixky.dbac): told around each transaction step and statement.
package com.mixky.dbac.listener;

import com.mixky.dbac.exception.DbacException;
import com.mixky.dbac.sql.SqlOperations;

public interface IDbAccessOpertationListener {

	void afterTransactionBegin();

	void afterTransactionCommit();

	void afterTransactionClose();

	void afterTransactionRollback();

	/** Before a statement; an exception stops it. */
	void beforeOperation(SqlOperations ops, Object[] params) throws DbacException;

	/** Before a batch (one parameter row a statement). */
	void beforeOperation(SqlOperations ops, Object[][] params) throws DbacException;

	void afterOperation(SqlOperations ops, Object[] params);

	void afterOperation(SqlOperations ops, Object[][] params);

	void operationException(SqlOperations ops, Exception e, Object[] params);

	void operationException(SqlOperations ops, Exception e, Object[][] params);
}
