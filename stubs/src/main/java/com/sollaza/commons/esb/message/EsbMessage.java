// Stand-in for an outside library (sollaza commons esb): only the members this project calls.
package com.sollaza.commons.esb.message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sollaza.commons.esb.handler.IMessageHandler;
import com.sollaza.commons.esb.handler.MessageHandleException;

/**
 * A message of the in-process bus. Handlers are registered once (one per class: a later one of
 * the same class replaces it); send() hands the message to each of them in turn.
 */
public abstract class EsbMessage {

	private static final List<IMessageHandler> handlers = new CopyOnWriteArrayList<IMessageHandler>();

	public static synchronized void register(IMessageHandler handler) {
		for (IMessageHandler h : handlers)
			if (h.getClass() == handler.getClass())
				handlers.remove(h);
		handlers.add(handler);
	}

	public abstract MessageTypes getType();

	public void send() throws MessageHandleException {
		for (IMessageHandler h : handlers)
			h.handle(this);
	}
}
