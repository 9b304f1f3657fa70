/*
 * Exercises AppEngineDirect's view and document methods against a design module m1 written to a
 * temporary folder and a table T_ENGINE_TEST of five rows. The class setup reuses a data source
 * and a certification when an earlier test in the same JVM already set them; otherwise it installs
 * the test database and a certification that finds no user. One test pages, sorts and filters view
 * rows and asks for an unknown view. The other takes ids from the table sequence, saves a document
 * and reads it back, then withdraws its flow action and deletes it, each twice, to see the second
 * attempt refused.
 */
package com.sollaza.commons.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mixky.dbac.datasource.DataSourceFactory;
import com.mixky.dbac.exception.DbacException;
import com.mixky.toolkit.JsonObjectTool;
import com.sollaza.commons.certification.AscUserCertification;
import com.sollaza.commons.certification.ICertification;
import com.sollaza.commons.dbac.CommonDatabaseAccess;
import com.sollaza.commons.dbac.IDbacTransaction;
import com.sollaza.commons.dbac.TestDatabase;
import com.sollaza.commons.design.DesignObjectFactory;
import com.sollaza.commons.organization.entity.User;
import com.sollaza.framework.direct.AppEngineDirect;

/**
 * The engine's view paging and document rules, reached through AppEngineDirect's Direct methods.
 */
public class AppEngineDirectTest {

	@ClassRule
	public static TemporaryFolder dir = new TemporaryFolder();

	/**
	 * An instance of an anonymous subclass, whose methods the tests call directly, passing the
	 * mock request in the place AppDirectDispatcher fills with the request being served.
	 */
	private final AppEngineDirect direct = new AppEngineDirect() {
	};
	private final MockHttpServletRequest request = new MockHttpServletRequest();

	@BeforeClass
	public static void setUp() throws Exception {
		try {
			// getDataSource(null) throws DbacException when no default data source exists yet, and
			// only then is the test database installed.
			DataSourceFactory.instance().getDataSource(null);
		} catch (DbacException e) {
			TestDatabase.use("engine");
		}
		try {
			AscUserCertification.instance().getUser(new MockHttpServletRequest());
		} catch (IllegalStateException e) {
			AscUserCertification.instance().setCertification(new ICertification() {
				public User getUser(HttpServletRequest request) {
					return null;
				}
				public void login(String ticketId, String loginName, HttpServletRequest request, HttpServletResponse response) {
				}
				public void logout(String ticketId) {
				}
			});
		}
		// Single quotes become double quotes before writing; the view lists F_NAME as its only
		// column, and both the view and the document use T_ENGINE_TEST.
		Files.write(new File(dir.getRoot(), "m1.json").toPath(), ("{'id':'m1','typeName':'module','children':["
				+ "{'id':'v1','typeName':'view','f_properties':{'tableName':'T_ENGINE_TEST','columns':['F_NAME']}},"
				+ "{'id':'d1','typeName':'document','f_properties':{'tableName':'T_ENGINE_TEST'}}]}").replace('\'', '"')
				.getBytes(StandardCharsets.UTF_8));
		DesignObjectFactory.instance().setFolder(dir.getRoot().getPath());
		DesignObjectFactory.instance().initialize();
		CommonDatabaseAccess db = CommonDatabaseAccess.instance();
		IDbacTransaction tx = db.beginTransaction();
		// Dropping first lets the table be created again when the named in-memory database already
		// holds it from an earlier run in the same JVM.
		db.execute("DROP TABLE IF EXISTS T_ENGINE_TEST", null);
		db.execute("CREATE TABLE T_ENGINE_TEST (ID BIGINT PRIMARY KEY, F_NAME VARCHAR(50), F_FLOW_ACTION VARCHAR(50), F_FLOW_USER VARCHAR(50))", null);
		for (int i = 1; i <= 5; i++)
			db.execute("INSERT INTO T_ENGINE_TEST (ID, F_NAME) VALUES (?, ?)", new Object[] { i, "n" + i });
		tx.commit();
		db.endTransaction();
	}

