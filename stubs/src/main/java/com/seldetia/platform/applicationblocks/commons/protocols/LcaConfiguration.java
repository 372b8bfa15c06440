// Replacement of the platform SDK class LcaConfiguration, written from this project's calls.
package com.seldetia.platform.applicationblocks.commons.protocols;

import com.seldetia.platform.commons.protocol.ClientChannel;
import com.seldetia.platform.management.protocol.ApplicationExecutionMode;
import com.seldetia.platform.management.protocol.LocalControlAgentProtocol;

public class LcaConfiguration extends ProtocolConfiguration {
	private ApplicationExecutionMode executionMode;

	public LcaConfiguration(String name) {
		super(name);
	}

	protected ClientChannel createProtocol() {
		return new LocalControlAgentProtocol(this);
	}

	public void setExecutionMode(ApplicationExecutionMode executionMode) {
		this.executionMode = executionMode;
	}
}
