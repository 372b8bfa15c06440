// Replacement of the platform SDK class ConnectionException, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.commons.connection;

public class ConnectionException extends Exception {
	public ConnectionException(String message) {
		super(message);
	}
}
