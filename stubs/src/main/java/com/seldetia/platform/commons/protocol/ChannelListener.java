// Replacement of the platform SDK interface ChannelListener, written from this project's calls.
package com.seldetia.platform.commons.protocol;

import java.util.EventObject;

public interface ChannelListener {
	void onChannelOpened(EventObject event);

	void onChannelClosed(ChannelClosedEvent event);

	void onChannelError(ChannelErrorEvent event);
}
