/*
 * Adds two Recorder service handlers and one DefaultAppEventHandler to the live handler lists of
 * the started app. Events are then sent through ServiceDispatcher and AppEventManager, and the
 * test checks which recorder received each one. The same registrations are read back through the
 * AppEsbEventService web service. The finally block removes the added handlers, so the shared
 * manager lists are left as found.
 */
package com.sollaza.framework.esb;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.sollaza.commons.context.ContextHolder;
import com.sollaza.esb.event.Event;
import com.sollaza.framework.esb.handler.AbsServiceHandler;
import com.sollaza.framework.esb.handler.DefaultAppEventHandler;
import com.sollaza.framework.esb.handler.IAppEventHandler;
import com.sollaza.framework.esb.handler.IServiceHandler;
import com.sollaza.framework.esb.manager.AppEventManager;
import com.sollaza.framework.esb.manager.ServiceManager;
import com.sollaza.framework.service.ws.WebServicesTest;
import com.sollaza.test.TestApp;

/** Events of the bus reach the service handler of their key; app events go out through "eventService". */
public class EventBusTest {

	/**
	 * Records every event dispatched to it, in arrival order.
	 */
	static class Recorder extends AbsServiceHandler {
		final List<Event> events = new ArrayList<Event>();

		Recorder(String key, String... params) {
			setServiceKey(key);
			setParams(Arrays.asList(params));
		}

		@Override
		public void doService(Event service) {
			events.add(service);
		}
	}

	private static Event event(String key, String appKey) {
		Event event = new Event();
		event.setEventKey(key);
		event.setAppKey(appKey);
		return event;
	}

	@Test
	public void eventsReachTheHandlerOfTheirKeyAndAreListed() throws Exception {
		TestApp.start();
		Recorder a = new Recorder("app-a", "x", "y"), b = new Recorder("app-b");
		DefaultAppEventHandler sender = new DefaultAppEventHandler();
		sender.setAppEventKey("app-b");
		sender.setParams(Arrays.asList("p"));
		// The returned lists are changed in place, so adding to them registers the handlers with
		// the managers directly.
		List<IServiceHandler> services = ServiceManager.instance().getHandlers();
		List<IAppEventHandler> appEvents = AppEventManager.instance().getHandlers();
		services.addAll(Arrays.asList(a, b));
		appEvents.add(sender);
		try {
			Event first = event("app-a", "other");
			new ServiceDispatcher().dispatch(first);
			assertEquals(Collections.singletonList(first), a.events);
			assertTrue(b.events.isEmpty());

			Event second = event("app-b", "other");
			// Sending the app event is expected to set the event's app key to the app's own and to
			// pass it, through the app's eventService bean, to recorder b.
			AppEventManager.instance().sendAppEvent(second);
			assertEquals("demoapp", second.getAppKey());
			assertSame(ContextHolder.instance().getBean("eventService"), sender.getEventService());
			assertEquals(Collections.singletonList(second), b.events);
			assertEquals(1, a.events.size());

			// an event of a key that no handler has is refused by name
			for (Runnable send : new Runnable[] { () -> new ServiceDispatcher().dispatch(event("none", null)),
					() -> AppEventManager.instance().sendAppEvent(event("none", null)) })
				assertTrue(assertThrows(IllegalArgumentException.class, send::run).getMessage().endsWith("：none"));

			// Params are listed joined with ";" and a trailing ";", so x and y become "x;y;" and p
			// becomes "p;".
			assertTrue(WebServicesTest.call("AppEsbEventService", "getServiceList").contains("{\"appEventKey\":\"app-a\",\"params\":\"x;y;\"}"));
			assertTrue(WebServicesTest.call("AppEsbEventService", "getEventList").contains("{\"appEventKey\":\"app-b\",\"params\":\"p;\"}"));
		} finally {
			// Removing the handlers even when an assertion fails keeps them from receiving events
			// in later tests.
			services.removeAll(Arrays.asList(a, b));
			appEvents.remove(sender);
		}
	}
}
