// Replacement of the platform SDK class RequestUnsubscribe, written from this project's calls.
package com.seldetia.platform.management.protocol.solutioncontrolserver.requests;

public class RequestUnsubscribe extends ControlObjectRequest {
	public static RequestUnsubscribe create() {
		return new RequestUnsubscribe();
	}

	public int messageId() {
		return 6;
	}
}
