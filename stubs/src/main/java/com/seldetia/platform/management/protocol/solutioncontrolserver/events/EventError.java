// Replacement of the platform SDK class EventError, written from this project's calls.
package com.seldetia.platform.management.protocol.solutioncontrolserver.events;

import com.seldetia.platform.commons.protocol.Message;

public class EventError extends Message {
	private final String description;

	public EventError(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public int messageId() {
		return 4;
	}
}
