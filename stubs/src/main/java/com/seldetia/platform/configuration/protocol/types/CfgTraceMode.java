// Replacement of the platform SDK class CfgTraceMode, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.configuration.protocol.types;

import com.seldetia.platform.commons.util.SdkEnum;

public final class CfgTraceMode extends SdkEnum {
	public static final CfgTraceMode CFGTMBoth = new CfgTraceMode("CFGTMBoth", 0);

	private CfgTraceMode(String name, int value) {
		super(name, value);
	}
}
