package com.seldetia.webapi.core;

import com.seldetia.platform.commons.protocol.ChannelClosedEvent;
import com.seldetia.platform.commons.protocol.ChannelErrorEvent;
import com.seldetia.platform.management.protocol.ApplicationExecutionMode;
import com.seldetia.platform.management.protocol.ApplicationStatus;

import java.util.EventObject;

/**
 * Callbacks from ScsCommunicator. Scs_onConnected runs on a separate thread, and the others run on
 * protocol or broker threads.
 */
public interface ScsEventsListener  {
	/*
	method onConnected is fired every time when successful connection occured.
	 */
	void Scs_onConnected(EventObject eoArgs);
	/*
	method onDisconnected is fired every time when connection was broken.
	 */
	void Scs_onDisconnected(ChannelClosedEvent ccArgs);
	/*
	method onChannelError is fired every time when some error occured in 
	SCS communication.
	 */

	void Scs_onChannelError(ChannelErrorEvent ceeArgs);
	/*
	method onAppStatusChanged is fired every time when 
	application changed his status.
	 */
	void Scs_onAppStatusChanged(String strAppDBID, ApplicationStatus asStatus, 
			                   ApplicationExecutionMode aemMode);
}
