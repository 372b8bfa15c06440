// Replacement of the platform SDK class MessageFilter, written from this project's calls: accepts the
// messages that came in on a protocol of that description.
package com.seldetia.platform.applicationblocks.commons.broker;

import com.seldetia.platform.commons.protocol.Message;

public class MessageFilter {
	private final String protocolDescription;

	public MessageFilter(String protocolDescription) {
		this.protocolDescription = protocolDescription;
	}

	public boolean accept(Message message) {
		return protocolDescription.equals(message.getProtocolDescription());
	}
}
