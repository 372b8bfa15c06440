// Replacement of the platform SDK class ConfServerProtocol, written from this project's calls.
package com.seldetia.platform.configuration.protocol;

import com.seldetia.platform.applicationblocks.commons.protocols.ProtocolConfiguration;
import com.seldetia.platform.commons.protocol.ClientChannel;

public class ConfServerProtocol extends ClientChannel {
	public ConfServerProtocol(ProtocolConfiguration configuration) {
		super(configuration);
	}
}
