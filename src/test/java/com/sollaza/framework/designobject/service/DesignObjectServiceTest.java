/*
 * Publishes a DesignerService SOAP endpoint on a free loopback port and builds a Spring context
 * from spring/designer.xml, with that endpoint's WSDL address injected as the designer.wsdlUrl
 * placeholder. It then drives DesignObjectService.instance() against that URL. The static fields
 * are filled once by start() before any test and released by stop() after the last one. All tests
 * share the one endpoint, so objects a test leaves behind stay visible to later tests.
 */
package com.sollaza.framework.designobject.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import javax.xml.ws.Endpoint;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollaza.commons.context.ContextHolder;
import com.sollaza.commons.design.exception.DesignObjectException;
import com.sollaza.stubs.server.designer.DesignerService;

/**
 * Design-object editing through DesignObjectService, as spring/designer.xml joins it, against the
 * designer stand-in published in-process on a free loopback port. The fragment's context is handed
 * to ContextHolder unless a running web app's context already serves the bean.
 */
public class DesignObjectServiceTest {

	private static Endpoint endpoint;
	private static GenericXmlApplicationContext context;
	private static String url;
	/**
	 * True only when start() installed this context into ContextHolder, so stop() clears only what
	 * it set and leaves a running app's context in place.
	 */
	private static boolean ownContext;

	@BeforeClass
	public static void start() throws Exception {
		int port;
		// Port 0 asks the OS for any free port on the loopback address; the socket is closed at
		// once so that Endpoint.publish can bind the same port.
		try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		String address = "http://127.0.0.1:" + port + "/services/DesignerService";
		endpoint = Endpoint.publish(address, new DesignerService());
		Properties p = new Properties();
		// JAX-WS endpoints answer the "?wsdl" query with their WSDL, so this is the address the
		// client side loads its service description from.
		p.setProperty("designer.wsdlUrl", address + "?wsdl");
		PropertySourcesPlaceholderConfigurer placeholders = new PropertySourcesPlaceholderConfigurer();
		placeholders.setProperties(p);
		// With local override, this designer.wsdlUrl wins over any value of the same name already
		// present in the environment's property sources.
		placeholders.setLocalOverride(true);
		context = new GenericXmlApplicationContext();
		// The placeholder configurer must be registered before refresh(), or the placeholders in
		// designer.xml would be left unresolved when the beans are created.
		context.addBeanFactoryPostProcessor(placeholders);
		context.load("classpath:spring/designer.xml");
		context.refresh();
		url = (String) context.getBean("designerWsdlUrl");
		try {
			// A RuntimeException from this lookup is taken to mean no context serves
			// DesignObjectService, and only in that case is the fragment's context installed.
			ContextHolder.instance().getBean("DesignObjectService");
		} catch (RuntimeException noAppRunning) {
			ContextHolder.instance().setApplicationContext(context);
			ownContext = true;
		}
	}

	@AfterClass
	public static void stop() {
		if (ownContext) {
			ContextHolder.instance().setApplicationContext(null);
		}
		endpoint.stop();
		context.close();
	}

	@Test
	public void editsDesignObjects() throws Exception {
		DesignObjectService s = DesignObjectService.instance();
		JsonObject values = new JsonObject();
		values.addProperty("f_caption", "Orders");
		// A null parent creates the module at the top level; its returned id becomes the parent of
		// the form below.
		String module = s.createObject(url, null, "Module", "orders", values).get("id").getAsString();
		JsonObject form = s.createObject(url, module, "Form", "orderForm", new JsonObject());
		String formId = form.get("id").getAsString();
		assertEquals(module, form.get("parent").getAsString());

		// Searching by the module as parent and the type Form must find exactly the one form just
		// created.
		JsonArray forms = s.findObjects(url, module, "Form");
		assertEquals(1, forms.size());
		assertEquals(formId, forms.get(0).getAsJsonObject().get("id").getAsString());

		JsonObject change = new JsonObject();
		change.addProperty("f_caption", "Order form");
		s.saveObject(url, formId, change);
		assertEquals("Order form", s.getObject(url, formId).get("f_caption").getAsString());

		// Deleting the module is expected to remove its child form as well, so a Form search with
		// a null parent then finds none.
		s.deleteObject(url, module);
		assertEquals(0, s.findObjects(url, null, "Form").size());
	}

	@Test
	public void editsFlowCells() throws Exception {
		DesignObjectService s = DesignObjectService.instance();
		JsonObject values = new JsonObject();
		values.addProperty("f_version", 1);
		s.createObject(url, null, "Flow", "leave", values);
		// Arguments are the flow key, version 1, the node type and its x and y position; the
		// reply's "key" identifies the node for routes and removal.
		String start = s.insertNode(url, "leave", 1, "start", 10, 20).get("key").getAsString();
		String task = s.insertNode(url, "leave", 1, "task", 120, 20).get("key").getAsString();
		// Unlike insertNode, insertRoute answers the new route's key directly as a String.
		String route = s.insertRoute(url, "leave", 1, start, task);

		JsonObject cells = s.getFlowCells(url, "leave", 1, false);
		assertEquals(2, cells.getAsJsonArray("nodes").size());
		JsonObject r = cells.getAsJsonArray("routes").get(0).getAsJsonObject();
		assertEquals(route, r.get("key").getAsString());
		assertEquals(start, r.get("f_source").getAsString());
		assertEquals(task, r.get("f_target").getAsString());

		// removing a node takes its routes with it
		s.removeCell(url, "leave", 1, task);
		cells = s.getFlowCells(url, "leave", 1, false);
		assertEquals(1, cells.getAsJsonArray("nodes").size());
		assertEquals(0, cells.getAsJsonArray("routes").size());
	}

	@Test
	public void unknownIdGivesServerMessage() {
		try {
			DesignObjectService.instance().getObject(url, "missing");
			fail("an unknown id must fail");
		} catch (DesignObjectException e) {
			// The message must keep the client's prefix naming the id and end with the server's
			// own text, without any exception class name in between.
			assertTrue(e.getMessage(), e.getMessage().startsWith("请求对象[missing]数据失败,"));
			assertTrue(e.getMessage(), e.getMessage().endsWith("design object [missing] does not exist"));
			assertFalse(e.getMessage(), e.getMessage().contains("Exception"));
		}
	}
}
