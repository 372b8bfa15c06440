/*
 * Connects to a local control agent on localhost and reports this application's status to it.
 * Connect drops any earlier "lca" protocol from the shared protocol manager, registers a fresh
 * warm-standby configuration, and opens it with this object as channel listener. The channel
 * callbacks set bConnected and forward open and close events to the listener given to Connect.
 * Available, Unavailable and Initializing send a status update only while that flag is set, and
 * Disconnect starts an asynchronous close.
 */
package com.seldetia.webapi.core;

import com.seldetia.platform.applicationblocks.commons.protocols.FaultToleranceMode;
import com.seldetia.platform.applicationblocks.commons.protocols.LcaConfiguration;
import com.seldetia.platform.applicationblocks.commons.protocols.ProtocolManagementServiceImpl;
import com.seldetia.platform.commons.protocol.ChannelClosedEvent;
import com.seldetia.platform.commons.protocol.ChannelErrorEvent;
import com.seldetia.platform.commons.protocol.ChannelListener;
import com.seldetia.platform.commons.protocol.ClientChannel;
import com.seldetia.platform.management.protocol.ApplicationExecutionMode;
import com.seldetia.platform.management.protocol.ApplicationStatus;
import com.seldetia.platform.management.protocol.LocalControlAgentProtocol;
import com.seldetia.platform.management.protocol.localcontrolagent.requests.RequestUpdateStatus;

import java.net.URI;
import java.util.EventObject;

public class LcaCommunicator implements ChannelListener
{
	/**
	 * Stores settings only; nothing is opened until Connect.
	 */
	public LcaCommunicator(String strAppName, int iPort)
	{
		this.iPort = iPort;
		this.strAppName = strAppName;
		bConnected = false;
	}

	public void Connect(LcaEventsListener lelListener)
	{
		// The listener is set before the channel is opened, so the open callback can already reach
		// it.
		this.lelListener = lelListener;
		
		ProtocolManagementServiceImpl protocolManagementServiceImpl = LoadBalancer.getProtocolManager();
		// Closes and unregisters whatever sits under "lca" from an earlier Connect. Errors while
		// closing, and an IllegalArgumentException from unregister, are swallowed so that
		// registration below still runs.
		try	{
			if (protocolManagementServiceImpl!=null)
			{
				lcaProtocol=(LocalControlAgentProtocol) protocolManagementServiceImpl.getProtocol("lca");
				if (lcaProtocol!=null)
					lcaProtocol.close();
			}
		}catch(Exception eGP){
		}
		try	{
			if (protocolManagementServiceImpl!=null)
				protocolManagementServiceImpl.unregister("lca");
		}catch(IllegalArgumentException iae){
		}
	
		lcaConfiguration = new LcaConfiguration("lca");
		try
		{
			// The primary and warm-standby URIs both point at the same local port, with 3 attempts
			// and a 15000 ms standby timeout.
			lcaConfiguration.setUri(new URI("tcp://localhost:"+String.valueOf(iPort)));
			lcaConfiguration.setWarmStandbyUri(new URI("tcp://localhost:"+String.valueOf(iPort)));
			lcaConfiguration.setWarmStandbyTimeout(15000);
			lcaConfiguration.setWarmStandbyAttempts((short) 3);
			lcaConfiguration.setFaultTolerance(FaultToleranceMode.WarmStandby);
			lcaConfiguration.setExecutionMode(ApplicationExecutionMode.Primary);
		
			// Throws NullPointerException when no protocol manager exists.
			protocolManagementServiceImpl.register(lcaConfiguration);
		 
			// The protocol is taken from the manager after registration. The client name set here
			// is the one Unavailable and Initializing read back.
			lcaProtocol=(LocalControlAgentProtocol) protocolManagementServiceImpl.getProtocol("lca");
			lcaProtocol.setClientName(strAppName);
			lcaProtocol.setTimeout(10000L);
        
			lcaProtocol.addChannelListener(this);
			// Open failures are only logged in the catch below. bConnected becomes true only in
			// onChannelOpened, not here.
			lcaProtocol.open();
		}
		catch (Exception e)
		{
			Logger.logMessage(Messages._cant_connect_to_lca,""+iPort);
			Logger.logMessage(Messages._generic_exception_message, e.toString());
		}
	}
	
