// Message Server stand-in (not the real server): prints each log message it receives.
package com.seldetia.webapi.stubs;

import com.seldetia.platform.commons.protocol.Message;
import com.seldetia.platform.logging.LogMessage;

public class MessageServerStandIn extends StandInServer {
	public MessageServerStandIn(int port) throws Exception {
		super(port, null);
	}

	protected void handle(Client client, Message message) {
		if (message instanceof LogMessage)
			print(((LogMessage) message).getText());
	}
}
