package com.sollaza.test;

import java.io.IOException;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

import com.sollaza.stubs.server.StubServer;

/**
 * Starts, once per test JVM, the stand-in servers and the real web app (src/main/webapp in an
 * embedded Jetty) on free loopback ports, with the settings pointed at them.
 */
public final class TestApp {
	public static String stubBase;
	public static String appBase;
	public static Path work;
	private static WebAppContext webapp;

	public static synchronized void start() throws Exception {
		if (webapp != null)
			return;
		stubBase = StubServer.start(freePort(), null).getBaseUrl();
		int port = freePort();
		appBase = "http://127.0.0.1:" + port;
		work = Files.createTempDirectory("asc-test");
		System.setProperty("platform.wsDomain", stubBase);
		System.setProperty("cas.loginUrl", stubBase + "/cas/login");
		System.setProperty("cas.serviceUrl", stubBase + "/services/CasService?wsdl");
		System.setProperty("designer.wsdlUrl", stubBase + "/services/DesignerService?wsdl");
		System.setProperty("esb.url", stubBase + "/esb/messages");
		System.setProperty("app.cfsUrl", appBase);
		System.setProperty("jdbc.url", "jdbc:h2:mem:asctest;DB_CLOSE_DELAY=-1");
		System.setProperty("designobject.folder", "src/test/resources/design");
		System.setProperty("upload.folder", work.resolve("upload").toString());
		System.setProperty("ufs.folder", work.resolve("ufs").toString());

		System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		WebAppContext context = new WebAppContext("src/main/webapp", "/");
		context.setParentLoaderPriority(true);
		context.setThrowUnavailableOnStartupException(true);
		context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
		context.setTempDirectory(work.resolve("jetty").toFile());
		server.setHandler(context);
		server.start();
		webapp = context;
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** A browser: keeps cookies, does not follow redirects. */
	public static final class Browser {
		public final CookieManager cookies = new CookieManager();
		private final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies)
				.followRedirects(HttpClient.Redirect.NEVER).build();

		public HttpResponse<String> get(String url) throws Exception {
			return send(HttpRequest.newBuilder(URI.create(url)).GET().build());
		}

		public HttpResponse<String> post(String url, String contentType, byte[] body) throws Exception {
			return send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", contentType)
					.POST(HttpRequest.BodyPublishers.ofByteArray(body)).build());
		}

		public HttpResponse<String> send(HttpRequest request) throws Exception {
			return client.send(request, HttpResponse.BodyHandlers.ofString());
		}

		/**
		 * Opens url as a user who is not signed in: the app sends the browser to the CAS login page,
		 * where loginName signs in, and CAS sends it back with a ticket. Answers the last page.
		 */
		public HttpResponse<String> signIn(String url, String loginName) throws Exception {
			HttpResponse<String> response = get(url);
			String login = response.headers().firstValue("Location").get();
			return follow(login + "&username=" + loginName);
		}

		/** Follows redirects from url to the first page that is not one, and answers it. */
		public HttpResponse<String> follow(String url) throws Exception {
			HttpResponse<String> response = get(url);
			while (response.statusCode() == 302)
				response = get(URI.create(url).resolve(response.headers().firstValue("Location").get()).toString());
			return response;
		}
	}
}
