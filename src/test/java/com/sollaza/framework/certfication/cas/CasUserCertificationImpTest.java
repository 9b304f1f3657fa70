package com.sollaza.framework.certfication.cas;

import static org.junit.Assert.*;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sollaza.commons.organization.entity.User;
import com.sollaza.framework.certfication.cas.imp.CasUserCertificationImp;
import com.sollaza.framework.service.client.PlatformReadersTest;

/** CasUserCertificationImp, configured as in spring/cas.xml, against the CAS stand-in. */
public class CasUserCertificationImpTest {

	static String server;
	static CasUserCertificationImp cas = new CasUserCertificationImp();

	@BeforeClass
	public static void start() throws Exception {
		server = PlatformReadersTest.stub();
		cas.setCasLoginUrl(server + "/cas/login");
		cas.setCasServiceUrl(server + "/services/CasService?wsdl");
	}

	/** Signs in at the CAS login page and gives the URL it redirects to. */
	static String signIn(String ru, String user) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server + "/cas/login?ru=" + URLEncoder.encode(ru, "UTF-8")
				+ "&username=" + user).openConnection();
		// Redirects are not followed, so the 302 and its Location header can be checked.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		return c.getHeaderField("Location");
	}

	@Test
	public void signedInUserIsKnownAndOnlineUntilLogout() throws Exception {
		assertFalse(cas.isUserOnline("zhangsan"));
		// Port 1 is never contacted, since signIn only reads the redirect.
		String back = signIn("http://127.0.0.1:1/page?url=a&x=1", "zhangsan");
		assertTrue(back, back.startsWith("http://127.0.0.1:1/page?url=a&x=1&ticket=ST-"));
		User user = cas.getUserInfo(back.substring(back.indexOf("ticket=") + 7));
		assertEquals("张三", user.getF_caption());
		assertEquals(2, user.getId());
		// listOnlineUsers holds user ids, so zhangsan appears as 2.
		assertTrue(cas.listOnlineUsers().contains("2"));
		assertTrue(cas.isUserOnline("zhangsan"));
		// An unknown ticket yields null rather than an exception.
		assertNull(cas.getUserInfo("ST-unknown"));
		new URL(server + "/cas/logout?ticket=" + back.substring(back.indexOf("ticket=") + 7)).openStream().close();
		assertFalse(cas.isUserOnline("zhangsan"));
	}
}
