// Replacement of the platform SDK class RequestUpdateStatus, written from this project's calls.
package com.seldetia.platform.management.protocol.localcontrolagent.requests;

import com.seldetia.platform.commons.protocol.Message;

public class RequestUpdateStatus extends Message {
	private String applicationName;
	private int controlStatus;

	public static RequestUpdateStatus create(String applicationName, int controlStatus) {
		RequestUpdateStatus request = new RequestUpdateStatus();
		request.applicationName = applicationName;
		request.controlStatus = controlStatus;
		return request;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public int getControlStatus() {
		return controlStatus;
	}

	public int messageId() {
		return 8;
	}
}
