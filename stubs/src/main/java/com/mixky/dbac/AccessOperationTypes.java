// Stand-in for an outside library (com.mixky.dbac): the transaction steps reported to listeners.
package com.mixky.dbac;

public enum AccessOperationTypes {
	BeginTransaction, CommitTransaction, RollbackTransaction, CloseTransaction
}
