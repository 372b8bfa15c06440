// Replacement of the platform SDK class ApplicationStatus, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.management.protocol;

import com.seldetia.platform.commons.util.SdkEnum;

public final class ApplicationStatus extends SdkEnum {
	public static final ApplicationStatus Unknown = new ApplicationStatus("Unknown", 0);
	public static final ApplicationStatus Running = new ApplicationStatus("Running", 1);
	public static final ApplicationStatus ServiceUnavailable = new ApplicationStatus("ServiceUnavailable", 2);
	public static final ApplicationStatus Initializing = new ApplicationStatus("Initializing", 3);

	private ApplicationStatus(String name, int value) {
		super(name, value);
	}
}
