// Replacement of the platform SDK class TimeUsage, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.logging.configuration;

import com.seldetia.platform.commons.util.SdkEnum;

public final class TimeUsage extends SdkEnum {
	public static final TimeUsage LOCAL = new TimeUsage("LOCAL", 0);

	private TimeUsage(String name, int value) {
		super(name, value);
	}
}
