// Stand-in servers (not part of the product): the platform's web services, the designer service
// and the CAS sign-in server that the framework calls, on one loopback port.
package com.sollaza.stubs.server;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageContentsList;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.transport.http_jetty.JettyHTTPServerEngine;
import org.apache.cxf.transport.http_jetty.JettyHTTPServerEngineFactory;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;

import com.google.gson.JsonObject;
import com.sollaza.commons.esb.message.EsbMessage;
import com.sollaza.commons.esb.message.impl.CasNotifyMessage;
import com.sollaza.stubs.server.designer.DesignerService;

/**
 * Publishes with CXF on http://127.0.0.1:PORT: &lt;base&gt;/services/&lt;Name&gt;?wsdl for the
 * platform services (answering from a JSON data file), DesignerService and CasService, and the CAS
 * login page &lt;base&gt;/cas/login?ru=URL&amp;username=NAME[&amp;password=P], which issues a
 * ticket and redirects to ru with ticket= added (without username it shows a form), and
 * &lt;base&gt;/cas/logout?ticket=T, which ends the ticket and sends CasNotifyMessage(Logout, T) on the
 * message bus, whose messages &lt;base&gt;/esb/messages?from=N publishes (see EsbMessage).
 * The services are RPC/literal, each in a namespace of its own: CXF's dynamic client then accepts
 * calls with fewer arguments (see MissingArguments), and the classes it generates per namespace
 * never meet those of another service.
 * Run: java -cp ... com.sollaza.stubs.server.StubServer PORT [DATAFILE]
 */
public class StubServer {

	private final Bus bus;
	private final String baseUrl;

	private StubServer(Bus bus, String baseUrl) {
		this.bus = bus;
		this.baseUrl = baseUrl;
	}

	/** Starts the servers on 127.0.0.1:port, answering from dataFile (null: the bundled data). */
	public static StubServer start(int port, String dataFile) {
		RecordStore store = RecordStore.load(dataFile);
		String base = "http://127.0.0.1:" + port;
		Bus bus = BusFactory.newInstance().createBus();
		try {
			CasService cas = new CasService(store);
			JettyHTTPServerEngine engine = bus.getExtension(JettyHTTPServerEngineFactory.class)
					.createJettyHTTPServerEngine("127.0.0.1", port, "http");
			engine.setHandlers(Arrays.<Handler>asList(new CasLogin(cas), new EsbMessages()));
			Object[] services = { new ApplicationService(store), new ApplicationEntranceService(store), new DicdataRelationService(store),
					new DictionaryService(store), new DocService(store), new EdiConfigurationService(store), new LogConfigService(store),
					new ModuleRoleMappingService(store), new DataFilterSettingsService(store), new OrganizationService(store),
					new WorkFlowRoleMappingService(store), cas, new DesignerService() };
			for (Object service : services) {
				JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
				factory.setBus(bus);
				factory.setServiceBean(service);
				factory.setAddress(base + "/services/" + service.getClass().getSimpleName());
				factory.getInInterceptors().add(new MissingArguments());
				factory.create();
			}
		} catch (Exception e) {
			bus.shutdown(true);
			throw new IllegalStateException("cannot start the stand-in servers on port " + port + ": " + e, e);
		}
		return new StubServer(bus, base);
	}

	/** http://127.0.0.1:PORT */
	public String getBaseUrl() {
		return baseUrl;
	}

	/** Stops every endpoint and frees the port. */
	public void stop() {
		bus.shutdown(true);
	}

	public static void main(String[] args) {
		if (args.length < 1) {
			System.err.println("usage: StubServer PORT [DATAFILE]");
			System.exit(2);
		}
		StubServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
		System.out.println("stand-in servers at " + server.getBaseUrl() + "/services/<Name>?wsdl and " + server.getBaseUrl() + "/cas/login");
	}

	/** Gives the operation a null for each argument the caller left out (RPC clients send fewer parts). */
	static class MissingArguments extends AbstractPhaseInterceptor<Message> {

		MissingArguments() {
			super(Phase.PRE_INVOKE);
		}

		@Override
		public void handleMessage(Message message) {
			List<Object> args = MessageContentsList.getContentsList(message);
			if (args == null) {
				args = new MessageContentsList();
				message.setContent(List.class, args);
			}
			int parts = message.getExchange().getBindingOperationInfo().getOperationInfo().getInput().size();
			while (args.size() < parts) {
				args.add(null);
			}
		}
	}

	/** &lt;base&gt;/esb/messages?from=N: the messages sent on the bus in this process, from the N-th on. */
	static class EsbMessages extends AbstractHandler {

		@Override
		public void handle(String target, Request base, HttpServletRequest req, HttpServletResponse resp) throws IOException {
			if ("/esb/messages".equals(target)) {
				base.setHandled(true);
				resp.setContentType("application/json;charset=UTF-8");
				resp.getWriter().print(EsbMessage.sent(Integer.parseInt(req.getParameter("from"))));
			}
		}
	}

	/** The CAS login page, and &lt;base&gt;/cas/logout?ticket=T which ends a ticket and tells the bus. */
	static class CasLogin extends AbstractHandler {

		private final CasService cas;

		CasLogin(CasService cas) {
			this.cas = cas;
		}

		@Override
		public void handle(String target, Request base, HttpServletRequest req, HttpServletResponse resp) throws IOException {
			if ("/cas/logout".equals(target)) {
				base.setHandled(true);
				resp.setContentType("text/plain;charset=UTF-8");
				String ticket = req.getParameter("ticket");
				boolean ended = cas.endTicket(ticket);
				if (ended) {
					new CasNotifyMessage(CasNotifyMessage.CasActionTypes.Logout, ticket).send();
				}
				resp.getWriter().print(ended ? "logged out" : "unknown ticket");
				return;
			}
			if (!"/cas/login".equals(target)) {
				return;
			}
			base.setHandled(true);
			req.setCharacterEncoding("UTF-8");
			String ru = req.getParameter("ru"), name = req.getParameter("username");
			JsonObject user = name == null ? null : cas.user(name, req.getParameter("password"));
			if (user == null) {
				resp.setStatus(name == null ? 200 : 401);
				resp.setContentType("text/html;charset=UTF-8");
				PrintWriter out = resp.getWriter();
				out.print("<html><body>" + (name == null ? "" : "<p>unknown user or wrong password</p>")
						+ "<form method='get'><input type='hidden' name='ru' value='" + (ru == null ? "" : ru.replace("'", "&#39;"))
						+ "'/>user <input name='username'/> password <input type='password' name='password'/><input type='submit'/></form></body></html>");
				return;
			}
			String ticket = cas.issueTicket(user);
			if (ru == null || ru.isEmpty()) {
				resp.setContentType("text/plain;charset=UTF-8");
				resp.getWriter().print("ticket=" + ticket);
				return;
			}
			resp.setStatus(HttpServletResponse.SC_FOUND);
			resp.setHeader("Location", ru + (ru.contains("?") ? "&" : "?") + "ticket=" + URLEncoder.encode(ticket, "UTF-8"));
		}
	}
}
