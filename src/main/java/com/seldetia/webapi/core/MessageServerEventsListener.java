/*
 * Callback contract through which Logger forwards Message Server channel open and close events to
 * application code.
 */
package com.seldetia.webapi.core;

import com.seldetia.platform.commons.protocol.ChannelClosedEvent;

import java.util.EventObject;

public interface MessageServerEventsListener {
	public void MessageServer_onConnected(EventObject event);
	
	public void MessageServer_onDisconnected(ChannelClosedEvent event);
}
