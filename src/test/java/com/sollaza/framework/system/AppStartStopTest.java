package com.sollaza.framework.system;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.http.HttpResponse;

import javax.servlet.ServletContextEvent;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockServletContext;

import com.mixky.dbac.datasource.DataSource;
import com.mixky.dbac.datasource.DataSourceFactory;
import com.mixky.dbac.exception.DbacException;
import com.sollaza.commons.context.ContextVariablesParser;
import com.sollaza.commons.design.DesignObjectFactory;
import com.sollaza.framework.app.ApplicationController;
import com.sollaza.framework.app.ApplicationStatus;
import com.sollaza.framework.service.ws.WebServicesTest;
import com.sollaza.test.TestApp;

/** The application starts with the web app, is driven by /appstatus and stops with the web app. */
public class AppStartStopTest {

	@BeforeClass
	public static void start() throws Exception {
		TestApp.start();
	}

	@Test
	public void startsWithTheWebAppAndStopsWithIt() throws Exception {
		ApplicationController controller = ApplicationController.instance();
		assertEquals(ApplicationStatus.Running, controller.getAppStatus());
		assertEquals("node1/demoapp/Demo/Debug", ContextVariablesParser.instance().parse("${NodeId}/${AppId}/${AppTitle}/${AppMode}", null));
		assertFalse(ContextVariablesParser.instance().parse("${ServerIp}", null).startsWith("$"));
		// the data sources of the design objects: the good one is registered, the bad one skipped
		DataSource good = DataSourceFactory.instance().getDataSource("app-good");
		good.release(good.getConnection());
		assertThrows(DbacException.class, () -> DataSourceFactory.instance().getDataSource("app-bad"));
		// the container stopping the web app calls the listener (here with a context of its own,
		// so that Jetty and the shared app go on serving the other tests)
		PrintStream console = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true, "UTF-8"));
		try {
			new ContextLoadListener().contextDestroyed(new ServletContextEvent(new MockServletContext()));
			assertEquals(ApplicationStatus.Stopped, controller.getAppStatus());
			assertNull(DesignObjectFactory.instance().getObject("app-ds-good"));
		} finally {
			WebServicesTest.running();
			System.setErr(console);
		}
		assertNotNull(DesignObjectFactory.instance().getObject("app-ds-good"));
		// the framework's own log lines (commons-logging) reach the console: the loader's, the bad source's warning
		String lines = log.toString("UTF-8");
		assertTrue(lines, lines.contains("开始卸载设计设计对象") && lines.contains("WARN") && lines.contains("注册数据源[app-bad失败"));
	}

	@Test
	public void statusPageRunsEachActionAndShowsTheError() throws Exception {
		TestApp.Browser browser = new TestApp.Browser();
		try {
			page(browser, "suspend", "Suspended", "");
			page(browser, "suspend", "Suspended", "应用系统已被挂起，无法重复执行");
			page(browser, "resume", "Running", "");
			page(browser, "stop", "Stopped", "");
			page(browser, "resume", "Stopped", "应用系统已停止");
			page(browser, "start", "Running", "");
			page(browser, "start", "Running", "应用系统已启动");
			page(browser, "dance", "Running", "");
		} finally {
			WebServicesTest.running();
		}
	}

	private static void page(TestApp.Browser browser, String action, String status, String message) throws Exception {
		HttpResponse<String> page = browser.get(TestApp.appBase + "/appstatus?action=" + action);
		String body = StringEscapeUtils.unescapeHtml(page.body());
		assertEquals(body, 200, page.statusCode());
		assertTrue(body, body.contains("<span id=\"status\">" + status + "</span>"));
		assertTrue(body, body.contains("<span id=\"message\">" + message + "</span>"));
	}
}
