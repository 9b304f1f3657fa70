/*
 * Drives the app's SOAP services under /services/ through CXF dynamic clients, against the web app
 * that TestApp starts once per JVM, and checks their JSON string replies alongside the in-process
 * ApplicationController and CacheService. call() keeps one client per service name in a static
 * map, built from that service's WSDL on first use. The tests change the shared app status and the
 * cache contents. running() is public and static, so this and other test classes use it to put the
 * app back to Running afterwards.
 */
package com.sollaza.framework.service.ws;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.cxf.binding.soap.SoapFault;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollaza.commons.context.ContextHolder;
import com.sollaza.framework.app.ApplicationController;
import com.sollaza.framework.app.ApplicationStatus;
import com.sollaza.framework.cache.aop.CacheService;
import com.sollaza.test.TestApp;

/** The app's web services under /services/, called over SOAP. */
public class WebServicesTest {
	/**
	 * Compared as exact text, so key order and spacing in the replies matter.
	 */
	private static final String OK = "{\"success\":true}";
	/**
	 * Only touched inside the synchronized call(); entries are never removed, so each WSDL is
	 * fetched once per JVM.
	 */
	private static final Map<String, Client> clients = new HashMap<String, Client>();

	/** Calls operation op of the app's web service name and answers its reply. */
	public static synchronized String call(String name, String op, Object... args) throws Exception {
		// Returns at once after the first start, so call() can be used from any test class without
		// its own setup.
		TestApp.start();
		Client client = clients.get(name);
		if (client == null) {
			// each client gets its classes of the WSDL (same package names) from a loader of its own
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			try {
				client = JaxWsDynamicClientFactory.newInstance().createClient(TestApp.appBase + "/services/" + name + "?wsdl",
						WebServicesTest.class.getClassLoader());
			} finally {
				Thread.currentThread().setContextClassLoader(loader);
			}
			clients.put(name, client);
		}
		// invoke answers the outputs as an array; each service here has one output, its JSON
		// reply.
		return (String) client.invoke(op, args)[0];
	}

	/** Brings the application back to Running. */
	public static void running() throws Exception {
		ApplicationController controller = ApplicationController.instance();
		// A Suspended app is resumed first; anything still not Running is then started; a Running
		// app is left alone.
		if (controller.getAppStatus() == ApplicationStatus.Suspended)
			controller.resume();
		if (controller.getAppStatus() != ApplicationStatus.Running)
			controller.start();
	}

	private static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	@BeforeClass
	public static void start() throws Exception {
		TestApp.start();
	}

	@Test
	public void applicationControlDrivesTheAppAndTheGuardRefusesWhileSuspended() throws Exception {
		String service = "ApplicationControlService";
		JsonObject info = json(call(service, "getAppInfo"));
		assertTrue(info.get("success").getAsBoolean());
		assertEquals("demoapp", info.getAsJsonObject("data").get("appId").getAsString());
		assertEquals("Running", info.getAsJsonObject("data").get("appStatus").getAsString());
		// Exact string, so the reply's key order, data before success, is part of what is checked.
		assertEquals("{\"data\":\"Running\",\"success\":true}", call(service, "getAppStatus"));
		try {
			assertEquals(OK, call(service, "suspend"));
			assertEquals(ApplicationStatus.Suspended, ApplicationController.instance().getAppStatus());
			try {
				call("CacheDataService", "clearAll");
				fail("a guarded service answered while suspended");
			} catch (SoapFault refused) {
				// the interceptor's FrameworkException reaches CXF undeclared: a fault without its text
			}
			assertEquals(OK, call(service, "resume"));
			assertEquals(OK, call("CacheDataService", "clearAll"));
			assertEquals(OK, call(service, "stop"));
			// A second stop does not throw; it answers success false with a message.
			assertEquals("{\"success\":false,\"message\":\"应用系统已停止\"}", call(service, "stop"));
			assertEquals(OK, call(service, "start"));
			assertEquals(ApplicationStatus.Running, ApplicationController.instance().getAppStatus());
		} finally {
			// Runs even if an assertion fails, so later tests see a running app.
			running();
		}
	}

	@Test
	public void cacheServiceAndItsWebService() throws Exception {
		Ehcache cache = (Ehcache) ContextHolder.instance().getBean("ehCache");
		// Four keys under app., plus one entry with a one-second time to live; sleeping 1100 ms
		// lets that one expire before the lists below are read.
		for (String key : new String[] { "app.A#1", "app.Ab#2", "app.B#3", "app.C#4" })
			cache.put(new Element(key, key.length()));
		Element expiring = new Element("app.D#5", 1);
		expiring.setTimeToLive(1);
		cache.put(expiring);
		Thread.sleep(1100);
		CacheService service = CacheService.instance();
		Map<String, Object> entry = service.queryCacheEntries().stream().filter(e -> "app.A#1".equals(e.get("ID"))).findFirst().get();
		assertEquals("app.A#1", entry.get("F_KEY"));
		assertEquals("class java.lang.Integer", entry.get("F_TYPE"));
		// F_OBJECT is the value's string form: app.A#1 has 7 characters, and the stored value was
		// key.length().
		assertEquals("7", entry.get("F_OBJECT"));
		// Both app.A#1 and app.Ab#2 are gone afterwards, so the match is a plain prefix; app.D#5
		// is absent because it expired.
		service.removeByClass("app.A");
		assertEquals("[app.B#3, app.C#4]", appKeys(service).toString());
		assertEquals(OK, call("CacheDataService", "remove", "app.B#3"));
		assertEquals("[app.C#4]", appKeys(service).toString());
		assertEquals(OK, call("CacheDataService", "clearAll"));
		// After clearAll the query answers null, not an empty list.
		assertNull(service.queryCacheEntries());
	}

	private static List<Object> appKeys(CacheService service) {
		// Keeping only keys starting with app. stops other entries in the cache from affecting the
		// check; sorting fixes the order.
		return service.queryCacheEntries().stream().map(e -> e.get("ID")).filter(k -> k.toString().startsWith("app.")).sorted()
				.collect(Collectors.toList());
	}

	@Test
	public void logQueryReadsTheRowsTheAppWrote() throws Exception {
		// suspend then resume writes two SystemLog rows; with arguments 1 and 2 the query returns
		// those two, resume first, so the newest comes first.
		ApplicationController.instance().suspend();
		ApplicationController.instance().resume();
		JsonObject logs = json(call("LogQueryWsService", "findLogs", "SystemLog", 1, 2));
		assertTrue(logs.get("success").getAsBoolean());
		assertTrue(logs.get("total").getAsLong() >= 2);
		JsonArray rows = logs.getAsJsonArray("datas");
		assertEquals(2, rows.size());
		assertEquals("resume", rows.get(0).getAsJsonObject().get("f_operation").getAsString());
		assertEquals("suspend", rows.get(1).getAsJsonObject().get("f_operation").getAsString());
		assertEquals("ApplicationController", rows.get(1).getAsJsonObject().get("f_name").getAsString());
		// An unknown log name gives success false, with that name in the message.
		JsonObject bad = json(call("LogQueryWsService", "findLogs", "NoSuchLog", 1, 2));
		assertFalse(bad.get("success").getAsBoolean());
		assertTrue(bad.get("message").getAsString().contains("NoSuchLog"));
	}

	@Test
	public void reassignAnswersSuccess() throws Exception {
		// 5L is boxed as a Long, the argument type the dynamic client sends for this operation.
		assertEquals(OK, call("WfInstControlService", "reassign", 5L));
	}
}
