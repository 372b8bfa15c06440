/*
 * Keeps one client connection to a solution control server and relays its events to a single
 * ScsEventsListener. Connect first closes and unregisters any earlier "scs" protocol and broker
 * listener. It then registers a warm-standby configuration for a primary and a backup endpoint,
 * applies optional ADDP, TLS and client-side transport settings, and opens the channel. As the
 * channel listener, this object tracks the connected flag and forwards open and close events.
 * SubscribeForAppChanges and UnsubscribeForAppChanges send blocking requests for each application.
 * Unsolicited status events arrive through the event broker handler registered in Connect, so
 * Connect must run before any other method.
 */
package com.seldetia.webapi.core;

import com.seldetia.platform.applicationblocks.commons.Action;
import com.seldetia.platform.applicationblocks.commons.broker.EventBrokerService;
import com.seldetia.platform.applicationblocks.commons.broker.MessageFilter;
import com.seldetia.platform.applicationblocks.commons.protocols.FaultToleranceMode;
import com.seldetia.platform.applicationblocks.commons.protocols.ProtocolManagementServiceImpl;
import com.seldetia.platform.applicationblocks.commons.protocols.ScsConfiguration;
import com.seldetia.platform.commons.collections.KeyValueCollection;
import com.seldetia.platform.commons.connection.configuration.KeyValueConfiguration;
import com.seldetia.platform.commons.protocol.ChannelClosedEvent;
import com.seldetia.platform.commons.protocol.ChannelErrorEvent;
import com.seldetia.platform.commons.protocol.ChannelListener;
import com.seldetia.platform.commons.protocol.ChannelState;
import com.seldetia.platform.commons.protocol.ClientChannel;
import com.seldetia.platform.commons.protocol.Message;
import com.seldetia.platform.management.protocol.ApplicationExecutionMode;
import com.seldetia.platform.management.protocol.ApplicationStatus;
import com.seldetia.platform.management.protocol.SolutionControlServerProtocol;
import com.seldetia.platform.management.protocol.solutioncontrolserver.ControlObjectType;
import com.seldetia.platform.management.protocol.solutioncontrolserver.events.EventError;
import com.seldetia.platform.management.protocol.solutioncontrolserver.events.EventInfo;
import com.seldetia.platform.management.protocol.solutioncontrolserver.requests.RequestSubscribe;
import com.seldetia.platform.management.protocol.solutioncontrolserver.requests.RequestUnsubscribe;
import com.seldetia.platform.management.protocol.solutioncontrolserver.requests.applications.RequestGetApplicationInfo;

import java.net.URI;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;

/**
 * Connect adds this object as a channel listener, so the three onChannel callbacks run on the
 * channel's notification path, not the caller's thread.
 */
public class ScsCommunicator implements ChannelListener  {
	/**
	 * Volatile because channel callbacks write it while Disconnect reads it on the caller's
	 * thread; it is true only from onChannelOpened (with a listener set) until onChannelClosed.
	 */
	private volatile boolean bConnected = false; 
	/**
	 * Replaced in Connect after registration, and again in onChannelOpened with the channel that
	 * actually opened.
	 */
	private SolutionControlServerProtocol scsProtocol;
	/**
	 * May be null; every place that forwards an event checks it first.
	 */
	private ScsEventsListener selListener = null;
	private ScsConfiguration scsConfiguration = null; 
	private String strAppName = null;
	//registration information in AppServer
	private OnApplicationStatusChanged oascRegisteredListener = null;
    /**
     * Settings passed to the channel through configure. Connect clears it before filling it.
     * ConfigureADDP replaces only the ADDP keys, so TLS and transport keys set by the last Connect
     * stay and are sent again.
     */
    KeyValueCollection kvCollection = new KeyValueCollection(); 

    public ScsCommunicator(){
    	bConnected = false;
    }
	
