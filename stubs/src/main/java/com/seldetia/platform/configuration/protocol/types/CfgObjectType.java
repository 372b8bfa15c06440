// Replacement of the platform SDK class CfgObjectType, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.configuration.protocol.types;

import com.seldetia.platform.commons.util.SdkEnum;

public final class CfgObjectType extends SdkEnum {
	public static final CfgObjectType CFGApplication = new CfgObjectType("CFGApplication", 0);
	public static final CfgObjectType CFGHost = new CfgObjectType("CFGHost", 1);
	public static final CfgObjectType CFGTenant = new CfgObjectType("CFGTenant", 2);

	private CfgObjectType(String name, int value) {
		super(name, value);
	}
}
