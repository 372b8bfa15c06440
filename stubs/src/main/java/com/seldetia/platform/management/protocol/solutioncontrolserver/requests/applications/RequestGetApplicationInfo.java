// Replacement of the platform SDK class RequestGetApplicationInfo, written from this project's calls.
package com.seldetia.platform.management.protocol.solutioncontrolserver.requests.applications;

import com.seldetia.platform.management.protocol.solutioncontrolserver.requests.ControlObjectRequest;

public class RequestGetApplicationInfo extends ControlObjectRequest {
	public static RequestGetApplicationInfo create() {
		return new RequestGetApplicationInfo();
	}

	public int messageId() {
		return 7;
	}
}