	/**
	 * Teardown errors are swallowed, and any failure while building or opening the channel is
	 * logged but not rethrown, so callers learn of success only through Scs_onConnected.
	 * iOwnAppDBID becomes the client id, and configuration decides whether ADDP is used.
	 */
	public void Connect(String strHost, PortInfo piPort, String strBackupHost, PortInfo piBackupPort,
			            ConnectionInfo ciTransportProtocolParameters, String strOwnAppName, int iOwnAppDBID, 
			            ScsEventsListener selListener, ConnectionInfo configuration){
		//save events listener - this class will delegate all events to this class
		this.selListener = selListener;
		//load new GlobalVars.protocolManager and Event Broker	
		ProtocolManagementServiceImpl protocolManagementServiceImpl =LoadBalancer.getProtocolManager();
		// Both come from LoadBalancer; if the protocol manager is null, the whole configuration
		// block below is skipped and nothing is opened or logged.
		EventBrokerService eventBrokerService =LoadBalancer.getEventBrokerService(); 
		//first of all, I have to drop existed connections
		//close old connection, if have it
		try{			
			// Closes the previously registered channel before it is unregistered, so a repeated
			// Connect does not leave the old connection open.
			if (protocolManagementServiceImpl!=null)
			{
				scsProtocol = (SolutionControlServerProtocol) protocolManagementServiceImpl.getProtocol("scs");
				if (scsProtocol!=null)
					scsProtocol.close();
			}
		} catch (Exception ex)
		{
		    //nothing to do here. Unfortunality, we don't know how to check existed connections
		}
		//dispose old objects
		try{
			//Unsubscripe listener
			if (oascRegisteredListener!=null && eventBrokerService!=null)
				eventBrokerService.unregister(oascRegisteredListener);
			// Unregistering frees the "scs" name so that register below can reuse it for the new
			// configuration.
			if (protocolManagementServiceImpl!=null)
			{
				// remove protocol from protocol manager
				protocolManagementServiceImpl.unregister("scs");
			}
		}catch (Exception ex){
		//nothng to do here. If we catch an exception, that means, we have not unclosed connections
		}
		// The name "scs" is the key used with getProtocol and unregister throughout this method.
		scsConfiguration = new ScsConfiguration("scs");
		try{
		    //check our GlobalVars.protocolManager and instance of SolutionControlServerProtocol
			if (scsConfiguration!=null && protocolManagementServiceImpl!=null)
			{
			    scsConfiguration.setUri(new URI("tcp://" + strHost + ":" + String.valueOf(piPort.getPort())));
				scsConfiguration.setWarmStandbyUri(new URI("tcp://" + strBackupHost + ":" + String.valueOf(piBackupPort.getPort())));
				// Switching between the primary and backup URIs uses a 15000 ms timeout and 3
				// attempts.
				scsConfiguration.setWarmStandbyTimeout(15000);
				scsConfiguration.setWarmStandbyAttempts((short)3);
				scsConfiguration.setFaultTolerance(FaultToleranceMode.WarmStandby);
				scsConfiguration.setUserName("");
				scsConfiguration.setClientName(strOwnAppName);
				scsConfiguration.setClientId(iOwnAppDBID);
				// The manager builds the protocol object from the configuration, so it is fetched
				// again after registering.
				protocolManagementServiceImpl.register(scsConfiguration);
				//Get updated protocolObject
				scsProtocol = (SolutionControlServerProtocol) protocolManagementServiceImpl.getProtocol("scs");
				scsProtocol.setClientName(strOwnAppName);
				// A 10000 ms default timeout; the requests in this class pass 30000 ms explicitly.
				scsProtocol.setTimeout(10000L);
				// Added before open() so that the opened callback reaches this object.
				scsProtocol.addChannelListener(this);
				//add eventlisteners
				oascRegisteredListener = new OnApplicationStatusChanged(selListener);
				// The filter limits the handler to messages from this protocol; the reference is
				// kept so the next Connect can unregister it.
				eventBrokerService.register(oascRegisteredListener, new MessageFilter(scsProtocol.getProtocolDescription()));
		        // Cleared so that keys from a previous Connect do not carry over.
		        kvCollection.clear();
			    // If connection Protocol is ADDP than we have to set ADDP parameters
				if (configuration!=null && configuration.getConnProtocol()!=null
						&& configuration.getConnProtocol().compareToIgnoreCase("ADDP")==0)
				{
					// The comparison ignores case, so "addp" and "ADDP" both enable these
					// settings.
					Logger.logMessage(Messages._setting_addp_info, "SCS", "" + configuration.getTimoutLocal(),"" + configuration.getTimoutRemote(), configuration.getMode().toString());
					//use addp protocol
					kvCollection.addString("protocol", "addp");
					//set timeout for remote channel
					if (configuration.getTimoutLocal()!=-1)
						kvCollection.addString("addp-timeout", "" + configuration.getTimoutLocal()); 
					// A timeout of -1 leaves its key out of the collection.
					if (configuration.getTimoutRemote()!=-1)
						kvCollection.addString("addp-remote-timeout", "" + configuration.getTimoutRemote());
					kvCollection.addString("addp-trace", configuration.getMode().toString());
				}
				//BEFORE OPEN CHANNEL I HAVE TO TEST PARAMETER OF TLS
			    if (piPort.getIsSecured()){
			    	// Only the primary port's secured flag is checked; the backup port's flag is
			    	// not read.
			    	kvCollection.addInt("tls", 1);
		       }			    
			    //write into output this parameters of channel
		        if ( ciTransportProtocolParameters != null )
		        {
		        	// A port of 0 means no client-side port is bound.
		        	if ( ciTransportProtocolParameters.getClientSidePort() != 0 )
		        	{				        		
		        		kvCollection.addInt("transport-port", ciTransportProtocolParameters.getClientSidePort());									
		        		Logger.logMessage(Messages._setting_client_side_port_definition, "SCS", "" + ciTransportProtocolParameters.getClientSidePort());
		        	}
		        	// A null or empty host adds no transport address.
		        	if ( ciTransportProtocolParameters.getClientSideHost() != null && !ciTransportProtocolParameters.getClientSideHost().equalsIgnoreCase(""))
		        	{									
		        		kvCollection.addString("transport-address", ciTransportProtocolParameters.getClientSideHost());
		        		Logger.logMessage(Messages._setting_client_side_host_definition, "SCS", ciTransportProtocolParameters.getClientSideHost());
		        	}
		        }			    
		        // configure is called only when at least one key was added; a plain connection
		        // skips it.
		        if(kvCollection.length() > 0)
				 {
					 KeyValueConfiguration kvconfiguration = new KeyValueConfiguration(kvCollection);
					 scsProtocol.configure(kvconfiguration);
				 }	
				//open stream
			    scsProtocol.open();
			}
		} catch (Exception ex)
		{
		  // Only the primary host and port appear in this log entry.
		  Logger.logMessage(Messages._cant_connect_to_scs, strHost, "" + piPort.getPort());
          Logger.logMessage(Messages._generic_exception_message, "Can't connect to SCS. Exception occured: " + ex.toString());
		}
	}
	
