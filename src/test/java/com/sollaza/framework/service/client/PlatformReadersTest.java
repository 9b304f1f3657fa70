/*
 * Loads spring/platform.xml into a Spring context whose platform.wsDomain placeholder points at a
 * StubServer, then asks each reader bean from that file for one known answer and checks what comes
 * back. stub() starts the server lazily, once per JVM, and WsAccessorErrorsTest calls it too, so
 * both classes talk to the same server. start() must add the property source and register the
 * placeholder configurer before load() and refresh(). Some tests go through the
 * OrganizationService, DictionaryService and DicKeyValueService singletons rather than ctx,
 * relying on the readers the loaded context gave them.
 */
package com.sollaza.framework.service.client;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.env.MapPropertySource;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sollaza.commons.dicdatarelation.access.IDicdataRelationReader;
import com.sollaza.commons.dictionary.entity.DictionaryData;
import com.sollaza.commons.edi.access.IEdiConfiguationReader;
import com.sollaza.commons.log.entity.LogConfigEntity;
import com.sollaza.commons.organization.access.IOrganizationReader;
import com.sollaza.commons.organization.entity.User;
import com.sollaza.commons.organization.service.OrganizationService;
import com.sollaza.framework.engine.DicKeyValueService;
import com.sollaza.stubs.server.StubServer;

/** One read per platform reader, configured by spring/platform.xml, against the stand-in server. */
public class PlatformReadersTest {

	/**
	 * Null until the first stub() call and never stopped, so every later stub() call in this JVM
	 * returns the same base URL.
	 */
	private static StubServer server;
	/**
	 * Set in start() and closed in stop(); bean() reads it, so lookups only work between those two
	 * calls.
	 */
	static GenericXmlApplicationContext ctx;

	/**
	 * The stand-in these tests share. It stays up: loading platform.xml hands its readers to the
	 * JVM-wide OrganizationService and DictionaryService, which later code may still call.
	 */
	public static synchronized String stub() throws Exception {
		// The null check and the start happen inside a synchronized method, so test classes
		// calling at the same moment still start only one server.
		if (server == null) {
			server = StubServer.start(freePort(), null);
		}
		// Callers treat this URL as the value for platform.wsDomain or as the domain set on a
		// hand-built reader.
		return server.getBaseUrl();
	}

	@BeforeClass
	public static void start() throws Exception {
		ctx = new GenericXmlApplicationContext();
		// addFirst gives this map priority over system properties and environment variables that
		// define the same key.
		ctx.getEnvironment().getPropertySources().addFirst(
				new MapPropertySource("test", Collections.<String, Object>singletonMap("platform.wsDomain", stub())));
		// Without this configurer, ${platform.wsDomain} in platform.xml would stay a literal
		// string in the bean definitions.
		ctx.registerBean(PropertySourcesPlaceholderConfigurer.class);
		ctx.load("classpath:spring/platform.xml");
		// Beans are created here, so this must come after load(); no bean can be fetched before
		// it.
		ctx.refresh();
	}

	@AfterClass
	public static void stop() {
		// Closes only the context; the server from stub() keeps running for later classes.
		ctx.close();
	}

	public static int freePort() throws Exception {
		// Binding port 0 lets the OS pick a free port; try-with-resources closes the socket so the
		// caller can bind that number itself.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static String json(Object o) {
		// Serializes any reply with Gson, so tests can assert on a field by substring instead of
		// needing each entity's getters.
		return new Gson().toJson(o);
	}

	<T> T bean(String name, Class<T> type) {
		// Looks up by name and checks the type; a bean of another class under that name makes the
		// lookup throw.
		return ctx.getBean(name, type);
	}

	@Test
	public void applicationAndEntrances() throws Exception {
		// The substring includes quotes and colon, so it only matches the serialized f_caption
		// field with that exact value.
		assertTrue(json(bean("applicationReader", ApplicationWsAccessor.class).getApplicationByKey("demoapp")).contains("\"f_caption\":\"演示应用\""));
		assertEquals(2, bean("applicationReader", ApplicationWsAccessor.class).getApplicationInstanceCount(1));
		assertEquals(1, bean("applicationEntranceReader", AppEntWsAccessor.class).findApplicationEntrance("U2,R2").size());
	}