	/** Gives the design back to the app's folder, when a started app set one. */
	@AfterClass
	public static void tearDown() throws Exception {
		String folder = System.getProperty("designobject.folder");
		if (folder != null) {
			DesignObjectFactory.instance().setFolder(folder);
			DesignObjectFactory.instance().initialize();
		} else
			DesignObjectFactory.instance().unInitialize();
	}

	@Test
	public void viewRowsArePagedAndLimitZeroGivesAll() {
		JsonArray sort = JsonObjectTool.string2JsonObject("{\"s\":[{\"property\":\"f_name\",\"direction\":\"DESC\"}]}").getAsJsonArray("s");
		// Sorted by f_name descending, the rows run n5, n4, n3, n2, n1; asking for two rows with 2
		// as the next argument gives the third and fourth, n3 and n2, while total still counts all
		// five and fields lists ID before the view's F_NAME.
		JsonObject page = direct.getViewResults("m1", "v1", 2, 2, sort, null, null, request);
		assertEquals(5, page.get("total").getAsInt());
		assertEquals("[\"ID\",\"F_NAME\"]", page.get("fields").toString());
		assertEquals("[{\"ID\":3,\"F_NAME\":\"n3\"},{\"ID\":2,\"F_NAME\":\"n2\"}]", page.get("data").toString());
		// The first int is the row limit, and a limit of 0 returns all five rows.
		assertEquals(5, direct.getViewResults("m1", "v1", 0, 3, null, null, null, request).getAsJsonArray("data").size());
		JsonObject query = JsonObjectTool.string2JsonObject("{\"F_NAME\":\"4\"}");
		// The query on F_NAME with 4 matches only n4, so total is 1.
		assertEquals(1, direct.getViewResults("m1", "v1", 10, 1, null, null, query, request).get("total").getAsInt());
		// An unknown view id gives an answer with success false and the id in its message, rather
		// than an exception.
		JsonObject unknown = direct.getViewResults("m1", "nov", 10, 1, null, null, null, request);
		assertFalse(unknown.get("success").getAsBoolean());
		assertTrue(unknown.get("message").getAsString().contains("nov"));
	}

	@Test
	public void documentTakesAFreshIdAndItsFlowActionCanBeWithdrawnOnce() throws Exception {
		// getTableSeq gives the table's next id, which must lie past the five ids already
		// inserted.
		long id = direct.getTableSeq("T_ENGINE_TEST").get("id").getAsLong();
		assertTrue(id > 5);
		// A second call, with the name in lower case, gives the following number from the same
		// sequence; a name with a semicolon is refused with success false.
		assertEquals(id + 1, direct.getTableSeq("t_engine_test").get("id").getAsLong());
		assertFalse(direct.getTableSeq("T_ENGINE_TEST;").get("success").getAsBoolean());

		Map<String, String> form = new HashMap<String, String>();
		form.put("documentId", "d1");
		form.put("id", String.valueOf(id));
		form.put("F_NAME", "new");
		// The form carries the document id, the row id taken above, a field value and the Ext
		// transaction id; the file map passed with it is empty.
		form.put("extTID", "3");
		JsonObject saved = direct.submitDocument(form, new HashMap<String, FileItem>(), request);
		assertEquals(id, saved.get("id").getAsLong());
		// The answer's data object wraps the document's own data, where the saved F_NAME is read
		// back.
		JsonObject ui = direct.getDocumentUIObjects("d1", id, 0, request).getAsJsonObject("data");
		assertEquals("new", ui.getAsJsonObject("data").get("F_NAME").getAsString());

		// Submitting the flow action submit answers with that action's name.
		assertEquals("submit", direct.submitDocumentFlow("d1", id, 0, "submit", new JsonObject(), request).get("action").getAsString());
		assertTrue(direct.cancelSubmitDocumentFlow("d1", id, 0, request).get("success").getAsBoolean());
		// Withdrawing works only once: the second withdrawal answers success false, and deleting
		// the row behaves the same way.
		assertFalse(direct.cancelSubmitDocumentFlow("d1", id, 0, request).get("success").getAsBoolean());
		assertTrue(direct.deleteDocument("d1", id, request).get("success").getAsBoolean());
		assertFalse(direct.deleteDocument("d1", id, request).get("success").getAsBoolean());
	}
}