	/**
	 * Acts only while connected. beginClose starts the close, and onChannelClosed later notifies
	 * the listener and clears the flag; a channel that is still opening is not closed here.
	 */
	public void Disconnect(){
		if (scsProtocol != null && bConnected)
		{
			try{
				scsProtocol.beginClose();			
			} catch (java.lang.IllegalStateException ex)
			{
		        Logger.logMessage(Messages._generic_exception_message, "Can't disconnect from SCS. Exception occured: " + ex.toString());
			}
		}
	}
	
	/**
	 * Values of htApps must be ConfigServerApp; keys are ignored. For each app it sends a
	 * subscribe request and waits up to 30000 ms. If an exception occurs, that app is logged and
	 * the loop moves on to the next one.
	 */
	public void SubscribeForAppChanges(Hashtable htApps){
		if (scsProtocol!=null && scsProtocol.getState()==ChannelState.Opened)
		{
			// One request object is reused, and its id and type are overwritten for each app.
			RequestSubscribe rs = RequestSubscribe.create();
			Enumeration en = htApps.elements();
			while(en.hasMoreElements())
			{
				try{
					ConfigServerApp cfgApp = (ConfigServerApp)en.nextElement();
					// The DBID must parse as an int; otherwise the NumberFormatException is caught
					// below and this app is skipped.
					rs.setControlObjectId(Integer.parseInt(cfgApp.getDBID()));
					rs.setControlObjectType(ControlObjectType.Application);
					Logger.logMessage(Messages._trace_sending_request_subscribe_to_scs, cfgApp.getName(), cfgApp.getDBID());
					Message msg = scsProtocol.request(rs, 30000L);
					if (msg!=null)
					{
					// Reply ids other than 1 and 4 match no case and are ignored.
					switch(msg.messageId())
					{
						// Id 1 is handled as EventInfo, the same id the broker handler casts.
						case 1:
							//EventInfo
							Message msgAppInfo = null;
							try{
								//make request getApplicationInfo
								Logger.logMessage(Messages._trace_request_subscribe_successful, cfgApp.getName(), cfgApp.getDBID());
								// The follow-up request reads the app's current status so the
								// listener gets a value right after subscribing.
								RequestGetApplicationInfo gai = RequestGetApplicationInfo.create();
								gai.setControlObjectId(Integer.parseInt(cfgApp.getDBID()));
								Logger.logMessage(Messages._trace_sending_request_get_application_info_to_scs, cfgApp.getName(), cfgApp.getDBID());
								msgAppInfo = scsProtocol.request(gai, 30000L);
								if (msgAppInfo!=null)
								{
									if (msgAppInfo.messageId()==1)
									{
										EventInfo ei = (EventInfo)msgAppInfo;
										// Maps the integer control status to its ApplicationStatus
										// value.
										ApplicationStatus as = (ApplicationStatus)(ApplicationStatus.getValue(ApplicationStatus.class, ei.getControlStatus()));
										Logger.logMessage(Messages._trace_received_event_info_from_scs, cfgApp.getName(), cfgApp.getDBID(), as.toString());
										if (selListener!=null)
										{
											selListener.Scs_onAppStatusChanged(cfgApp.getDBID(), as, ei.getExecutionMode());
										}
									}
									else
									{
										// Any reply other than EventInfo is only logged; the
										// listener is not called.
										Logger.logMessage(Messages._received_unpredicted_event_from_scs, msgAppInfo.messageName(), cfgApp.getName(), cfgApp.getDBID());
									}
								}
								else
								{
									Logger.logMessage(Messages._get_app_info_received_empty_response_from_scs, cfgApp.getName(), cfgApp.getDBID());
								}
							}catch (Exception ex)							
							{
								// A failure here affects only the status lookup; the subscribe
								// reply was already received.
								Logger.logMessage(Messages._generic_exception_message, ex.toString());
							}														
							break;
							
						// Id 4 is handled as EventError.
						case 4:
							EventError ee = (EventError)msg;
							Logger.logMessage(Messages._received_app_info_event_error_from_scs, cfgApp.getName(), cfgApp.getDBID(), ee.getDescription());
							//set status as Unknown for this application
							if (selListener!=null)
							{
								// The listener is given Unknown with Primary mode, so the app
								// still gets a definite state.
								selListener.Scs_onAppStatusChanged(cfgApp.getDBID(), ApplicationStatus.Unknown, ApplicationExecutionMode.Primary);
							}
							break;
						}						
					}
					else
					{
						// A null subscribe reply is logged with the same message key as an empty
						// application-info reply.
						Logger.logMessage(Messages._get_app_info_received_empty_response_from_scs, cfgApp.getName(), cfgApp.getDBID());
					}
				} catch (Exception ex)
				{
					Logger.logMessage(Messages._generic_exception_message, "Exception in ScsCommunicator:SubscribeForAppChanges() function. " + ex.toString());
				}
			}			
		}
		else
		{
			Logger.logMessage(Messages._cant_subscribe_scs_not_initialized);
		}
	}
	
