// Replacement of the platform SDK class DataFormatException, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.commons.collections;

public class DataFormatException extends Exception {
	public DataFormatException(String message) {
		super(message);
	}
}
