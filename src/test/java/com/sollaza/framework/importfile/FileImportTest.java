/*
 * Before each test, recreates TABLE with three rows, uploads a four-row .xlsx for action
 * import-btn, and keeps the returned import log id. assertChecked runs submitImportOpeation with
 * the add, update and delete flags and an optional grade to delete by, then reads the recorded
 * operations back from T_ASC_IMPORT_FILE_OPERATION. The other tests start from such a check. One
 * pages through operations of chosen types, and one runs doFileImport and then compares the table
 * and the log by SQL. From the expectations, operation types are 1 add, 2 update, 3 delete, 4 no
 * operation and 9 error.
 */
package com.sollaza.framework.importfile;

import static com.sollaza.framework.importfile.ImportSupport.TABLE;
import static com.sollaza.framework.importfile.ImportSupport.direct;
import static com.sollaza.framework.importfile.ImportSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollaza.test.TestApp.Browser;

/**
 * An uploaded .xlsx checked against the business table (submitImportOpeation), listed
 * (getOperationList) and imported (doFileImport) through Ext Direct. The table holds P1 (grade A),
 * P2 (grade B) and P3 (grade A); the file P1, P4, P5 and a row without key.
 */
public class FileImportTest {
	private static Browser browser;
	private long log;

	@BeforeClass
	public static void start() throws Exception {
		browser = ImportSupport.signIn();
	}

	@Before
	public void upload() throws Exception {
		// Creating only when absent and then deleting all rows resets the data before each upload
		// without dropping the table.
		ImportSupport.execute("CREATE TABLE IF NOT EXISTS " + TABLE + " (ID BIGINT PRIMARY KEY, CODE VARCHAR(20),"
				+ " NAME VARCHAR(50), AGE BIGINT, BIRTH TIMESTAMP, ACTIVE BOOLEAN, SEX VARCHAR(2), GRADE VARCHAR(2))",
				"DELETE FROM " + TABLE,
				"INSERT INTO " + TABLE + " (ID, CODE, NAME, GRADE) VALUES (1, 'P1', 'old', 'A'), (2, 'P2', 'two', 'B'),"
						+ " (3, 'P3', 'three', 'A')");
		// P1 matches a stored row, P4 and P5 are new, P5 fills only its first two cells, and the
		// last row has an empty key.
		byte[] xlsx = ImportSupport.sheet(true,
				new Object[] { "P1", "new", 31, "1993-01-02", "Y", "男", "甲" },
				new Object[] { "P4", "four", 40, null, false, "女", "乙" },
				new Object[] { "P5", "five" },
				new Object[] { "", "bad", 9 });
		JsonObject answer = ImportSupport.upload(browser, "import-btn", "p.xlsx", xlsx);
		assertTrue(answer.toString(), answer.get("success").getAsBoolean());
		log = answer.get("fileImportLogId").getAsLong();
	}

	@Test
	public void checkMarksEachRow() throws Exception {
		// add, update, delete (GRADE = 'B'): P2 is deleted, P1 updated, P4 and P5 added
		assertChecked("|P1|:2 |P2|:3 |P4|:1 |P5|:1 ||:9", true, true, true, "B");
		// nothing ticked: no-ops, the error row stays an error
		assertChecked("|P1|:4 |P4|:4 |P5|:4 ||:9", false, false, false, null);
		// With only update ticked, P1 becomes an update while P4 and P5 stay no-ops.
		assertChecked("|P1|:2 |P4|:4 |P5|:4 ||:9", false, true, false, null);
		// delete GRADE = 'A' (P1, P3): P1 is deleted and added again
		assertChecked("|P1|:1 |P1|:3 |P3|:3 |P4|:1 |P5|:1 ||:9", true, false, true, "A");
		// After the checks the log's F_STATE is 3; after an import importAppliesTheOperations
		// expects 4.
		assertEquals("3", query("SELECT F_STATE FROM T_ASC_IMPORT_FILE_LOG WHERE ID = " + log));
	}

	@Test
	public void listPagesTheTickedTypes() throws Exception {
		assertChecked("|P1|:2 |P2|:3 |P4|:1 |P5|:1 ||:9", true, true, true, "B");
		// Only add and update are listed: P1 as update, P4 and P5 as add, for a total of 3.
		JsonObject list = list(1, 10, "add", "update");
		assertEquals("3 P1:更新 P4:增加 P5:增加", summary(list));
		JsonObject p4 = list.getAsJsonArray("datas").get(1).getAsJsonObject();
		// P4's sex and grade cells come back as the codes F and B, and rowIndex 3 is its sheet row
		// counting the header as 1.
		assertEquals("four,40,false,F,B,3", p4.get("NAME").getAsString() + "," + p4.get("AGE") + "," + p4.get("ACTIVE")
				+ "," + p4.get("SEX").getAsString() + "," + p4.get("GRADE").getAsString() + "," + p4.get("rowIndex"));
		// With no real type ticked, only "unknown" is sent and nothing is listed.
		assertEquals("0", summary(list(1, 10)));
		// All five operations are listed in order P1, P2, P4, P5 and the error row, so page 2 with
		// a limit of 2 holds P4 and P5.
		assertEquals("5 P4:增加 P5:增加", summary(list(2, 2, "add", "update", "delete", "error", "noOperation", "notCheck")));
		JsonObject error = list(1, 10, "error");
		assertEquals("1 :错误数据", summary(error));
		assertEquals("关键字段 code 为空;", error.getAsJsonArray("datas").get(0).getAsJsonObject().get("exceptionInfo").getAsString());
	}