	/**
	 * Same per-app loop as SubscribeForAppChanges, but replies are only logged and the listener is
	 * never called.
	 */
	public void UnsubscribeForAppChanges(Hashtable htApps)
	{
		if (scsProtocol!=null && scsProtocol.getState()==ChannelState.Opened)
		{
			RequestUnsubscribe ru = RequestUnsubscribe.create();
			Enumeration en = htApps.elements();
			while(en.hasMoreElements())
			{
				try{
					ConfigServerApp cfgApp = (ConfigServerApp)en.nextElement();
					ru.setControlObjectId(Integer.parseInt(cfgApp.getDBID()));
					ru.setControlObjectType(ControlObjectType.Application);
					Logger.logMessage(Messages._trace_sending_request_unsubscribe_to_scs, cfgApp.getName(), cfgApp.getDBID());
					Message msg = scsProtocol.request(ru, 30000L);
					if (msg!=null)
					{
					// Reply ids other than 1 and 4 are ignored.
					switch(msg.messageId())
					{
						case 1:
							Logger.logMessage(Messages._trace_request_unsubscribe_successful, cfgApp.getName(), cfgApp.getDBID());
							break;
							
						case 4:
							EventError ee = (EventError)msg;
							Logger.logMessage(Messages._received_unsubscribe_event_error_from_scs, cfgApp.getName(), cfgApp.getDBID(), ee.getDescription());
							break;
						}						
					}
					else
					{
						Logger.logMessage(Messages._request_unsubscribe_received_empty_response_from_scs, cfgApp.getName(), cfgApp.getDBID());
					}
				} catch (Exception ex)
				{
					Logger.logMessage(Messages._generic_exception_message, "Exception in ScsCommunicator:UnsubscribeForAppChanges() function. " + ex.toString());
				}
			}
		}
		else
		{
			Logger.logMessage(Messages._cant_unsubscribe_scs_not_initialized);
		}
	}
	
