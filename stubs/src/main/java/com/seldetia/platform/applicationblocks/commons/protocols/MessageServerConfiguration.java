// Replacement of the platform SDK class MessageServerConfiguration, written from this project's calls.
package com.seldetia.platform.applicationblocks.commons.protocols;

import com.seldetia.platform.commons.protocol.ClientChannel;
import com.seldetia.platform.management.protocol.MessageServerProtocol;

public class MessageServerConfiguration extends ProtocolConfiguration {
	private String clientHost;
	private int clientType;

	public MessageServerConfiguration(String name) {
		super(name);
	}

	protected ClientChannel createProtocol() {
		return new MessageServerProtocol(this);
	}

	public void setClientHost(String clientHost) {
		this.clientHost = clientHost;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}
}
