// Replacement of the platform SDK class FaultToleranceMode, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.applicationblocks.commons.protocols;

import com.seldetia.platform.commons.util.SdkEnum;

public final class FaultToleranceMode extends SdkEnum {
	public static final FaultToleranceMode WarmStandby = new FaultToleranceMode("WarmStandby", 0);

	private FaultToleranceMode(String name, int value) {
		super(name, value);
	}
}