	@Test
	public void importAppliesTheOperations() throws Exception {
		assertChecked("|P1|:2 |P2|:3 |P4|:1 |P5|:1 ||:9", true, true, true, "B");
		// The importor is loaded before the import so it can be compared with a fresh load
		// afterwards.
		FileImportor importor = FileImportor.load(log);
		JsonObject result = direct(browser, "doFileImport", log);
		assertTrue(result.toString(), result.get("success").getAsBoolean());
		assertEquals("{\"deleteSuccessCount\":1,\"deleteFailCount\":0,\"addSuccessCount\":2,\"addFailCount\":0,"
				+ "\"updateSuccessCount\":1,\"updateFailCount\":0}", result.get("resultDatas").toString());
		// P2 is deleted and P3 is kept, since the grade to delete is B. The CASE shows ids only
		// below 4, because P4 and P5 get newly assigned ids.
		assertEquals("1,P1,new,31,1993-01-02 00:00:00,TRUE,M,A 3,P3,three,null,null,null,null,A"
				+ " P4,four,40,null,FALSE,F,B P5,five,null,null,null,null,null",
				query("SELECT CONCAT(CASE WHEN ID < 4 THEN ID || ',' END, CODE), NAME, AGE, BIRTH, ACTIVE, SEX, GRADE FROM "
						+ TABLE + " ORDER BY CODE"));
		// Replacing the comma expects state 4 and no operation rows left for this log after the
		// import.
		assertEquals("4 0", query("SELECT F_STATE, (SELECT COUNT(*) FROM T_ASC_IMPORT_FILE_OPERATION"
				+ " WHERE F_IMPORT_FILE_LOG_ID = L.ID) FROM T_ASC_IMPORT_FILE_LOG L WHERE ID = " + log).replace(',', ' '));
		// the importor of a finished import is no longer kept
		assertNotSame(importor, FileImportor.load(log));
	}

	/** Checks the upload, then compares its operations, as "keys:type" in key order. */
	private void assertChecked(String expected, boolean add, boolean update, boolean delete, String grade) throws Exception {
		JsonObject params = new JsonObject();
		// The deletion grade goes in only when one is given, so a null grade sends empty params.
		if (grade != null)
			params.addProperty("import-del-grade", grade);
		JsonObject result = direct(browser, "submitImportOpeation", log, add, update, delete, params);
		assertTrue(result.toString(), result.get("success").getAsBoolean());
		// Sorting on F_PRIMARY_KEYS = '||' first puts the empty-key row last, then sorts by the
		// text, so "|P1|:1" comes before "|P1|:3".
		String ops = query("SELECT F_PRIMARY_KEYS || ':' || F_OPERATION_TYPE FROM T_ASC_IMPORT_FILE_OPERATION"
				+ " WHERE F_IMPORT_FILE_LOG_ID = " + log + " ORDER BY F_PRIMARY_KEYS = '||', 1");
		assertEquals(expected, ops);
	}

	private JsonObject list(int page, int limit, String... types) throws Exception {
		JsonObject range = new JsonObject();
		for (String type : types)
			range.addProperty(type, true);
		// "unknown" goes with every request, and the tests expect it to be ignored.
		range.addProperty("unknown", true);
		JsonObject list = direct(browser, "getOperationList", log, page, limit, range);
		assertTrue(list.toString(), list.get("success").getAsBoolean());
		return list;
	}

	/** "total CODE:type ..." of a list. */
	private static String summary(JsonObject list) {
		StringBuilder s = new StringBuilder(list.get("total").getAsString());
		JsonArray datas = list.getAsJsonArray("datas");
		for (int i = 0; i < datas.size(); i++) {
			JsonObject row = datas.get(i).getAsJsonObject();
			// A row without CODE shows as "null"; the error row has a CODE, so it prints as an
			// empty key before the colon.
			s.append(' ').append(row.has("CODE") ? row.get("CODE").getAsString() : "null").append(':')
					.append(row.get("operatorType").getAsString());
		}
		return s.toString();
	}
}
