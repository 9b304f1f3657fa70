/*
 * Tests TicketStoreCookieImp on mock requests and responses: how it writes the asc-wa-ticket
 * cookie, which cookie it reads a ticket from, and that a UserStatusRegistry using it keeps every
 * user of many logins made at once from four threads.
 */
package com.sollaza.framework.certfication.registry;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.sollaza.commons.organization.access.IOrganizationReader;
import com.sollaza.commons.organization.entity.User;
import com.sollaza.commons.organization.service.OrganizationService;
import com.sollaza.framework.certfication.registry.imp.TicketStoreCookieImp;

public class TicketStoreCookieImpTest {

	private final TicketStoreCookieImp store = new TicketStoreCookieImp();

	@Test
	public void writesHttpOnlyTicketCookieForTheWholeAppSecureOnlyOnSecureRequest() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		MockHttpServletResponse response = new MockHttpServletResponse();
		// On a plain request the cookie is HttpOnly, not Secure, and scoped to path /.
		store.addTicketToCredential("ST-1", request, response);
		Cookie cookie = response.getCookie("asc-wa-ticket");
		assertEquals("ST-1", cookie.getValue());
		assertTrue(cookie.isHttpOnly());
		assertFalse(cookie.getSecure());
		assertEquals("/", cookie.getPath());

		// A secure request under context path /app gets a Secure cookie whose path is the context
		// path with a trailing slash, not the folder of the request URI.
		request.setSecure(true);
		request.setContextPath("/app");
		request.setRequestURI("/app/framework/page/login");
		response = new MockHttpServletResponse();
		store.addTicketToCredential("ST-2", request, response);
		assertTrue(response.getCookie("asc-wa-ticket").getSecure());
		assertEquals("/app/", response.getCookie("asc-wa-ticket").getPath());
	}

	@Test
	public void readsTicketCookieThenFallsBackToPlainTicketCookie() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// A request with no cookies gives null.
		assertNull(store.getTicketId(request));
		request.setCookies(new Cookie("ticket", "ST-plain"));
		assertEquals("ST-plain", store.getTicketId(request));
		// asc-wa-ticket wins over ticket when both are present, in either order.
		request.setCookies(new Cookie("ticket", "ST-plain"), new Cookie("asc-wa-ticket", "ST-own"));
		assertEquals("ST-own", store.getTicketId(request));
		// An empty asc-wa-ticket counts as absent, so the ticket cookie is used.
		request.setCookies(new Cookie("asc-wa-ticket", ""), new Cookie("ticket", "ST-plain"));
		assertEquals("ST-plain", store.getTicketId(request));
	}

	@Test
	public void registryKeepsEveryUserOfConcurrentLogins() throws Exception {
		User user = new User();
		// The proxy reader returns the same User for any call, so each lookup below can be checked
		// with assertSame.
		OrganizationService.instance().setReader((IOrganizationReader) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IOrganizationReader.class }, (proxy, method, args) -> user));
		// A registry of its own, not the shared instance, so the tickets checked below are only
		// this test's.
		UserStatusRegistry registry = new UserStatusRegistry();
		registry.setTicketStore(store);
		ExecutorService threads = Executors.newFixedThreadPool(4);
		List<Future<?>> logins = new ArrayList<Future<?>>();
		for (int t = 0; t < 4; t++) {
			String prefix = "ST-" + t + "-";
			logins.add(threads.submit(() -> {
				// Four threads each add 20000 distinct tickets, 80000 in all, and the checks below
				// need every one of them present.
				for (int i = 0; i < 20000; i++)
					registry.addUser(prefix + i, "u", null, null);
			}));
		}
		for (Future<?> login : logins)
			login.get();
		threads.shutdown();
		MockHttpServletRequest request = new MockHttpServletRequest();
		for (int t = 0; t < 4; t++)
			for (int i = 0; i < 20000; i++) {
				// One request is reused, its cookie replaced for each of the 80000 tickets.
				request.setCookies(new Cookie("asc-wa-ticket", "ST-" + t + "-" + i));
				assertSame("ST-" + t + "-" + i, user, registry.getUser(request));
			}
	}
}
