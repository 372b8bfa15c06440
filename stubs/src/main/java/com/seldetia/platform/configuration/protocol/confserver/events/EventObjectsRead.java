// Replacement of the platform SDK class EventObjectsRead, written from this project's calls.
package com.seldetia.platform.configuration.protocol.confserver.events;

public class EventObjectsRead extends ConfObjectEvent {
	public EventObjectsRead(String confXml) {
		super(confXml);
	}

	public int messageId() {
		return 73;
	}
}
