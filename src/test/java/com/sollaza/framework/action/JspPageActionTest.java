package com.sollaza.framework.action;

import static org.junit.Assert.assertEquals;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sollaza.test.TestApp;

/** /page?url= renders the JSP of url, with the context variables written into it, for the signed-in user. */
public class JspPageActionTest {

	private static TestApp.Browser browser;

	@BeforeClass
	public static void signIn() throws Exception {
		TestApp.start();
		browser = new TestApp.Browser();
		browser.signIn(TestApp.appBase + "/page?url=/x", "admin");
	}

	private static String page(String url) {
		return TestApp.appBase + "/page?url=" + URLEncoder.encode(url, StandardCharsets.UTF_8);
	}

	@Test
	public void rendersThePageOfTheUserWithTheParametersInItsModel() throws Exception {
		assertEquals("Hi|a,b", browser.get(page("/framework/page/${user.f_name}") + "&title=Hi&tag=a&tag=b").body().trim());
	}

	@Test
	public void refusesEmptyRedirectAndForwardUrls() throws Exception {
		assertEquals(500, browser.get(page("")).statusCode());
		assertEquals(500, browser.get(page("redirect:/appinfo")).statusCode());
		// the Referer context variable is the request's header: the url is refused after the variables are written
		HttpRequest forward = HttpRequest.newBuilder(URI.create(page("${Referer}"))).header("Referer", "forward:/appinfo").build();
		assertEquals(500, browser.send(forward).statusCode());
	}
}
