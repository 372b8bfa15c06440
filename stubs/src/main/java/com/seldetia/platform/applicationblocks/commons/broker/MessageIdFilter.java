// Replacement of the platform SDK class MessageIdFilter, written from this project's calls: accepts the
// messages with that id that came in on a protocol of that description.
package com.seldetia.platform.applicationblocks.commons.broker;

import com.seldetia.platform.commons.protocol.Message;

public class MessageIdFilter extends MessageFilter {
	private final int messageId;

	public MessageIdFilter(String protocolDescription, int messageId) {
		super(protocolDescription);
		this.messageId = messageId;
	}

	public boolean accept(Message message) {
		return message.messageId() == messageId && super.accept(message);
	}
}
