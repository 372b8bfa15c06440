// Replacement of the platform SDK class CfgAppType, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.configuration.protocol.types;

import com.seldetia.platform.commons.util.SdkEnum;

public final class CfgAppType extends SdkEnum {
	public static final CfgAppType CFGNoApplication = new CfgAppType("CFGNoApplication", 0);
	public static final CfgAppType CFGConfigServer = new CfgAppType("CFGConfigServer", 1);
	public static final CfgAppType CFGSCS = new CfgAppType("CFGSCS", 2);
	public static final CfgAppType CFGMessageServer = new CfgAppType("CFGMessageServer", 3);
	public static final CfgAppType CFGChatServer = new CfgAppType("CFGChatServer", 4);
	public static final CfgAppType CFGWebAPIServer = new CfgAppType("CFGWebAPIServer", 5);
	public static final CfgAppType CFGApplicationCluster = new CfgAppType("CFGApplicationCluster", 6);

	private CfgAppType(String name, int value) {
		super(name, value);
	}
}
