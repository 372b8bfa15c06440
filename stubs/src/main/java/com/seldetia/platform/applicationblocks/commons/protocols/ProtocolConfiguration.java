// Replacement of the platform SDK's protocol configuration base, written from this project's calls:
// the settings the communicators give a protocol before the protocol manager creates it.
package com.seldetia.platform.applicationblocks.commons.protocols;

import com.seldetia.platform.commons.protocol.ClientChannel;

import java.net.URI;

public abstract class ProtocolConfiguration {
	private final String name;
	private URI uri;
	private URI warmStandbyUri;
	private int warmStandbyTimeout;
	private short warmStandbyAttempts = 1;
	private FaultToleranceMode faultTolerance;
	private String userName;
	private String clientName;
	private int clientId;

	protected ProtocolConfiguration(String name) {
		this.name = name;
	}

	/** Creates the protocol of this configuration's kind. */
	protected abstract ClientChannel createProtocol();

	public String getName() {
		return name;
	}

	public URI getUri() {
		return uri;
	}

	public void setUri(URI uri) {
		this.uri = uri;
	}

	public URI getWarmStandbyUri() {
		return warmStandbyUri;
	}

	public void setWarmStandbyUri(URI warmStandbyUri) {
		this.warmStandbyUri = warmStandbyUri;
	}

	public void setWarmStandbyTimeout(int warmStandbyTimeout) {
		this.warmStandbyTimeout = warmStandbyTimeout;
	}

	public short getWarmStandbyAttempts() {
		return warmStandbyAttempts;
	}

	public void setWarmStandbyAttempts(short warmStandbyAttempts) {
		this.warmStandbyAttempts = warmStandbyAttempts;
	}

	public void setFaultTolerance(FaultToleranceMode faultTolerance) {
		this.faultTolerance = faultTolerance;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}
}
