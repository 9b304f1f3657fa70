/*
 * Checks how readers turn service replies into results or exceptions, using two endpoints. The
 * StubServer shared with PlatformReadersTest sends real error replies. A JAX-WS ReplyService,
 * published on its own free port, echoes whatever string it receives. failure() points an
 * ApplicationWsAccessor at ReplyService, so any raw JSON reply can be run through the reader's
 * parsing and its exception message read back.
 */
package com.sollaza.framework.service.client;

import static org.junit.Assert.*;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sollaza.commons.application.exception.ApplicationException;
import com.sollaza.commons.datafilter.exception.DfSettingsAccessException;

/** How the readers turn the replies of a service into results and exceptions. */
public class WsAccessorErrorsTest {

	/** Answers the reply it is sent, so a test can hand the reader any reply. */
	@WebService(serviceName = "ReplyService")
	public static class ReplyService {
		/**
		 * Named like the ApplicationService operation, so ApplicationWsAccessor's call, with the
		 * reply passed as the key, receives that same text as the reply.
		 */
		public String getApplicationByKey(String reply) {
			return reply;
		}
	}

	static String server;
	static Endpoint replies;
	static String replyDomain;

	@BeforeClass
	public static void start() throws Exception {
		server = PlatformReadersTest.stub();
		// Only a port number is reserved here; Endpoint.publish binds it on the next line.
		replyDomain = "http://127.0.0.1:" + PlatformReadersTest.freePort();
		replies = Endpoint.publish(replyDomain + "/services/ReplyService", new ReplyService());
	}

	@AfterClass
	public static void stop() {
		replies.stop();
	}

	/**
	 * Both setters must run before any call; returning the same instance lets tests chain it.
	 */
	static <T extends AbsWsAccessor> T reader(T reader, String domain, String wsName) {
		reader.setWsDomain(domain);
		reader.setWsName(wsName);
		return reader;
	}

	/**
	 * Returns null when the reader accepts the reply, or the ApplicationException message when it
	 * rejects it.
	 */
	static String failure(String reply) {
		try {
			reader(new ApplicationWsAccessor(), replyDomain, "ReplyService").getApplicationByKey(reply);
			return null;
		} catch (ApplicationException e) {
			return e.getMessage();
		}
	}

	@Test
	public void failedRepliesBecomeTheReadersException() throws Exception {
		try {
			reader(new ApplicationWsAccessor(), server, "ApplicationService").getApplicationById(99);
			fail();
		} catch (ApplicationException e) {
			assertEquals("WebService服务端异常,应用不存在:99", e.getMessage());
		}
		try {
			reader(new DataFilterSettingsWsAccessor(), server, "DataFilterSettingsService").getPolicy(99);
			fail();
		} catch (DfSettingsAccessException e) {
			assertEquals("WebService服务端异常,过滤策略不存在:99", e.getMessage());
		}
		// success false with a null message, success false with no message, and a reply with no
		// success field each give a different message; only success true with data returns
		// normally.
		assertEquals("WebService服务端异常,返回数据为空", failure("{\"success\":false,\"message\":null}"));
		assertEquals("WebService服务端异常,未知错误", failure("{\"success\":false}"));
		assertEquals("返回数据格式无法识别", failure("{\"message\":\"ok\",\"data\":{}}"));
		assertNull(failure("{\"success\":true,\"data\":{\"f_key\":\"x\"}}"));
	}

	@Test
	public void dictionaryAndFilterReadersTurnNullDataIntoNullOrEmpty() throws Exception {
		DictionaryWsAccessor dic = reader(new DictionaryWsAccessor(), server, "DictionaryService");
		// Unknown ids give null here and empty lists below, unlike getApplicationById above, which
		// throws.
		assertNull(dic.findDictionaryById(99));
		assertTrue(dic.getDictionaryDataList(99).isEmpty());
		assertEquals(2, dic.getDictionaryDataList(1).size());
		DataFilterSettingsWsAccessor filters = reader(new DataFilterSettingsWsAccessor(), server, "DataFilterSettingsService");
		assertTrue(filters.listPolicys("99").isEmpty());
		assertEquals(1, filters.listPolicys("1").size());
	}
}
