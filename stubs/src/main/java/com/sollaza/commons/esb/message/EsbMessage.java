// Stand-in for an outside library (sollaza commons esb): only the members this project calls.
package com.sollaza.commons.esb.message;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollaza.commons.esb.handler.IMessageHandler;

/**
 * A message of the bus between processes. send() keeps the message in the list of this process's
 * sent messages, which the stand-in server publishes (see sent and StubServer); listen(url) fetches
 * from that address, four times a second, the messages not yet seen and hands each to the handlers
 * registered in this process (one per class: a later one of the same class replaces it).
 */
public abstract class EsbMessage {

	private static final Gson GSON = new Gson();
	private static final List<IMessageHandler> handlers = new CopyOnWriteArrayList<IMessageHandler>();
	private static final List<String> sent = new CopyOnWriteArrayList<String>();

	public static synchronized void register(IMessageHandler handler) {
		for (IMessageHandler h : handlers)
			if (h.getClass() == handler.getClass())
				handlers.remove(h);
		handlers.add(handler);
	}

	public abstract MessageTypes getType();

	public void send() {
		JsonObject json = new JsonObject();
		json.addProperty("class", getClass().getName());
		json.add("message", GSON.toJsonTree(this));
		sent.add(json.toString());
	}

	/**
	 * The messages sent in this process from the index from on, and the index to ask next:
	 * {"next":N,"messages":[...]}. An index past the end (this process restarted) gives them all.
	 */
	public static String sent(int from) {
		List<String> all = new ArrayList<String>(sent);
		List<String> messages = all.subList(from > all.size() ? 0 : from, all.size());
		return "{\"next\":" + all.size() + ",\"messages\":[" + String.join(",", messages) + "]}";
	}

	/** Starts a daemon thread that hands the messages published at url (see sent) to the handlers. */
	public static void listen(final String url) {
		Thread listener = new Thread(() -> {
			HttpClient client = HttpClient.newHttpClient();
			int next = 0;
			while (true) {
				try {
					Thread.sleep(250);
					HttpRequest request = HttpRequest.newBuilder(URI.create(url + "?from=" + next)).build();
					JsonObject answer = JsonParser.parseString(client.send(request, HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
					next = answer.get("next").getAsInt();
					for (JsonElement e : answer.getAsJsonArray("messages")) {
						JsonObject json = e.getAsJsonObject();
						Class<? extends EsbMessage> type = Class.forName(json.get("class").getAsString()).asSubclass(EsbMessage.class);
						EsbMessage message = GSON.fromJson(json.get("message"), type);
						for (IMessageHandler h : handlers) {
							try {
								h.handle(message);
							} catch (Exception failed) {
								// one handler's failure stops neither the others nor the next messages
							}
						}
					}
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					// the bus is not reachable (yet): the next round asks again
				}
			}
		}, "esb-listener");
		listener.setDaemon(true);
		listener.start();
	}
}
