// Replacement of the platform SDK class ChannelState, written from this project's calls.
package com.seldetia.platform.commons.protocol;

public enum ChannelState {
	Opened, Closed
}
