package com.sollaza.framework.certfication.registry;

import static org.junit.Assert.*;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.sollaza.framework.certfication.registry.imp.TicketStoreCookieImp;

public class TicketStoreCookieImpTest {

	private final TicketStoreCookieImp store = new TicketStoreCookieImp();

	@Test
	public void writesHttpOnlyTicketCookieSecureOnlyOnSecureRequest() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		MockHttpServletResponse response = new MockHttpServletResponse();
		store.addTicketToCredential("ST-1", request, response);
		Cookie cookie = response.getCookie("asc-wa-ticket");
		assertEquals("ST-1", cookie.getValue());
		assertTrue(cookie.isHttpOnly());
		assertFalse(cookie.getSecure());

		request.setSecure(true);
		response = new MockHttpServletResponse();
		store.addTicketToCredential("ST-2", request, response);
		assertTrue(response.getCookie("asc-wa-ticket").getSecure());
	}

	@Test
	public void readsTicketCookieThenFallsBackToPlainTicketCookie() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		assertNull(store.getTicketId(request));
		request.setCookies(new Cookie("ticket", "ST-plain"));
		assertEquals("ST-plain", store.getTicketId(request));
		request.setCookies(new Cookie("ticket", "ST-plain"), new Cookie("asc-wa-ticket", "ST-own"));
		assertEquals("ST-own", store.getTicketId(request));
		request.setCookies(new Cookie("asc-wa-ticket", ""), new Cookie("ticket", "ST-plain"));
		assertEquals("ST-plain", store.getTicketId(request));
	}
}