	public void Disconnect()
	{
		// Only starts the close; bConnected is cleared later in onChannelClosed.
		if( lcaProtocol != null && bConnected )
		{
			try
			{
				lcaProtocol.beginClose();
			}
			catch( IllegalStateException e )
			{
				Logger.logMessage(Messages._generic_exception_message, "Can't disconnect from LCA. Exception occured: " + e.toString() );
			}
		}
	}
	public void Available()
	{
		if(bConnected)
		{
			try
			{				
				// strAppName equals the client name set in Connect, which the other status methods
				// use.
				RequestUpdateStatus reqUpdateStatus = RequestUpdateStatus.create(strAppName, ApplicationStatus.Running.asInteger());
				lcaProtocol.send(reqUpdateStatus);
			}
			catch( Exception e )
			{
				Logger.logMessage(Messages._generic_exception_message, "Can't set state of application to \"Available\". Exception occured: " + e.toString() );
			}
		}
		else
		{
			Logger.logMessage(Messages._cant_change_lca_state_not_connected, "Available");
		}
	}
	
	public void Unavailable()
	{
		if(bConnected)
		{
			try
			{
				 RequestUpdateStatus reqUpdateStatus = RequestUpdateStatus.create(lcaProtocol.getClientName(), ApplicationStatus.ServiceUnavailable.asInteger());
				 lcaProtocol.send(reqUpdateStatus);
			}
			catch( Exception e )
			{
				Logger.logMessage(Messages._generic_exception_message, "Can't set state of application to \"Unavailable\". Exception occured: " + e.toString() );
			}
		}
		else
		{
			Logger.logMessage(Messages._cant_change_lca_state_not_connected, "Unavailable");
		}
	}
	
	public void Initializing()
	{
		if(bConnected)
		{
			try
			{
				 RequestUpdateStatus reqUpdateStatus = RequestUpdateStatus.create(lcaProtocol.getClientName(), ApplicationStatus.Initializing.asInteger());
				 lcaProtocol.send(reqUpdateStatus);
			}
			catch( Exception e )
			{
				Logger.logMessage(Messages._generic_exception_message, "Can't set state of application to \"Initializing\". Exception occured: " + e.toString() );
			}
		}
		else
		{
			Logger.logMessage(Messages._cant_change_lca_state_not_connected, "Initializing");
		}
	}
	
	public void onChannelOpened(EventObject event)
	{
		Logger.logMessage(Messages._connected_to_lca,""+lcaProtocol.getEndpoint().getPort());
		// The flag is set before forwarding, so status methods called from Lca_onConnected pass
		// their connected check.
		bConnected = true;
		if (event.getSource() instanceof ClientChannel)
        {
            ClientChannel channel = (ClientChannel)event.getSource();

            if (channel instanceof LocalControlAgentProtocol)
            {
            	if(lelListener != null)
            		lelListener.Lca_onConnected(event);
            }
        }
	}
	
	public void onChannelClosed(ChannelClosedEvent event)
	{	
		// A close arriving while not connected means the open never succeeded, so it is logged as
		// a failure to connect.
		if(bConnected)
		{
			Logger.logMessage(Messages._disconnected_from_lca,""+lcaProtocol.getEndpoint().getPort());
		}
		else
		{
			Logger.logMessage(Messages._cant_connect_to_lca,""+lcaProtocol.getEndpoint().getPort());
		}
		bConnected = false;
		if (event.getSource() instanceof ClientChannel)
        {
            ClientChannel channel = (ClientChannel)event.getSource();

            if (channel instanceof LocalControlAgentProtocol)
            {
            	if(lelListener != null)
            		lelListener.Lca_onDisconnected(event);
            }
        }
    }

	public void onChannelError(ChannelErrorEvent event)
	{
		// Only logs; no listener callback is made for channel errors.
		Logger.logMessage(Messages._generic_standard_message,"Received error in comminication with LCA on port "+lcaProtocol.getEndpoint().getPort());
		   
		if (event.getSource() instanceof ClientChannel)
        {
            ClientChannel channel = (ClientChannel)event.getSource();
            if (channel instanceof LocalControlAgentProtocol)
            {
            }
        }
	}
	
	/**
	 * volatile so that writes from the channel callbacks are visible to the status methods, which
	 * may run on other threads.
	 */
	private volatile boolean		bConnected;
	private LocalControlAgentProtocol	lcaProtocol;
	private LcaEventsListener 			lelListener = null;
	private LcaConfiguration 			lcaConfiguration = null;
	private int							iPort = -1;
	private String						strAppName = null;
}
