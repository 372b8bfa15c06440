// Replacement of the platform SDK class Endpoint, written from this project's calls.
package com.seldetia.platform.commons.protocol;

public class Endpoint {
	private final String name;
	private final String host;
	private final int port;

	public Endpoint(String name, String host, int port) {
		this.name = name;
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String toString() {
		return name + " " + host + ":" + port;
	}
}
