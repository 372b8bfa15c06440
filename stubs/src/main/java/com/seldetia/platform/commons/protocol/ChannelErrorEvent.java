// Replacement of the platform SDK class ChannelErrorEvent, written from this project's calls; the source is the channel.
package com.seldetia.platform.commons.protocol;

import java.util.EventObject;

public class ChannelErrorEvent extends EventObject {
	public ChannelErrorEvent(ClientChannel channel) {
		super(channel);
	}
}
