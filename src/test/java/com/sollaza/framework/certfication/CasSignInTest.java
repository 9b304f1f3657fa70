package com.sollaza.framework.certfication;

import static org.junit.Assert.*;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.servlet.http.Cookie;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollaza.framework.app.ApplicationController;
import com.sollaza.framework.certfication.cas.CasWebAppIntergration;
import com.sollaza.framework.certfication.registry.UserStatusRegistry;
import com.sollaza.framework.certfication.registry.imp.TicketStoreCookieImp;
import com.sollaza.framework.certfication.registry.imp.TicketStoreSessionImp;
import com.sollaza.test.TestApp;
import com.sollaza.test.TestApp.Browser;

/** CasWebAppFilter, /appinfo and the user registry against the CAS stand-in. */
public class CasSignInTest {
	/**
	 * A page that shows the app status, with an extra parameter x to check that the query string
	 * survives the round trip through CAS.
	 */
	private static final String PAGE = "/page?url=/appstatus&x=1";

	@BeforeClass
	public static void start() throws Exception {
		TestApp.start();
	}

	private static String location(HttpResponse<String> response) {
		assertEquals(302, response.statusCode());
		// Asserts a redirect and returns where it points; each sign-in step below goes through
		// this.
		return response.headers().firstValue("Location").get();
	}

	private static String cookie(Browser browser, String name) {
		// Reads the named cookie's value from the browser's cookie store, or null when the store
		// holds no such cookie.
		return browser.cookies.getCookieStore().getCookies().stream().filter(c -> c.getName().equals(name)).map(HttpCookie::getValue)
				.findFirst().orElse(null);
	}

	private static String casLogin() {
		// The start of every CAS login redirect, up to the encoded return URL; source is sent
		// empty.
		return TestApp.stubBase + "/cas/login?source=&ru=";
	}

	@Test
	public void signInLandsOnTheRequestedUrlAndTheCookieKeepsTheUserUntilLogout() throws Exception {
		Browser browser = new Browser();
		String login = location(browser.get(TestApp.appBase + PAGE));
		assertTrue(login, login.startsWith(casLogin()));
		// The encoded rest after ru= is the URL the app wants back: its own page with the original
		// url and x parameters, each followed by & so that the ticket can be appended.
		String ru = URLDecoder.decode(login.substring(casLogin().length()), "UTF-8");
		assertTrue(ru, ru.startsWith(TestApp.appBase + "/page?") && ru.contains("url=/appstatus&") && ru.contains("x=1&"));
		String back = location(browser.get(login + "&username=admin"));
		assertTrue(back, back.startsWith(ru) && back.contains("&ticket=ST-"));
		// The ticket is everything after ticket=, the 7 being the length of that text.
		String ticket = back.substring(back.indexOf("ticket=") + 7);
		HttpResponse<String> page = browser.get(back);
		assertEquals(200, page.statusCode());
		assertTrue(page.body().contains("<span id=\"status\">Running</span>"));
		// Once the app has accepted the ticket, the cookie holds that same ticket.
		assertEquals(ticket, cookie(browser, "asc-wa-ticket"));
		// with the cookie alone the request passes and the user's thread variables name the view
		page = browser.send(HttpRequest.newBuilder(URI.create(TestApp.appBase + "/page?url=/$%7BReferer%7D")).header("Referer", "appstatus").build());
		assertEquals(200, page.statusCode());
		page = browser.get(TestApp.appBase + "/page?url=/$%7BUserName%7D-$%7BUserId%7D");
		// UserName and UserId resolve to admin and 1, which name the JSP admin-1.
		assertTrue(page.body(), page.body().contains("/WEB-INF/jsp/admin-1.jsp"));

		// The online list holds user ids, here admin's id 1, while isUserOnline takes the login
		// name.
		assertTrue(CasWebAppIntergration.instance().listOnlineUsers().contains("1"));
		assertTrue(CasWebAppIntergration.instance().isUserOnline("admin"));
		assertFalse(CasWebAppIntergration.instance().isUserOnline("nobody"));
		// CAS ends the ticket and tells the app on the bus: the registry forgets it, the cookie no longer passes
		Browser other = new Browser();
		// A second user signs in so that the logout below can be seen to end only admin's ticket.
		assertEquals(200, other.signIn(TestApp.appBase + PAGE, "zhangsan").statusCode());
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setCookies(new Cookie("asc-wa-ticket", ticket));
		assertEquals("admin", UserStatusRegistry.instance().getUser(request).getF_name());
		assertEquals("logged out", browser.get(TestApp.stubBase + "/cas/logout?ticket=" + ticket).body());
		for (long end = System.currentTimeMillis() + 3000; UserStatusRegistry.instance().getUser(request) != null
				&& System.currentTimeMillis() < end;)
			Thread.sleep(50);
		assertNull(UserStatusRegistry.instance().getUser(request));
		// With the ticket gone from the registry, the same cookie leads back to the CAS login,
		// while the other user's browser still passes.
		assertTrue(location(browser.get(TestApp.appBase + PAGE)).startsWith(casLogin()));
		assertEquals(200, other.get(TestApp.appBase + PAGE).statusCode());
	}

