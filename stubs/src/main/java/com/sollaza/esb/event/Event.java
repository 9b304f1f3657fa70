// Stand-in for an outside library (sollaza esb event bus): only the members this project calls.
package com.sollaza.esb.event;

/**
 * An event of the bus: its key names the service or app event, appKey the sending app.
 */
public class Event {

	private String eventKey;
	private String appKey;

	public String getEventKey() {
		return eventKey;
	}

	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	@Override
	public String toString() {
		return "{eventKey:'" + eventKey + "',appKey:'" + appKey + "'}";
	}
}
