/*
 * Shared helpers for the import tests, all static. signIn starts the app and returns a signed-in
 * browser. sheet writes a workbook with POI, upload posts it as multipart to /upload, and direct
 * calls one AppDirect method. query and execute run SQL on the asctest H2 database, each on a
 * connection of its own.
 */
package com.sollaza.framework.importfile;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollaza.test.TestApp;
import com.sollaza.test.TestApp.Browser;

/**
 * For the import tests: a signed-in browser, spreadsheets written with POI, the upload, the Ext
 * Direct calls, and SQL on the app's database. The schema "import-schema"
 * (src/test/resources/design/import-schema.json) imports into TABLE.
 */
public final class ImportSupport {
	/**
	 * TABLE is the business table the import tests fill and check.
	 */
	public static final String TABLE = "T_IMPORT8_PERSON";

	public static Browser signIn() throws Exception {
		TestApp.start();
		Browser browser = new Browser();
		// Signs in as admin through a page URL, so the browser holds a session for the later
		// posts.
		browser.signIn(TestApp.appBase + "/page?url=/x", "admin");
		return browser;
	}

	/** A first sheet with a header row, then one row per array; a null value leaves the cell out. */
	public static byte[] sheet(boolean xlsx, Object[]... rows) throws Exception {
		// xlsx true writes the .xlsx format (XSSF), false the older .xls format (HSSF).
		try (Workbook wb = xlsx ? new XSSFWorkbook() : new HSSFWorkbook()) {
			CellStyle date = wb.createCellStyle();
			// One shared date style with the pattern yyyy-mm-dd serves every Date cell.
			date.setDataFormat(wb.createDataFormat().getFormat("yyyy-mm-dd"));
			Sheet sheet = wb.createSheet();
			// The header row holds a single cell in column 0; data rows start at row 1.
			sheet.createRow(0).createCell(0).setCellValue("编号");
			for (int r = 0; r < rows.length; r++) {
				Row row = sheet.createRow(r + 1);
				for (int c = 0; c < rows[r].length; c++) {
					Object v = rows[r][c];
					// A null value creates no cell; since none of the branches below match null,
					// the missing cell is never touched.
					Cell cell = v == null ? null : row.createCell(c);
					// Numbers are stored as doubles, e.g. 31 becomes 31.0.
					if (v instanceof Number)
						cell.setCellValue(((Number) v).doubleValue());
					else if (v instanceof Boolean)
						cell.setCellValue((Boolean) v);
					else if (v instanceof Date) {
						cell.setCellValue((Date) v);
						cell.setCellStyle(date);
					} else if (v != null)
						cell.setCellValue(v.toString());
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			wb.write(out);
			return out.toByteArray();
		}
	}

	/** Posts a multipart form to /upload: actionId (unless null) and the file (unless fileName is null). */
	public static JsonObject upload(Browser browser, String actionId, String fileName, byte[] content) throws Exception {
		// The fixed boundary must not occur inside the file bytes, or the server would split the
		// body there.
		String boundary = "----import8boundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=";
		if (actionId != null)
			body.write((head + "\"actionId\"\r\n\r\n" + actionId + "\r\n").getBytes(StandardCharsets.UTF_8));
		// A plain "note" field is sent with every upload, whether or not the other parts are
		// present.
		body.write((head + "\"note\"\r\n\r\nx\r\n").getBytes(StandardCharsets.UTF_8));
		if (fileName != null) {
			body.write((head + "\"file\"; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			body.write(content);
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The closing delimiter ends with "--", which marks the end of the multipart body.
		body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		String reply = browser.post(TestApp.appBase + "/upload", "multipart/form-data; boundary=" + boundary,
				body.toByteArray()).body();
		return JsonParser.parseString(reply).getAsJsonObject();
	}

	/** Calls a method of the Ext Direct action AppDirect and answers its result. */
	public static JsonObject direct(Browser browser, String method, Object... args) throws Exception {
		JsonObject call = new JsonObject();
		call.addProperty("action", "AppDirect");
		call.addProperty("method", method);
		call.add("data", new Gson().toJsonTree(args));
		call.addProperty("type", "rpc");
		// Only one call is sent, so a fixed tid of 1 is enough.
		call.addProperty("tid", 1);
		String reply = browser.post(TestApp.appBase + "/djn/directprovider", "application/json",
				call.toString().getBytes(StandardCharsets.UTF_8)).body();
		JsonElement e = JsonParser.parseString(reply);
		// Takes the first element of an array reply or the bare object, and answers its "result".
		return (e.isJsonArray() ? e.getAsJsonArray().get(0) : e).getAsJsonObject().getAsJsonObject("result");
	}

	public static Connection db() throws Exception {
		// Opens the in-memory asctest database by name; each caller closes its own connection.
		return DriverManager.getConnection("jdbc:h2:mem:asctest", "sa", "");
	}

	/** The rows of a query, each as its columns' values joined with ","; rows joined with " ". */
	public static String query(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection c = db(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				// JDBC columns count from 1, and SQL NULL reads back as the text "null", e.g.
				// "3,P3,three,null".
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(i == 1 ? "" : ",").append(rs.getString(i));
				rows.add(row.toString());
			}
		}
		return String.join(" ", rows);
	}

	/**
	 * Statements run in the given order on one connection, e.g. create, then delete, then insert.
	 */
	public static void execute(String... sqls) throws Exception {
		try (Connection c = db(); Statement s = c.createStatement()) {
			for (String sql : sqls)
				s.execute(sql);
		}
	}
}
