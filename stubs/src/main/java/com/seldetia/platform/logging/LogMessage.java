// Replacement of the platform SDK's log message to Message Server, written from this project's calls:
// one written log line.
package com.seldetia.platform.logging;

import com.seldetia.platform.commons.protocol.Message;

public class LogMessage extends Message {
	private final String text;

	public LogMessage(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public int messageId() {
		return 9;
	}
}
