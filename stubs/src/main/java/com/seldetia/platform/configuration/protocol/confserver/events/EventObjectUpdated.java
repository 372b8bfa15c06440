// Replacement of the platform SDK class EventObjectUpdated, written from this project's calls.
package com.seldetia.platform.configuration.protocol.confserver.events;

public class EventObjectUpdated extends ConfObjectEvent {
	public EventObjectUpdated(String confXml) {
		super(confXml);
	}

	public int messageId() {
		return 75;
	}
}
