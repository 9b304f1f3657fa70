// Stand-in for an outside library (com.sollaza.commons.dbac): the transaction of the current thread.
package com.sollaza.commons.dbac;

import com.sollaza.commons.exception.DbAccessException;

public interface IDbacTransaction {

	void commit() throws DbAccessException;

	void rollback() throws DbAccessException;
}