	@Test
	public void dictionaryThroughTheFacade() throws Exception {
		// DicKeyValueService is created directly, not taken from ctx, so this checks the
		// dictionary facade works through the wiring done at context load.
		assertEquals("女", new DicKeyValueService().getDicDataValue("sex", "F"));
		assertEquals("2", com.sollaza.commons.dictionary.service.DictionaryService.instance().getExtPropertyByDicDataKey("F", "sex", "code").getF_value());
	}

	@Test
	public void dicdataRelation() throws Exception {
		// Relation key plus source data key; two target rows are expected, and the first one's
		// value is checked, so the order of the reply matters.
		List<DictionaryData> cities = bean("dicdataRelationReader", IDicdataRelationReader.class).getTargetDataByRelationAndSourceDataKey("province_city", "HE");
		assertEquals("石家庄", cities.get(0).getF_value());
		assertEquals(2, cities.size());
	}

	@Test
	public void docModuleWorkflowAndFilters() throws Exception {
		assertTrue(json(bean("docReader", DocWsAccessor.class).findDocsByParentId(1)).contains("guide-login"));
		assertEquals(1, bean("moduleRoleMappingReader", ModuleRoleMappingWsAccessor.class).findByExps(2, "U1,R1").size());
		assertTrue(json(bean("workFlowRoleMappingReader", WorkFlowRoleMappingWsAccessor.class).get(1)).contains("approver"));
		assertEquals(1, bean("dataFilterSettingsReader", DataFilterSettingsWsAccessor.class).listFilterPolicies("1", "doc.contract", "U2,R2").size());
	}

	/** One operation name, called with fewer arguments for the short form. */
	@Test
	public void ediShortAndLongForms() throws Exception {
		// getTableSyncRule is called with one argument and with three; an unknown table in the
		// three-argument form gives null rather than an exception.
		IEdiConfiguationReader edi = bean("ediConfigurationReader", IEdiConfiguationReader.class);
		assertTrue(json(edi.getTableSyncRule(1)).contains("user_sync"));
		assertTrue(json(edi.getTableSyncRule("1", "ds_main", "T_ORG_COPY")).contains("org_sync"));
		assertNull(edi.getTableSyncRule("1", "ds_main", "T_NONE"));
		// Without arguments all two file rules come back; the two-argument form narrows the result
		// to one.
		assertEquals(2, edi.findAllFileRules().size());
		assertEquals(1, edi.findAllFileRules(1, 2).size());
		assertEquals(1, edi.findTableRulesByKey("sync", 0, 1).size());
	}

	@Test
	public void logConfig() throws Exception {
		// Built by hand instead of taken from ctx, so both the domain and the service name must be
		// set before any call.
		LogConfigWsAccessor log = new LogConfigWsAccessor();
		log.setWsDomain(stub());
		log.setWsName("LogConfigService");
		// get(1) is the second config in the reply, so the server's list order is part of what is
		// checked.
		assertEquals("UserActivity", log.findLogConfigs("demoapp").get(1).getF_key());
		// JsonObject.class is passed as the row type, so rows come back as raw JSON objects read
		// by field name.
		List<JsonObject> page2 = log.findLogs("demoapp", "UserActivity", JsonObject.class, 2, 1);
		assertEquals("zhangsan 登录", page2.get(0).get("f_caption").getAsString());
		assertEquals(Boolean.TRUE, log.getLogConf(1).getF_enabled());
	}

	@Test
	public void organization() throws Exception {
		// Goes through the OrganizationService singleton, while the calls below use the reader
		// bean directly.
		User admin = OrganizationService.instance().getUserByName("admin");
		assertEquals(1, admin.getId());
		assertEquals("管理员", admin.getF_caption());
		IOrganizationReader org = bean("organizationReader", IOrganizationReader.class);
		assertTrue(json(org.findRolesByUserAndCom(1, 3)).contains("\"f_key\":\"clerk\""));
		// An unknown name yields null, not an exception.
		assertNull(org.getUserByName("nobody"));
		org.updateUserPswd(3, "s3cret");
		// Reading the same user back after the update shows the StubServer keeps state between
		// calls, so this change stays visible to later tests in the JVM.
		assertTrue(json(org.getUserById(3)).contains("\"f_password\":\"s3cret\""));
	}
}
