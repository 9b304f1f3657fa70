/*
 * Starts the test app, signs in as admin and recreates T_DIRECT_DOC with five rows (ids 1 to 5,
 * titles a to e) before any test runs. The tests post Ext Direct JSON-RPC bodies to
 * /djn/directprovider through three helpers. call sends one method, batch sends several with tids
 * 1 to n, and post sends a url-encoded form to form-handler methods. text walks a dotted path
 * through a reply to pull out one value. The tests cover module, page, tree, portlet and shortcut
 * lookups, paged views, form and document edits with a flow submit and cancel, dictionaries, cache
 * clearing and flow cells.
 */
package com.sollaza.framework.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollaza.commons.context.ContextHolder;
import com.sollaza.test.TestApp;

/**
 * The Ext Direct API of the started app, called as the browser of a signed-in user calls it.
 */
public class AppDirectTest {

	/**
	 * Turns each call's argument array into the JSON "data" array.
	 */
	private static final Gson GSON = new Gson();
	private static TestApp.Browser browser;
	private static String url;

	@BeforeClass
	public static void signIn() throws Exception {
		TestApp.start();
		browser = new TestApp.Browser();
		browser.signIn(TestApp.appBase + "/page?url=/x", "admin");
		url = TestApp.appBase + "/djn/directprovider";
		// DB_CLOSE_DELAY=-1 keeps the in-memory asctest database alive after this connection
		// closes, so the table outlives this block.
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:asctest;DB_CLOSE_DELAY=-1", "sa", "");
				Statement s = c.createStatement()) {
			// Dropping first lets the setup run again against a database that already holds the
			// table from an earlier class in the same JVM.
			s.execute("drop table if exists T_DIRECT_DOC");
			// F_FLOW_ACTION and F_FLOW_USER start out null; after a flow submit,
			// viewsFormsAndDocuments expects F_FLOW_USER to be admin.
			s.execute("create table T_DIRECT_DOC (ID bigint primary key, F_TITLE varchar(50), F_FLOW_ACTION varchar(20), F_FLOW_USER varchar(20))");
			s.execute("insert into T_DIRECT_DOC (ID, F_TITLE) values (1, 'a'), (2, 'b'), (3, 'c'), (4, 'd'), (5, 'e')");
		}
	}

	/** One Direct call; data holds the arguments, null where the method takes the request. */
	private static JsonObject call(String method, Object... data) throws Exception {
		// With a single call the reply holds one element, and its "result" member carries the
		// method's answer.
		return batch(new Object[] { method, data }).get(0).getAsJsonObject().getAsJsonObject("result");
	}

	/** Direct calls sent in one request, as Ext batches them: each call is {method, arguments}. */
	private static JsonArray batch(Object[]... calls) throws Exception {
		JsonArray body = new JsonArray();
		for (Object[] c : calls) {
			JsonObject json = new JsonObject();
			json.addProperty("action", "AppDirect");
			json.addProperty("method", (String) c[0]);
			json.add("data", GSON.toJsonTree(c[1]));
			json.addProperty("type", "rpc");
			// The tid counts from 1 in the order of the calls, so a reply can be matched to its
			// call by tid minus 1 whatever order the replies come back in.
			json.addProperty("tid", body.size() + 1);
			body.add(json);
		}
		String reply = browser.post(url, "application/json", body.toString().getBytes(StandardCharsets.UTF_8)).body();
		JsonElement e = JsonParser.parseString(reply);
		// A single call may be answered with a bare object instead of an array; wrapping it lets
		// callers always index the result.
		if (e.isJsonArray())
			return e.getAsJsonArray();
		body = new JsonArray();
		body.add(e);
		return body;
	}

	/** A form posted to a Direct form method, as Ext's form submit does. */
	private static JsonObject post(String method, String... fields) throws Exception {
		// These ext* fields carry what the JSON body carries for other calls; extTID is fixed at
		// 9, since a form post is a single call.
		StringBuilder body = new StringBuilder("extTID=9&extAction=AppDirect&extType=rpc&extUpload=false&extMethod=" + method);
		// Fields come as name/value pairs, so the array needs an even length; only values are
		// URL-encoded, e.g. post("submitForm", "id", "7") appends "&id=7".
		for (int i = 0; i < fields.length; i += 2)
			body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		String reply = browser.post(url, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8)).body();
		return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("result");
	}

	/**
	 * Numeric path segments index arrays and the others look up members, so
	 * "data.children.1.f_caption" reads the caption of the second child.
	 */
	private static String text(JsonObject o, String path) {
		JsonElement e = o;
		for (String p : path.split("\\."))
			e = e.isJsonArray() ? e.getAsJsonArray().get(Integer.parseInt(p)) : e.getAsJsonObject().get(p);
		// getAsString renders numbers and booleans as text, which is why the tests compare against
		// strings such as "5" or "false".
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	@Test
	public void modulesPagesTreesAndPortal() throws Exception {
		String api = browser.get(url + "/src=app-api.js").body();
		// The published API must list submitForm with len 1 and formHandler true, the form method
		// that post() calls.
		assertTrue(api, api.matches("(?s).*AppDirect: \\[.*'submitForm',\\s*len: 1,\\s*formHandler: true.*"));

		// Eight calls travel in one request; each trailing null fills the argument the method
		// takes from the request.
		JsonArray r = batch(new Object[] { "getModule", new Object[] { "direct.mod", null } },
				new Object[] { "getPage", new Object[] { "direct.mod", "direct.view", null } },
				new Object[] { "getPage", new Object[] { "direct.mod", "direct.nope", null } },
				new Object[] { "loadModuleNavigator", new Object[] { json("id", "direct.mod"), null } },
				new Object[] { "loadTreeNodes", new Object[] { json("id", "direct.tree"), null } },
				new Object[] { "getPortlet", new Object[] { "direct.portlet", null } },
				new Object[] { "getShortcut", new Object[] { "direct.shortcut", null } },
				new Object[] { "getModule", new Object[] { "direct.nope", null } });
		JsonObject[] res = new JsonObject[r.size()];
		for (JsonElement e : r)
			res[e.getAsJsonObject().get("tid").getAsInt() - 1] = e.getAsJsonObject().getAsJsonObject("result");
		assertEquals("合同列表", text(res[0], "data.children.1.f_caption"));
		assertEquals("T_DIRECT_DOC", text(res[1], "data.f_properties.tableName"));
		// An unknown page answers with a message, while an unknown module (res[7]) must also
		// report success false.
		assertEquals("未找到对象定义或没有权限【direct.nope】", text(res[2], "message"));
		assertEquals("direct.nav", text(res[3], "datas.0.id"));
		assertEquals("false", text(res[3], "datas.0.leaf"));
		assertEquals(2, res[4].getAsJsonArray("datas").size());
		assertEquals("采购", text(res[4], "datas.0.text"));
		assertEquals("200", text(res[5], "data.f_properties.height"));
		assertEquals("新建合同", text(res[6], "data.f_caption"));
		assertFalse(res[7].get("success").getAsBoolean());
		assertTrue(text(res[7], "message"), text(res[7], "message").contains("direct.nope"));
	}

	@Test
	public void viewsFormsAndDocuments() throws Exception {
		// A start of 2 and a limit of 2 over rows a to e gives c and d, while total still counts
		// all five rows.
		JsonObject page = call("getViewResults", "direct.mod", "direct.view", 2, 2, null, null, null, null);
		assertEquals("5", text(page, "total"));
		assertEquals(2, page.getAsJsonArray("data").size());
		assertEquals("c", text(page, "data.0.F_TITLE"));
		// With ids 1 to 5 present the sequence hands out 6, so the next new record created through
		// the form gets 7.
		assertEquals(6, call("getTableSeq", "t_direct_doc").get("id").getAsLong());

		// With the prefix "f_" the title comes back as f_F_TITLE and still holds the stored "b",
		// not the "x" passed in the extra argument.
		assertEquals("b", text(call("loadForm", "direct.form", 2, "f_", json("F_TITLE", "x"), null), "data.f_F_TITLE"));
		// An id of 0 makes the call insert a new row, and the reply carries the id it was given.
		assertEquals("7", text(call("submitFormJson", "direct.form", 0, "f_", json("f_F_TITLE", "new"), null), "id"));
		// Posting with id 7 and an empty prefix updates that same row with plain field names.
		assertEquals("7", text(post("submitForm", "pageId", "direct.form", "id", "7", "prefix", "", "F_TITLE", "posted"), "id"));
		assertEquals("posted", text(call("loadForm", "direct.form", 7, "", null, null), "data.F_TITLE"));
		assertEquals("7", text(call("deleteForm", "direct.form", 7, "", null, null), "id"));
		// Once the row is deleted, loading it must fail rather than return an empty form.
		assertFalse(call("loadForm", "direct.form", 7, "", null, null).get("success").getAsBoolean());

		assertEquals("保存", text(call("getDocument", "direct.doc", null), "data.children.0.f_caption"));
		JsonObject ui = call("getDocumentUIObjects", "direct.doc", 3, 0, null);
		assertEquals("c", text(ui, "data.data.F_TITLE"));
		assertEquals("direct.doc.save", text(ui, "data.objects.0.id"));
		assertEquals("3", text(post("submitDocument", "documentId", "direct.doc", "id", "3", "F_TITLE", "signed"), "id"));
		// The flow submit runs after the title change above and must leave both the new title and
		// the submitting user on row 3.
		JsonObject flow = call("submitDocumentFlow", "direct.doc", 3, 0, "submit", json(), null);
		assertEquals("submit", text(flow, "action"));
		JsonObject row = call("loadForm", "direct.form", 3, "", null, null);
		assertEquals("admin", text(row, "data.F_FLOW_USER"));
		assertEquals("signed", text(row, "data.F_TITLE"));
		assertEquals("submit", text(call("cancelSubmitDocumentFlow", "direct.doc", 3, 0, null), "action"));
		// A second cancel must fail, since the first has already withdrawn the submission.
		assertFalse(call("cancelSubmitDocumentFlow", "direct.doc", 3, 0, null).get("success").getAsBoolean());
		assertEquals("3", text(call("deleteDocument", "direct.doc", 3, null), "id"));
		// With row 3 deleted four rows remain, and "fields" lists the view's columns in order.
		JsonObject all = call("getViewResults", "direct.mod", "direct.view", 0, 3, null, null, null, null);
		assertEquals(4, all.getAsJsonArray("data").size());
		assertEquals("[\"ID\",\"F_TITLE\"]", all.get("fields").toString());
	}

	@Test
	public void dictionariesCacheAndFlow() throws Exception {
		JsonObject state = call("getStaticDictionaryDatas", "direct.state", null);
		// A static dictionary answers its entries as key/value pairs in their declared order.
		assertEquals("[{\"key\":\"draft\",\"value\":\"草稿\"},{\"key\":\"done\",\"value\":\"完成\"}]", state.get("datas").toString());
		JsonObject sex = call("getDictionaryDatas", "sex", null);
		assertEquals("M", text(sex, "datas.0.key"));
		assertEquals("nv", text(sex, "datas.1.input"));
		// Filtering sex on the extended field code equal to "2" keeps one entry, while the same
		// filter on province is expected to leave both entries.
		JsonObject kept = call("getExtendDictionaryDatas", "sex", "code", "2", null);
		assertEquals(1, kept.getAsJsonArray("datas").size());
		assertEquals("女", text(kept, "datas.0.value"));
		JsonObject empty = call("getExtendDictionaryDatas", "province", "code", "2", null);
		assertEquals(2, empty.getAsJsonArray("datas").size());

		// The app's ehCache is filled directly so the test can check which keys clearCache
		// removes.
		Cache cache = (Cache) ContextHolder.instance().getBean("ehCache");
		cache.put(new Element("direct.A.get", 1));
		cache.put(new Element("direct.B.get", 2));
		// Clearing with "direct.A" removes keys that begin with that name, e.g. direct.A.get, and
		// keeps direct.B.get.
		assertTrue(call("clearCache", "direct.A").get("success").getAsBoolean());
		assertFalse(cache.isKeyInCache("direct.A.get"));
		assertTrue(cache.isKeyInCache("direct.B.get"));
		// An empty name clears the whole cache, down to size 0.
		assertTrue(call("clearCache", "").get("success").getAsBoolean());
		assertEquals(0, cache.getSize());

		// Version 1 of direct.flow must answer its nodes in start, process, end order, and its
		// routes as id, caption, from, to and style.
		JsonObject flow = call("getFlowCells", "direct.flow", 1);
		assertEquals("[\"nodeStart\",\"nodeProcess\",\"nodeEnd\"]", GSON.toJson(new String[] { text(flow, "nodes.0.type"),
				text(flow, "nodes.1.type"), text(flow, "nodes.2.type") }));
		assertEquals("110", text(flow, "nodes.1.x"));
		assertEquals("{\"id\":\"direct.flow.r1\",\"caption\":\"送审\",\"from\":\"direct.flow.start\",\"to\":\"direct.flow.check\",\"style\":{\"color\":\"red\"}}",
				flow.getAsJsonArray("routes").get(0).toString());
		assertEquals("direct.flow.end", text(flow, "routes.1.to"));
	}

	/**
	 * Builds an object from name/value pairs; with no arguments it gives the empty object that
	 * submitDocumentFlow receives.
	 */
	private static JsonObject json(String... pairs) {
		JsonObject json = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2)
			json.addProperty(pairs[i], pairs[i + 1]);
		return json;
	}
}