	@Test
	public void theSignInRequestRunsWithTheVariablesOfItsOwnUser() throws Exception {
		Browser admin = new Browser();
		admin.signIn(TestApp.appBase + PAGE, "admin");
		admin.get(TestApp.appBase + PAGE);
		String ticket = admin.get(TestApp.stubBase + "/cas/login?username=lisi").body().substring("ticket=".length());
		HttpResponse<String> page = new Browser().get(TestApp.appBase + "/page?url=/$%7BUserName%7D-$%7BUserId%7D&ticket=" + ticket);
		// A fresh browser brings lisi's ticket just after admin was served, and the page must name
		// lisi-3, resolved for lisi and not for admin.
		assertTrue(page.body(), page.body().contains("/WEB-INF/jsp/lisi-3.jsp"));
	}

	@Test
	public void filterRules() throws Exception {
		Browser browser = new Browser();
		// An unknown ticket is not accepted: the request goes to the CAS login and no cookie is
		// written.
		assertTrue(location(browser.get(TestApp.appBase + PAGE + "&ticket=ST-unknown")).startsWith(casLogin()));
		assertNull(cookie(browser, "asc-wa-ticket"));
		// a path parameter or a path below a servlet that names an ignored path still needs a sign-in
		assertTrue(location(browser.get(TestApp.appBase + "/page;login?url=/appstatus")).startsWith(casLogin()));
		assertTrue(location(browser.post(TestApp.appBase + "/djn/directprovider/login", "application/json",
				"{\"action\":\"AppDirect\",\"method\":\"getStaticDictionaryDatas\",\"data\":[\"sample.levels\",null],\"type\":\"rpc\",\"tid\":1}"
						.getBytes("UTF-8"))).startsWith(casLogin()));
		// ignored paths and OPTIONS pass untouched, with the CORS headers
		HttpResponse<String> response = browser.get(TestApp.appBase + "/resources/none.js");
		// The missing script gets a 404 from the app instead of a redirect, and still carries the
		// CORS header.
		assertEquals(404, response.statusCode());
		assertEquals("*", response.headers().firstValue("Access-Control-Allow-Origin").get());
		response = browser.send(HttpRequest.newBuilder(URI.create(TestApp.appBase + "/page")).method("OPTIONS", HttpRequest.BodyPublishers.noBody()).build());
		// OPTIONS on a guarded path is answered 200 without a sign-in.
		assertEquals(200, response.statusCode());
		assertEquals("POST, GET, OPTIONS, DELETE, PUT, HEAD", response.headers().firstValue("Access-Control-Allow-Methods").get());
		// while the application is not running every request is sent to /appinfo
		ApplicationController.instance().suspend();
		try {
			assertEquals(TestApp.appBase + "/appinfo", location(browser.get(TestApp.appBase + PAGE)));
		} finally {
			// resume() runs in finally so that a failed assertion does not leave the application
			// suspended for the other tests.
			ApplicationController.instance().resume();
		}
	}

	@Test
	public void appInfoAnswersTheAppAndTheUserOfATicket() throws Exception {
		Browser browser = new Browser();
		// /appinfo without a ticket also needs a sign-in.
		assertTrue(location(browser.get(TestApp.appBase + "/appinfo")).startsWith(casLogin()));
		String ticket = browser.get(TestApp.stubBase + "/cas/login?username=zhangsan").body().substring("ticket=".length());
		// With a ticket, /appinfo answers JSON with the app id and status and the ticket's user,
		// and it stores the ticket in the cookie.
		JsonObject info = JsonParser.parseString(browser.get(TestApp.appBase + "/appinfo?ticket=" + ticket).body()).getAsJsonObject();
		assertEquals("demoapp", info.get("appId").getAsString());
		assertEquals("Running", info.get("appStatus").getAsString());
		assertEquals(2, info.get("userId").getAsLong());
		assertEquals("zhangsan", info.get("userName").getAsString());
		assertEquals(ticket, cookie(browser, "asc-wa-ticket"));
	}

	@Test
	public void sessionTicketStoreKeepsTheUserWithinTheSession() throws Exception {
		// The registry instance is the one the running app uses, so this store applies to every
		// request until the finally block puts the cookie store back.
		UserStatusRegistry.instance().setTicketStore(new TicketStoreSessionImp());
		try {
			Browser browser = new Browser();
			assertEquals(200, browser.signIn(TestApp.appBase + PAGE, "zhangsan").statusCode());
			// The session store writes no asc-wa-ticket cookie; the same browser's next request
			// passes, while a new browser is redirected.
			assertNull(cookie(browser, "asc-wa-ticket"));
			assertEquals(200, browser.get(TestApp.appBase + PAGE).statusCode());
			assertEquals(302, new Browser().get(TestApp.appBase + PAGE).statusCode());
		} finally {
			UserStatusRegistry.instance().setTicketStore(new TicketStoreCookieImp());
		}
	}
}
