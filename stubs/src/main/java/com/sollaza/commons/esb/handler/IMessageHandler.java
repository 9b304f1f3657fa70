// Stand-in for an outside library (sollaza commons esb): only the members this project calls.
package com.sollaza.commons.esb.handler;

import com.sollaza.commons.esb.message.EsbMessage;

/**
 * Receives the messages of the bus (see EsbMessage.register and EsbMessage.send).
 */
public interface IMessageHandler {

	void handle(EsbMessage message) throws MessageHandleException;
}
