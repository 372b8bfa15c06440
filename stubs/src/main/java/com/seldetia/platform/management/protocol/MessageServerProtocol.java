// Replacement of the platform SDK class MessageServerProtocol, written from this project's calls.
package com.seldetia.platform.management.protocol;

import com.seldetia.platform.applicationblocks.commons.protocols.ProtocolConfiguration;
import com.seldetia.platform.commons.protocol.ClientChannel;

public class MessageServerProtocol extends ClientChannel {
	public MessageServerProtocol(ProtocolConfiguration configuration) {
		super(configuration);
	}
}
