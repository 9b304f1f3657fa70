// Stand-in for an outside library (sollaza esb event bus): only the members this project calls.
package com.sollaza.esb.event;

/**
 * In-process bus: send hands the event to the dispatcher registered with it.
 */
public class EventService {

	private volatile IEventDispatcher dispatcher;

	public void setDispatcher(IEventDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public void send(Event event) {
		if (event == null || event.getEventKey() == null)
			throw new IllegalArgumentException("An event needs an event key: " + event);
		if (dispatcher == null)
			throw new IllegalStateException("No dispatcher is registered for " + event);
		dispatcher.dispatch(event);
	}
}
