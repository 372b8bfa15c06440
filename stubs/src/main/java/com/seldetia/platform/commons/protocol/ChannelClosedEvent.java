// Replacement of the platform SDK class ChannelClosedEvent, written from this project's calls; the source is the channel.
package com.seldetia.platform.commons.protocol;

import java.util.EventObject;

public class ChannelClosedEvent extends EventObject {
	public ChannelClosedEvent(ClientChannel channel) {
		super(channel);
	}
}
