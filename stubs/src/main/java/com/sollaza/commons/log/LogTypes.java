// Stand-in for an outside library (com.sollaza.commons.log): the kinds of log, each written to its own table.
package com.sollaza.commons.log;

public enum LogTypes {
	SystemLog("T_ASC_LOG_SYSTEM"), UserActivity("T_ASC_LOG_ACTIVITY_USR");

	final String table;

	LogTypes(String table) {
		this.table = table;
	}
}
