// Replacement of the platform SDK class ApplicationExecutionMode, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.management.protocol;

import com.seldetia.platform.commons.util.SdkEnum;

public final class ApplicationExecutionMode extends SdkEnum {
	public static final ApplicationExecutionMode Primary = new ApplicationExecutionMode("Primary", 0);

	private ApplicationExecutionMode(String name, int value) {
		super(name, value);
	}
}
