// Stand-in for the CAS sign-in server (not part of the product): its web service.
package com.sollaza.stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import com.google.gson.JsonObject;

/**
 * The tickets issued by the login page of StubServer (ticket -> user record) and the web service
 * that CasUserCertificationImp calls about them.
 */
@WebService(serviceName = "CasService", targetNamespace = "http://ws.server.cas.sollaza.com")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class CasService extends PlatformWs {

	private final Map<String, JsonObject> tickets = new ConcurrentHashMap<String, JsonObject>();

	public CasService(RecordStore store) {
		super(store);
	}

	/**
	 * Signs a user in: a new ticket for a user of the data file (checking the password when one is
	 * given and the user has one), or null.
	 */
	JsonObject user(String loginName, String password) {
		JsonObject user = store.first("users", "f_name", loginName);
		String stored = RecordStore.text(user, "f_password");
		boolean ok = user != null && (password == null || stored == null || stored.equals(password));
		return ok ? user : null;
	}

	String issueTicket(JsonObject user) {
		String ticket = "ST-" + UUID.randomUUID().toString().replace("-", "");
		tickets.put(ticket, user);
		return ticket;
	}

	/** Ends a ticket; false when it was not issued or already ended. */
	boolean endTicket(String ticket) {
		return ticket != null && tickets.remove(ticket) != null;
	}

	public String getUserInfo(String ticket) {
		JsonObject user = ticket == null ? null : tickets.get(ticket);
		return user == null ? fail("无效的票据:" + ticket) : ok(user);
	}

	/** The ids (as text) of the users holding a ticket, each once. */
	public String getOnlineUserList() {
		List<String> ids = new ArrayList<String>();
		for (JsonObject user : tickets.values()) {
			if (!ids.contains(RecordStore.text(user, "id"))) {
				ids.add(RecordStore.text(user, "id"));
			}
		}
		return ok(ids);
	}

	public String getUserStatus(String loginName) {
		for (JsonObject user : tickets.values()) {
			if (RecordStore.text(user, "f_name").equals(loginName)) {
				return ok(true);
			}
		}
		return ok(false);
	}
}
