// Replacement of the platform SDK's base of the requests about one control object, written from this
// project's calls.
package com.seldetia.platform.management.protocol.solutioncontrolserver.requests;

import com.seldetia.platform.commons.protocol.Message;
import com.seldetia.platform.management.protocol.solutioncontrolserver.ControlObjectType;

public abstract class ControlObjectRequest extends Message {
	private int controlObjectId;
	private ControlObjectType controlObjectType;

	public int getControlObjectId() {
		return controlObjectId;
	}

	public void setControlObjectId(int controlObjectId) {
		this.controlObjectId = controlObjectId;
	}

	public void setControlObjectType(ControlObjectType controlObjectType) {
		this.controlObjectType = controlObjectType;
	}
}