	/**
	 * Does nothing unless the protocol is ADDP. It reconfigures the live channel, so scsProtocol
	 * must already be set by Connect.
	 */
	public void ConfigureADDP(ConnectionInfo configuration)
	{
		// If connection Protocol is ADDP than we have to set ADDP parameters
		if (configuration!=null && configuration.getConnProtocol()!=null
				&& configuration.getConnProtocol().compareToIgnoreCase("ADDP")==0)
		{
			Logger.logMessage(Messages._setting_addp_info, "SCS", "" + configuration.getTimoutLocal(),"" + configuration.getTimoutRemote(), configuration.getMode().toString());
			//use addp protocol - remove all ADDP keyvalues
			kvCollection.remove("protocol");
			// Old ADDP keys are removed before re-adding, so keys are not duplicated. A timeout
			// that is now -1 is dropped instead of keeping its earlier value.
			kvCollection.remove("addp-timeout");
			kvCollection.remove("addp-remote-timeout");
			kvCollection.remove("addp-trace");
			//Now, I add new values
			kvCollection.addString("protocol", "addp");
			//set timeout for remote channel
			if (configuration.getTimoutLocal()!=-1)
				kvCollection.addString("addp-timeout", "" + configuration.getTimoutLocal()); 
			if (configuration.getTimoutRemote()!=-1)
				kvCollection.addString("addp-remote-timeout", "" + configuration.getTimoutRemote());
			kvCollection.addString("addp-trace", configuration.getMode().toString());
			//modify existed connection to SCS
			if(kvCollection.length() > 0)
			 {
				 // The collection always holds "protocol" at this point, so the channel is always
				 // reconfigured.
				 KeyValueConfiguration kvconfiguration = new KeyValueConfiguration(kvCollection);
				 scsProtocol.configure(kvconfiguration);
			 }
		}		
	}
	
	/**
	 * Adopts the channel that opened as scsProtocol, which may be the backup after a switch.
	 */
	@Override
	public void onChannelOpened(java.util.EventObject event) {
		if ((event.getSource() instanceof ClientChannel)) 
		{
			ClientChannel channel = (ClientChannel) event.getSource();
			if (channel instanceof SolutionControlServerProtocol)
			{
				scsProtocol =(SolutionControlServerProtocol) channel;
				//now call selListener:opened function
				if (selListener!=null)
				{
					// Set only when a listener exists; with no listener, Disconnect never sees a
					// connected state.
					bConnected = true;
					Logger.logMessage(Messages._connected_to_scs, scsProtocol.getEndpoint().getHost(), "" + scsProtocol.getEndpoint());
					//the listener may throw at any time, so it is notified from a separate thread
					ScsOnConnectNotificator scsNotificator = new ScsOnConnectNotificator(selListener, event);
					// The listener runs on a new thread, so this callback returns without waiting
					// for it.
					scsNotificator.start();
				}
			}
		}
	}	
	
