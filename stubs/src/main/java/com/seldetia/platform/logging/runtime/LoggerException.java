// Replacement of the platform SDK class LoggerException, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.logging.runtime;

public class LoggerException extends Exception {
	public LoggerException(String message) {
		super(message);
	}
}
