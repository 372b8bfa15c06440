// Replacement of the platform SDK class EventObjectCreated, written from this project's calls.
package com.seldetia.platform.configuration.protocol.confserver.events;

import com.seldetia.platform.commons.protocol.Message;

public class EventObjectCreated extends Message {
	public int messageId() {
		return 74;
	}
}