	/**
	 * A one-shot thread for a single connect notification; it holds its own copies of the listener
	 * and event.
	 */
	class ScsOnConnectNotificator extends Thread{
		private ScsEventsListener selListener = null;
		private EventObject event = null;
		
		public ScsOnConnectNotificator(ScsEventsListener selListener, EventObject event){
			this.selListener = selListener;
			this.event= event;
		}

		public void run(){
			try{
			if (selListener!=null)
			{
				selListener.Scs_onConnected(event);
			}
			} catch (Exception ex)
			{
				// A listener exception is printed to standard error and does not reach the
				// channel.
				ex.printStackTrace();
			}
		}
	}

	/**
	 * A close that arrives while not connected is logged as a failed connection attempt rather
	 * than a disconnect. Nothing happens when no listener is set.
	 */
	@Override
	public void onChannelClosed(ChannelClosedEvent event) {
		if ((event.getSource() instanceof ClientChannel)) 
		{
			ClientChannel channel = (ClientChannel) event.getSource();
			if (channel instanceof SolutionControlServerProtocol && selListener!=null)
			{
				SolutionControlServerProtocol tmp =(SolutionControlServerProtocol) channel;
				if (bConnected)					
					Logger.logMessage(Messages._disconnected_from_scs, tmp.getEndpoint().getHost(), "" + tmp.getEndpoint().getPort());					
				else
					Logger.logMessage(Messages._cant_connect_to_scs, tmp.getEndpoint().getHost(), "" + tmp.getEndpoint().getPort());
				selListener.Scs_onDisconnected(event);
				// Cleared after the listener call, so during Scs_onDisconnected the flag still
				// holds its earlier value.
				bConnected=false;
			}
		}		
	}

	/**
	 * Logs using scsProtocol's endpoint, not the event source; Scs_onChannelError is never called
	 * from here.
	 */
	@Override
	public void onChannelError(ChannelErrorEvent event) {
		if ((event.getSource() instanceof ClientChannel)) 
		{
			ClientChannel channel = (ClientChannel) event.getSource();
			if (channel instanceof SolutionControlServerProtocol)
			{
				//the error is only logged, the listener is not notified
				Logger.logMessage(Messages._generic_standard_message, "Received error in comminication with SCS on  " + scsProtocol.getEndpoint().getHost() + ":" + scsProtocol.getEndpoint().getPort());
			}
		}		
	}	
	
	/**
	 * The broker action registered in Connect, which receives unsolicited messages from this
	 * protocol.
	 */
	private class OnApplicationStatusChanged implements Action<Message>{
		ScsEventsListener selListener = null;		
		
		public OnApplicationStatusChanged(ScsEventsListener selListener){
			this.selListener = selListener;
		}

		@Override
		public void handle(Message obj) {
			// Id 1 is EventInfo. The control object id is passed as a string, matching the DBID
			// strings that SubscribeForAppChanges passes.
			if (obj.messageId()==1)
			{
				EventInfo ei = (EventInfo)obj;
				ApplicationStatus as = (ApplicationStatus)(ApplicationStatus.getValue(ApplicationStatus.class, ei.getControlStatus()));
				Logger.logMessage(Messages._event_info_received_in_thread, ei.getControlObjectId().toString(), as.toString());
				if (selListener!=null)
				{
					selListener.Scs_onAppStatusChanged(String.valueOf(ei.getControlObjectId()), as, ei.getExecutionMode());
				}
			}else if (obj.messageId()==4)
			{
				EventError ee = (EventError)obj;
				Logger.logMessage(Messages._generic_standard_message, "Received EventError from SCS: " + ee.getDescription());
			}
			else
				Logger.logMessage(Messages._generic_standard_message, "Received unexpected message from SCS: " + obj.messageName());
		}
	}

	
}
