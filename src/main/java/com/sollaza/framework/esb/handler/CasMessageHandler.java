/*
 * Handles ESB messages of the CAS type. For a logout action, it passes the message's ticket id to
 * the CAS integration's onLogout. Other message types and other actions are ignored.
 */
package com.sollaza.framework.esb.handler;

import com.sollaza.commons.esb.handler.IMessageHandler;
import com.sollaza.commons.esb.handler.MessageHandleException;
import com.sollaza.commons.esb.message.EsbMessage;
import com.sollaza.commons.esb.message.MessageTypes;
import com.sollaza.commons.esb.message.impl.CasNotifyMessage;
import com.sollaza.framework.certfication.cas.CasWebAppIntergration;

/**
 * Cas 消息处理（在线用户退出）
 * 
 * 
 */
public class CasMessageHandler implements IMessageHandler {

	/**
	 * @see IMessageHandler#handle(EsbMessage)
	 */
	public void handle(EsbMessage message) throws MessageHandleException {

		if (MessageTypes.CasMessage.equals(message.getType())) {

			// The cast relies on the type check just above.
			CasNotifyMessage casMessage = (CasNotifyMessage) message;

			if (CasNotifyMessage.CasActionTypes.Logout.equals(casMessage.getAction()))
				CasWebAppIntergration.instance().onLogout(casMessage.getTicketId());
		}

	}

}
