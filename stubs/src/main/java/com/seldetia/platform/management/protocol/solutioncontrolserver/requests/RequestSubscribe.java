// Replacement of the platform SDK class RequestSubscribe, written from this project's calls.
package com.seldetia.platform.management.protocol.solutioncontrolserver.requests;

public class RequestSubscribe extends ControlObjectRequest {
	public static RequestSubscribe create() {
		return new RequestSubscribe();
	}

	public int messageId() {
		return 5;
	}
}
