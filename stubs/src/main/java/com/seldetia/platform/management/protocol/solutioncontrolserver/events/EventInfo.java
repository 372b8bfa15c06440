// Replacement of the platform SDK class EventInfo, written from this project's calls: the status of one
// control object.
package com.seldetia.platform.management.protocol.solutioncontrolserver.events;

import com.seldetia.platform.commons.protocol.Message;
import com.seldetia.platform.management.protocol.ApplicationExecutionMode;

public class EventInfo extends Message {
	private final Integer controlObjectId;
	private final int controlStatus;
	private final ApplicationExecutionMode executionMode;

	public EventInfo(int controlObjectId, int controlStatus, ApplicationExecutionMode executionMode) {
		this.controlObjectId = controlObjectId;
		this.controlStatus = controlStatus;
		this.executionMode = executionMode;
	}

	public Integer getControlObjectId() {
		return controlObjectId;
	}

	public int getControlStatus() {
		return controlStatus;
	}

	public ApplicationExecutionMode getExecutionMode() {
		return executionMode;
	}

	public int messageId() {
		return 1;
	}
}
