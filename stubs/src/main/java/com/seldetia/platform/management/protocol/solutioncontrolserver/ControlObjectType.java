// Replacement of the platform SDK class ControlObjectType, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.management.protocol.solutioncontrolserver;

import com.seldetia.platform.commons.util.SdkEnum;

public final class ControlObjectType extends SdkEnum {
	public static final ControlObjectType Application = new ControlObjectType("Application", 0);

	private ControlObjectType(String name, int value) {
		super(name, value);
	}
}
