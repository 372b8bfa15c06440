/*
 * Callbacks from ConfigServerCommunicator: channel opened (on a new thread), channel closed (on
 * the closing thread), and configuration updates.
 */
package com.seldetia.webapi.core;

import com.seldetia.platform.commons.protocol.ChannelClosedEvent;
import com.seldetia.platform.commons.protocol.Message;

import java.util.EventObject;

public interface ConfigServerEventsListener 
{
	public void ConfigServer_onConnected( EventObject event );
	
	public void ConfigServer_onDisconnected( ChannelClosedEvent event );
	
	public void ConfigServer_onConfigurationUpdated( Message message );
}
