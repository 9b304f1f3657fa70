/*
 * Checks that the DatabaseAccessListener installed by TestDatabase writes a system log row for
 * statements run through CommonDatabaseAccess. The rows are read back as JSON through
 * LogQueryWsService, asking for page 1 of one row, which the tests take as the newest. A committed
 * insert is logged with its parameters written into the SQL text, a statement on the log table
 * itself adds no row, and a failing statement gives a WARNING row that carries the exception's
 * message.
 */
package com.sollaza.commons.dbac.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollaza.commons.dbac.CommonDatabaseAccess;
import com.sollaza.commons.dbac.IDbacTransaction;
import com.sollaza.commons.dbac.TestDatabase;
import com.sollaza.commons.exception.DbAccessException;
import com.sollaza.framework.service.ws.LogQueryWsService;

/** Each SQL statement is logged to T_ASC_LOG_SYSTEM, read back through LogQueryWsService. */
public class DatabaseAccessListenerTest {

	private final CommonDatabaseAccess db = CommonDatabaseAccess.instance();

	@BeforeClass
	public static void database() throws Exception {
		TestDatabase.use("listener");
		// T_DEMO is created once for all tests, in this class's own named in-memory database.
		CommonDatabaseAccess.instance().execute("CREATE TABLE T_DEMO (ID BIGINT PRIMARY KEY, F_NAME VARCHAR(50))", null);
	}

	private static JsonObject logs() throws Exception {
		// Page 1 with a page size of 1 for the SystemLog type; newest() relies on that page
		// holding the latest row.
		return JsonParser.parseString(new LogQueryWsService().findLogs("SystemLog", 1, 1)).getAsJsonObject();
	}

	private static JsonObject newest() throws Exception {
		return logs().getAsJsonArray("datas").get(0).getAsJsonObject();
	}

	@Test
	public void statementOnBusinessTableIsLoggedWithItsParameters() throws Exception {
		IDbacTransaction tx = db.beginTransaction();
		try {
			// The quote in O'Brien is expected doubled in the logged SQL below, the way an SQL
			// string literal escapes it.
			db.execute("INSERT INTO T_DEMO (ID, F_NAME) VALUES (?, ?)", new Object[] { 1L, "O'Brien" });
			tx.commit();
		} finally {
			db.endTransaction();
		}
		JsonObject row = newest();
		assertEquals("INSERT INTO T_DEMO (ID, F_NAME) VALUES (1, 'O''Brien')", row.get("f_object").getAsString());
		assertEquals("sqlExecute", row.get("f_operation").getAsString());
		assertEquals("Successed", row.get("f_result").getAsString());
		assertTrue(row.get("f_message").getAsString().contains("dsn:'default'"));
	}

	@Test
	public void statementOnLogTableIsNotLogged() throws Exception {
		// Compares totals rather than the newest row, since a logged statement on the log table
		// would raise the total by one.
		long before = logs().get("total").getAsLong();
		db.execute("DELETE FROM T_ASC_LOG_SYSTEM WHERE ID = ?", new Object[] { -1L });
		assertEquals(before, logs().get("total").getAsLong());
	}

	@Test
	public void failingStatementGivesWarningWithItsError() throws Exception {
		try {
			// A text value for the BIGINT key makes the insert fail, and the log row must still be
			// written, with level WARNING.
			db.execute("INSERT INTO T_DEMO (ID, F_NAME) VALUES (?, ?)", new Object[] { "x", "y" });
			fail("a text id must be refused");
		} catch (DbAccessException e) {
			JsonObject row = newest();
			assertEquals("INSERT INTO T_DEMO (ID, F_NAME) VALUES ('x', 'y')", row.get("f_object").getAsString());
			assertEquals("WARNING", row.get("f_level").getAsString());
			assertEquals("Failed", row.get("f_result").getAsString());
			// The log's message has to contain the message of the exception the caller receives.
			assertTrue(row.get("f_message").getAsString().contains(e.getMessage()));
		}
	}
}
