/*
 * Starts LogFactoryStatusListener with a log configuration reader aimed at a local port where
 * nothing listens, then checks that logging still works: an error logged through a SystemLog
 * logger is the first row that LogQueryWsService returns.
 */
package com.sollaza.commons.log;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import org.junit.Test;

import com.google.gson.JsonParser;
import com.sollaza.commons.dbac.TestDatabase;
import com.sollaza.commons.log.config.Configuration;
import com.sollaza.framework.app.listeners.LogFactoryStatusListener;
import com.sollaza.framework.service.client.LogConfigWsAccessor;
import com.sollaza.framework.service.ws.LogQueryWsService;

/** Logging starts, with every log on, when the log configuration service cannot be reached. */
public class LogFactoryStatusListenerTest {

	@Test
	public void startsWithDefaultsWhenConfigurationServiceIsDown() throws Exception {
		TestDatabase.use("logstart");
		int port;
		// Opening a server socket on port 0 and closing it at once gives a free local port, so the
		// reader's requests find no service there.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		LogConfigWsAccessor reader = new LogConfigWsAccessor();
		reader.setWsDomain("http://127.0.0.1:" + port);
		reader.setWsName("LogConfigService");
		// The reader is set before start(), which reads the configuration through it.
		Configuration.instance().setReader(reader);
		new LogFactoryStatusListener().start();

		// With the configuration unreachable, this error must still reach the log store, so
		// SystemLog is on by default.
		LogFactory.instance().getLogger(LogTypes.SystemLog, "test", getClass()).error("start", null, null, "boom", null);
		String reply = new LogQueryWsService().findLogs("SystemLog", 1, 10);
		assertEquals("boom", JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("datas").get(0).getAsJsonObject().get("f_message").getAsString());
	}
}
