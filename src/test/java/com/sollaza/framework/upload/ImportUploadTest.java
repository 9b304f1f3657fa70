/*
 * Signs in once through ImportSupport, then posts spreadsheets built by sheet() to the upload
 * endpoint through upload(), naming an upload button each time. The first test checks the JSON
 * answer and the rows written to T_ASC_IMPORT_FILE_LOG and T_ASC_IMPORT_FILE_OPERATION, read back
 * as text with query(). The second checks each refusal message and that the upload folder stays
 * empty.
 */
package com.sollaza.framework.upload;

import static com.sollaza.framework.importfile.ImportSupport.query;
import static com.sollaza.framework.importfile.ImportSupport.sheet;
import static com.sollaza.framework.importfile.ImportSupport.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.JsonObject;
import com.sollaza.framework.importfile.ImportSupport;
import com.sollaza.test.TestApp;
import com.sollaza.test.TestApp.Browser;

/**
 * An Excel file sent to /upload by an upload button of action 5: read with the button's schema
 * into operations, or refused with a message.
 */
public class ImportUploadTest {
	/**
	 * Shared by both tests, so the session cookie from signIn is sent with every upload.
	 */
	private static Browser browser;

	@BeforeClass
	public static void start() throws Exception {
		browser = ImportSupport.signIn();
	}

	@Test
	public void xlsRowsBecomeOperations() throws Exception {
		// sheet(false, ...) builds an .xls. Data rows get indexes from 2 after the header, so the
		// empty fourth row leaves indexes 2, 3 and 5 in the results.
		byte[] xls = sheet(false,
				new Object[] { "U1", "张三", 30, new SimpleDateFormat("yyyy-MM-dd").parse("1990-05-06"), true, "男", "甲" },
				new Object[] { null, "无编号", "7", "2001-02-03", "否", "女", "乙" },
				new Object[] {},
				new Object[] { "U2", 13912345678L, "41", "2001-02-03", "否", "女", "乙" });
		JsonObject answer = upload(browser, "import-btn", "人员.xls", xls);

		assertTrue(answer.toString(), answer.get("success").getAsBoolean());
		assertEquals("import-del-grade", answer.getAsJsonArray("delParamsConfig").get(0).getAsJsonObject().get("id").getAsString());
		long log = answer.get("fileImportLogId").getAsLong();
		// query() joins columns with commas: state 2 and a count of 3, one for each non-empty data
		// row.
		assertEquals("2,3,xls,人员.xls", query("SELECT F_STATE, F_DATA_COUNT, F_FILE_EXTEND_NAME, F_CLIENT_FILE_NAME"
				+ " FROM T_ASC_IMPORT_FILE_LOG WHERE ID = " + log));
		String ops = query("SELECT F_ROW_INDEX, F_OPERATION_TYPE, F_PRIMARY_KEYS, F_EXCEPTION_INFO, F_DATA"
				+ " FROM T_ASC_IMPORT_FILE_OPERATION WHERE F_IMPORT_FILE_LOG_ID = " + log + " ORDER BY F_ROW_INDEX");
		// query() separates rows with spaces; the lookahead splits only before a row start such as
		// 3,9,| so spaces inside the JSON data keep a row whole.
		String[] rows = ops.split(" (?=\\d,\\d,\\|)");
		assertEquals(ops, 3, rows.length);
		// dictionary "sex" (platform): 男 -> M, static dictionary import-grade: 甲 -> A
		assertTrue(ops, rows[0].startsWith("2,0,|U1|,null,{"));
		assertTrue(ops, rows[0].matches(".*\"SEX\":\"M\".*") && rows[0].matches(".*\"GRADE\":\"A\".*"));
		// Excel-typed cells keep their types: number 30, boolean true, and the date written with
		// seconds and milliseconds.
		assertTrue(ops, rows[0].matches(".*\"AGE\":30[,}].*") && rows[0].matches(".*\"ACTIVE\":true.*")
				&& rows[0].matches(".*\"BIRTH\":\"1990-05-06 00:00:00 000\".*"));
		// A row whose code cell is empty gets type 9, null as its key and the message in
		// F_EXCEPTION_INFO.
		assertTrue(ops, rows[1].startsWith("3,9,|null|,关键字段 code 为空;,{"));
		// a number in a text column is kept as written
		assertTrue(ops, rows[2].startsWith("5,0,|U2|,null,{") && rows[2].matches(".*\"AGE\":41[,}].*")
				&& rows[2].matches(".*\"NAME\":\"13912345678\".*")
				&& rows[2].matches(".*\"ACTIVE\":false.*") && rows[2].matches(".*\"SEX\":\"F\".*"));
	}

	@Test
	public void uploadsAreRefused() throws Exception {
		// sheet(true, ...) builds an .xlsx with one cell, reused for every refusal so only the
		// request changes.
		byte[] xlsx = sheet(true, new Object[] { "U9" });
		assertRefused("actionId为空", upload(browser, null, "a.xlsx", xlsx));
		assertRefused("未找到指定按钮对象", upload(browser, "import-none", "a.xlsx", xlsx));
		assertRefused("按钮对象的类型定义非法【button】", upload(browser, "import-btn-plain", "a.xlsx", xlsx));
		assertRefused("uploader属性", upload(browser, "import-btn-nouploader", "a.xlsx", xlsx));
		assertRefused("未指定合法动作", upload(browser, "import-btn-badaction", "a.xlsx", xlsx));
		assertRefused("上传文件列表为空", upload(browser, "import-btn", null, null));
		assertRefused("无法识别的文件类型", upload(browser, "import-btn", "a.csv", "U9,x\n".getBytes("UTF-8")));
		// No refusal leaves a file behind in the upload folder that TestApp set.
		assertEquals(0, TestApp.work.resolve("upload").toFile().list().length);
	}

	private static void assertRefused(String message, JsonObject answer) {
		assertFalse(answer.toString(), answer.get("success").getAsBoolean());
		assertTrue(answer.toString(), answer.get("message").getAsString().contains(message));
	}
}
