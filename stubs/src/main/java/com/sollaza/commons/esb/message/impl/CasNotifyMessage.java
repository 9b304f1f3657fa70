// Stand-in for an outside library (sollaza commons esb): only the members this project calls.
package com.sollaza.commons.esb.message.impl;

import com.sollaza.commons.esb.message.EsbMessage;
import com.sollaza.commons.esb.message.MessageTypes;

/**
 * The CAS server's notice about a ticket, e.g. its logout.
 */
public class CasNotifyMessage extends EsbMessage {

	public static enum CasActionTypes {
		Logout
	}

	private final CasActionTypes action;
	private final String ticketId;

	public CasNotifyMessage(CasActionTypes action, String ticketId) {
		this.action = action;
		this.ticketId = ticketId;
	}

	public CasActionTypes getAction() {
		return action;
	}

	public String getTicketId() {
		return ticketId;
	}

	@Override
	public MessageTypes getType() {
		return MessageTypes.CasMessage;
	}
}
