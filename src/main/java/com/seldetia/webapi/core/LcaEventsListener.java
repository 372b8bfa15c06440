/*
 * Callbacks LcaCommunicator invokes when its agent channel opens or closes, plus one taking
 * channel error events.
 */
package com.seldetia.webapi.core;

import com.seldetia.platform.commons.protocol.ChannelClosedEvent;
import com.seldetia.platform.commons.protocol.ChannelErrorEvent;

import java.util.EventObject;

public interface LcaEventsListener 
{
	public void Lca_onConnected(EventObject event);
	public void Lca_onDisconnected(ChannelClosedEvent event);
	public void Lca_onChannelError(ChannelErrorEvent event);
}
