// Stand-in for an outside library (sollaza esb event bus): only the members this project calls.
package com.sollaza.esb.event;

/**
 * Receives the events the bus delivers.
 */
public interface IEventDispatcher {

	void dispatch(Event event);
}
