// Replacement of the platform SDK class ScsConfiguration, written from this project's calls.
package com.seldetia.platform.applicationblocks.commons.protocols;

import com.seldetia.platform.commons.protocol.ClientChannel;
import com.seldetia.platform.management.protocol.SolutionControlServerProtocol;

public class ScsConfiguration extends ProtocolConfiguration {
	public ScsConfiguration(String name) {
		super(name);
	}

	protected ClientChannel createProtocol() {
		return new SolutionControlServerProtocol(this);
	}
}
