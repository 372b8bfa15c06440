// Replacement of the platform SDK class ConfServerConfiguration, written from this project's calls.
package com.seldetia.platform.applicationblocks.commons.protocols;

import com.seldetia.platform.commons.protocol.ClientChannel;
import com.seldetia.platform.configuration.protocol.ConfServerProtocol;
import com.seldetia.platform.configuration.protocol.types.CfgAppType;

public class ConfServerConfiguration extends ProtocolConfiguration {
	private CfgAppType clientApplicationType;
	private String userPassword;

	public ConfServerConfiguration(String name) {
		super(name);
	}

	protected ClientChannel createProtocol() {
		return new ConfServerProtocol(this);
	}

	public void setClientApplicationType(CfgAppType clientApplicationType) {
		this.clientApplicationType = clientApplicationType;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
}
