// Replacement of the platform SDK class SolutionControlServerProtocol, written from this project's calls.
package com.seldetia.platform.management.protocol;

import com.seldetia.platform.applicationblocks.commons.protocols.ProtocolConfiguration;
import com.seldetia.platform.commons.protocol.ClientChannel;

public class SolutionControlServerProtocol extends ClientChannel {
	public SolutionControlServerProtocol(ProtocolConfiguration configuration) {
		super(configuration);
	}
}
