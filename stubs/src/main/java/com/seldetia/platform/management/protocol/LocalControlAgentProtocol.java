// Replacement of the platform SDK class LocalControlAgentProtocol, written from this project's calls.
package com.seldetia.platform.management.protocol;

import com.seldetia.platform.applicationblocks.commons.protocols.ProtocolConfiguration;
import com.seldetia.platform.commons.protocol.ClientChannel;

public class LocalControlAgentProtocol extends ClientChannel {
	public LocalControlAgentProtocol(ProtocolConfiguration configuration) {
		super(configuration);
	}
}
