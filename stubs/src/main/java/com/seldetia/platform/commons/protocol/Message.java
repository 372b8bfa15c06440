// Replacement of the platform SDK class Message, written from this project's calls: a message is a
// serializable object sent whole over the channel; a reply carries the reference id of its request.
package com.seldetia.platform.commons.protocol;

import java.io.Serializable;

public abstract class Message implements Serializable {
	private int referenceId;
	private transient String protocolDescription;

	public abstract int messageId();

	public String messageName() {
		return getClass().getSimpleName();
	}

	public int getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(int referenceId) {
		this.referenceId = referenceId;
	}

	/** The description of the protocol this message came in on. */
	public String getProtocolDescription() {
		return protocolDescription;
	}

	public void setProtocolDescription(String protocolDescription) {
		this.protocolDescription = protocolDescription;
	}

	public String toString() {
		return messageName() + " (id " + messageId() + ")";
	}
}
