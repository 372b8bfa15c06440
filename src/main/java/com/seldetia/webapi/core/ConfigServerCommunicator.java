/*
 * Connects to a configuration server through a protocol manager and an event broker obtained from
 * LoadBalancer, reads configuration objects on request, and passes channel and change events on to
 * one ConfigServerEventsListener. Connect must run first. It closes any protocol already
 * registered under the same application name, registers a new one with primary and warm-standby
 * URIs, subscribes listeners with the broker, applies client-side transport settings from the
 * shared key-value collection and opens the channel. ConfigureADDP later adds ADDP keys to that
 * same collection and reconfigures the protocol. The read and subscribe methods send blocking
 * requests with a 30000 timeout on the protocol that Connect or onChannelOpened stored.
 */
package com.seldetia.webapi.core;

import com.seldetia.platform.applicationblocks.commons.Action;
import com.seldetia.platform.applicationblocks.commons.broker.EventBrokerService;
import com.seldetia.platform.applicationblocks.commons.broker.MessageIdFilter;
import com.seldetia.platform.applicationblocks.commons.protocols.ConfServerConfiguration;
import com.seldetia.platform.applicationblocks.commons.protocols.FaultToleranceMode;
import com.seldetia.platform.applicationblocks.commons.protocols.ProtocolManagementServiceImpl;
import com.seldetia.platform.commons.collections.KeyValueCollection;
import com.seldetia.platform.commons.connection.configuration.KeyValueConfiguration;
import com.seldetia.platform.commons.protocol.ChannelClosedEvent;
import com.seldetia.platform.commons.protocol.ChannelErrorEvent;
import com.seldetia.platform.commons.protocol.ChannelListener;
import com.seldetia.platform.commons.protocol.ClientChannel;
import com.seldetia.platform.commons.protocol.Message;
import com.seldetia.platform.configuration.protocol.ConfServerProtocol;
import com.seldetia.platform.configuration.protocol.confserver.events.EventObjectsRead;
import com.seldetia.platform.configuration.protocol.confserver.requests.objects.RequestReadObjects;
import com.seldetia.platform.configuration.protocol.confserver.requests.objects.RequestRegisterNotification;
import com.seldetia.platform.configuration.protocol.confserver.requests.objects.RequestUnregisterNotification;
import com.seldetia.platform.configuration.protocol.types.CfgAppType;
import com.seldetia.platform.configuration.protocol.types.CfgObjectType;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.EventObject;

import org.w3c.dom.Document;

public class ConfigServerCommunicator implements ChannelListener
{
	/**
	 * Hosts and ports are parallel arrays: entry 0 is the primary server and entry 1, if present,
	 * is the warm standby. They are also used in connection error logs. applicationName is the key
	 * the protocol is registered under, and Disconnect uses it to find the protocol again.
	 */
	private String configServHosts[],applicationName = null;
	private int configServPorts[];         	
	
	private ConfServerProtocol confProtocol = null;
	private ConfServerConfiguration confServerConfiguration = null;
	private ConfigServerEventsListener cfgListener = null;
	/**
	 * Kept in fields so that a later Connect can unregister from the broker the listener objects
	 * that the previous SuscribeForAllEvents created.
	 */
	private OnConfSubscribedForChanges ocsfcRegisteredListener = null;
	private OnConfigurationUpdated ocuRegisteredListener = null;
	/**
	 * Shared by Connect and ConfigureADDP. Connect clears it and adds transport keys, and
	 * ConfigureADDP adds ADDP keys on top. The whole collection is passed to configure each time,
	 * so the keys from both methods are applied together.
	 */
	private KeyValueCollection kvCollection = new KeyValueCollection();

	/**
	 * Set when a channel opens and cleared when it closes. onChannelClosed uses it to log either a
	 * disconnect or a failed connection attempt.
	 */
	private boolean bConnected = false;
	
	/**
	 * Precondition: configServHosts and configServPorts must be non-empty, and ports must have an
	 * entry for every host index used (0, plus 1 when there are two or more hosts). Otherwise
	 * indexing throws before anything is registered. Failures to open the channel are logged, not
	 * thrown, so a normal return does not mean the channel is connected.
	 */
	public void Connect( String[] configServHosts, int[] configServPorts, String applicationName, ConnectionInfo ciTransportProtocolParameters, 
			ConfigServerEventsListener cfgListener )
	{
		this.configServHosts = configServHosts;
		this.configServPorts = configServPorts;
		this.applicationName = applicationName;
		this.cfgListener = cfgListener;
		
		// A null manager is tolerated by the cleanup steps below, but the registration step later
		// calls it without a check.
		ProtocolManagementServiceImpl protocolManagementServiceImpl = LoadBalancer.getProtocolManager();

		// Close an already registered ConfServerProtocol with the same "applicationName"
		try
		{
			// Any exception while looking up or closing the previous protocol is ignored, so a
			// first Connect with nothing registered still proceeds.
			if ( protocolManagementServiceImpl != null )
			{
				confProtocol = (ConfServerProtocol) protocolManagementServiceImpl.getProtocol( applicationName );
				if ( confProtocol != null )
				{
					confProtocol.close();
				}	
			}
		}
		catch( Exception eGP )
		{
		}
		
		// Only IllegalArgumentException from these unregister calls is ignored; any other
		// exception propagates out of Connect.
		try
		{
			EventBrokerService eventBrokerService = LoadBalancer.getEventBrokerService();
			if ( eventBrokerService != null )
			{
				if (ocsfcRegisteredListener != null) 
					eventBrokerService.unregister(ocsfcRegisteredListener);
				if (ocuRegisteredListener != null) 
					eventBrokerService.unregister(ocuRegisteredListener);	
			}

			if ( protocolManagementServiceImpl != null )
			{
				protocolManagementServiceImpl.unregister( applicationName );
			}
		}
		catch (IllegalArgumentException iae)
		{}

		// Creating ConfServer configuration
		confServerConfiguration = new ConfServerConfiguration( applicationName );
		if(confServerConfiguration != null)
		{
			try
			{
				// First hosts is used as a Primary host
				confServerConfiguration.setUri(new URI("tcp://" + configServHosts[0] + ":" + configServPorts[0]));
				// Additionally 4 parameters needs to be set, we are using first hosts as a primary host and second as backup host
				if ( configServHosts.length > 1 )
				{
					confServerConfiguration.setWarmStandbyUri(new URI("tcp://" + configServHosts[1] + ":" + configServPorts[1]));
					confServerConfiguration.setWarmStandbyTimeout(15000);
					confServerConfiguration.setWarmStandbyAttempts((short)3);
					confServerConfiguration.setFaultTolerance(FaultToleranceMode.WarmStandby);
				} // When second host is missing, we are using primary host as backup 
				else
				{
					confServerConfiguration.setWarmStandbyUri(new URI("tcp://" + configServHosts[0] + ":" + configServPorts[0]));
					confServerConfiguration.setWarmStandbyTimeout(15000);
					confServerConfiguration.setWarmStandbyAttempts((short)3);
					confServerConfiguration.setFaultTolerance(FaultToleranceMode.WarmStandby);
					
				}
			} 
			catch (URISyntaxException e) 
			{
				// A malformed host or port is only logged. The configuration is still registered,
				// without the URI that failed to build.
				Logger.logMessage(Messages._cant_connect_to_configuration_server, configServHosts[0], "" + configServPorts[0] );
				Logger.logMessage(Messages._generic_exception_message, e.toString() );			
			}
			
			confServerConfiguration.setClientApplicationType(CfgAppType.CFGWebAPIServer);
			confServerConfiguration.setClientName(applicationName);
			confServerConfiguration.setUserName("");
			confServerConfiguration.setUserPassword("");
	
			// Next step is registering the protocol with PM for failover handling
			protocolManagementServiceImpl.register(confServerConfiguration);
			
			// We need to get refernece to the Protocol object to start communication
			confProtocol = (ConfServerProtocol) protocolManagementServiceImpl.getProtocol( applicationName );
			
			// We need to set ChannelListener to have posibility for handling connection open/close/error
			confProtocol.addChannelListener(this);
			
			// Suscribe for Message Event ID=13 - Registered, 75 - Updated
			SuscribeForAllEvents();
			
			// Configuration of the API connection
			kvCollection.clear();
			// A null ConnectionInfo adds no transport keys, so configure is skipped unless the
			// collection has entries.
			if ( ciTransportProtocolParameters != null )
			{
				// A port of 0, the ConnectionInfo default, means no client-side port is set.
				if ( ciTransportProtocolParameters.getClientSidePort() != 0 )
				{
					kvCollection.addInt( "transport-port", ciTransportProtocolParameters.getClientSidePort() );
					Logger.logMessage(Messages._setting_client_side_port_definition,"Configuration Server", ""+ciTransportProtocolParameters.getClientSidePort()); 
				}
				
				if ( ciTransportProtocolParameters.getClientSideHost() != null && 
						!ciTransportProtocolParameters.getClientSideHost().equalsIgnoreCase("") )
				{
					kvCollection.addString("transport-address", ciTransportProtocolParameters.getClientSideHost());
					Logger.logMessage(Messages._setting_client_side_host_definition,"Configuration Server", ciTransportProtocolParameters.getClientSideHost()); 
				}
			}

			if ( kvCollection.length() > 0 )
			{
				KeyValueConfiguration kvconfiguration = new KeyValueConfiguration( kvCollection );
				confProtocol.configure( kvconfiguration );
			}
			
			// Opening connection 
			try
			{
				// Exceptions from open are logged and swallowed. Successful connection is reported
				// asynchronously through onChannelOpened.
				confProtocol.open();
			}
			catch( Exception e)
			{
				Logger.logMessage(Messages._cant_connect_to_configuration_server,  configServHosts[0], "" + configServPorts[0]);
				Logger.logMessage(Messages._generic_exception_message, e.toString());			
			}
			
		}
	}

	/**
	 * Returns the protocol from the last Connect or onChannelOpened, or null before either has
	 * run.
	 */
	public ConfServerProtocol getConfProtocol(){	
		return confProtocol;
	}
	
	/**
	 * Requires Connect to have set confProtocol. The protocol name matches case-insensitively, so
	 * "addp" or "Addp" also qualify, and any other value leaves everything unchanged. getMode must
	 * not return null.
	 */
	public void ConfigureADDP( ConnectionInfo configuration )
	{
		if ( configuration != null && configuration.getConnProtocol() != null)
		{
			if ( configuration.getConnProtocol().compareToIgnoreCase("ADDP") == 0 )
			{
				Logger.logMessage(Messages._setting_addp_info,"ConfigServer", "" + configuration.getTimoutLocal(), "" + configuration.getTimoutRemote(), configuration.getMode().toString()); 
				// Old ADDP keys are removed first, so that a timeout omitted in this call (-1)
				// does not keep its value from an earlier call.
				kvCollection.remove( "protocol" );
				kvCollection.remove( "addp-timeout" );
				kvCollection.remove( "addp-remote-timeout" );
			    kvCollection.remove("addp-trace");

				kvCollection.addString("protocol", "addp");
				
				// -1 means the timeout is omitted. Any other value, including the ConnectionInfo
				// default of 0, is sent as text. For example, a local timeout of 60 becomes
				// "addp-timeout" = "60".
				if ( configuration.getTimoutLocal() != -1 )
				{
					kvCollection.addString("addp-timeout", "" + configuration.getTimoutLocal() );
				}
				if ( configuration.getTimoutRemote() != -1 )
				{
					kvCollection.addString("addp-remote-timeout", "" + configuration.getTimoutRemote() );
				}
				kvCollection.addString("addp-trace", configuration.getMode().toString() );
				
				if ( kvCollection.length() > 0 )
				{
					KeyValueConfiguration kvconfiguration = new KeyValueConfiguration( kvCollection );
					confProtocol.configure( kvconfiguration );
				}
			}
		}
	}
	
	/**
	 * Must run after confProtocol is set, because the filters are built from its protocol
	 * description. Each call creates new listener objects and overwrites the fields that hold
	 * them.
	 */
	private void SuscribeForAllEvents()
	{
		EventBrokerService eventBrokerService = LoadBalancer.getEventBrokerService();

		ocsfcRegisteredListener = new OnConfSubscribedForChanges(cfgListener);
		ocuRegisteredListener = new OnConfigurationUpdated(cfgListener);

		eventBrokerService.register(ocsfcRegisteredListener, new MessageIdFilter(confProtocol.getProtocolDescription(), 13));
		eventBrokerService.register(ocuRegisteredListener, new MessageIdFilter(confProtocol.getProtocolDescription(), 75));
	}
	
    // Configuration objects manipulation
    public Document GetAppInfoByName( String strAppName ) throws ConfigServerException
    {
    	// Looks up an application object by name. Send failures become ConfigServerException with
    	// the cause's text, and a null response or any id other than 73 is reported as not found.
    	Message message = null, response = null;
    	try
    	{
    		KeyValueCollection objectFilter = new KeyValueCollection();
    		objectFilter.addString("name", strAppName);
    		message = RequestReadObjects.create(CfgObjectType.CFGApplication.asInteger(), objectFilter);
        	response = this.confProtocol.request( message, 30000 );
    	}
    	catch ( Exception e)
    	{
        	throw new ConfigServerException( "Can't send request RequestReadObjects to the Configuration Server. Exception occured: " + e.toString() );    		
    	}
    	
    	if ( response != null )
    	{
    		if ( response.messageId() == 73 )
    		{	
    			// The id check comes before this cast, so only an id-73 response is treated as
    			// EventObjectsRead.
    			EventObjectsRead realResponse = (EventObjectsRead) response;
    			
     			return realResponse.getConfObject();     				
    		}
    	}

    	throw new ConfigServerException( "No Configuraion Server object with name '" + strAppName + "' has been found." );    	
    }
    
    /**
     * Same lookup as by name, but with an integer "dbid" filter. parseInt runs inside the try, so
     * a value like "abc" is reported as a failure to send the request rather than as not found.
     */
    public Document GetAppInfoByDBID( String dbID ) throws ConfigServerException
    {
    	Message message = null, response = null;
    	try
    	{
    		KeyValueCollection objectFilter = new KeyValueCollection();
    		objectFilter.addInt("dbid", Integer.parseInt(dbID));
    		message = RequestReadObjects.create(CfgObjectType.CFGApplication.asInteger(), objectFilter);
        	response = this.confProtocol.request( message, 30000 );
    	}
    	catch ( Exception e)
    	{
        	throw new ConfigServerException( "Can't send request RequestReadObjects to the Configuration Server. Exception occcured: " + e.toString() );    		
    	}
    	
    	if ( response != null )
    	{
    		if ( response.messageId() == 73 )
    		{	
    			EventObjectsRead realResponse = (EventObjectsRead) response;

    			return realResponse.getConfObject(); 
    		}
    	}

    	throw new ConfigServerException( "No Configuraion Server object with dbID '" + dbID + "' has been found." );    	
	}

    /**
     * Generic lookup by dbid for any object type the caller passes as an integer. Unlike
     * GetAppInfoByDBID, a non-numeric dbId fails in its own try block, and the exception then
     * carries only the parse error's text.
     */
    protected Document GetObjectXml( String dbId, int objectType ) throws ConfigServerException
    {
    	KeyValueCollection objectFilter = new KeyValueCollection();
    	Message message = null, response = null;
    	
    	try
    	{
    		objectFilter.addInt("dbid", Integer.parseInt(dbId));
    	}
    	catch (Exception e)
    	{
    		throw new ConfigServerException(e.toString());			
    	}
    	
    	try
    	{
    		message = RequestReadObjects.create(objectType, objectFilter);
    		response = this.confProtocol.request( message, 30000 );		
    	}
    	catch (Exception e)
    	{
    		throw new ConfigServerException( "Can't send request RequestReadObjects to the Configuration Server. Exception occcured: " + e.toString() );
    	}
    	
    	if ( response != null )
    	{
    		if ( response.messageId() == 73 )
    		{	
    			EventObjectsRead realResponse = (EventObjectsRead) response;

    			return realResponse.getConfObject(); 
    		}
    	}

    	throw new ConfigServerException( "No Configuration Server object with dbid " + dbId + " has been found." );    	
    }

    /**
     * Name-based counterpart of GetObjectXml, for any object type. Errors and a missing match are
     * reported the same way.
     */
    protected Document GetObjectXmlByName( String strName, int objectType ) throws ConfigServerException
    {
    	KeyValueCollection objectFilter = new KeyValueCollection();
    	Message message = null, response = null;
    	
    	try
    	{
    		objectFilter.addString("name", strName);
    	}
    	catch (Exception e)
    	{
    		throw new ConfigServerException(e.toString());			
    	}
    	
    	try
    	{
    		message = RequestReadObjects.create(objectType, objectFilter);
    		response = this.confProtocol.request( message, 30000 );		
    	}
    	catch (Exception e)
    	{
    		throw new ConfigServerException( "Can't send request RequestReadObjects to the Configuration Server. Exception occcured: " + e.toString() );
    	}
    	
    	if ( response != null )
    	{
    		if ( response.messageId() == 73 )
    		{	
    			EventObjectsRead realResponse = (EventObjectsRead) response;

    			return realResponse.getConfObject(); 
    		}
    	}

    	throw new ConfigServerException( "No Configuration Server object with name " + strName + " has been found." );    	
    }
    
    /**
     * Registers for change notifications on one application, identified by its dbid under the
     * subscription key "Subscr_01". Nothing is thrown: a bad dbid, a send failure or an empty
     * response is only logged. A response with id 2 is logged as unsuccessful and id 13 as
     * successful; any other id logs nothing.
     */
    public void SubscribeForAppChanges( String strAppDBID, String strAppName )
    {
    	Message eventMessage;
    	try
    	{
			KeyValueCollection objectFilter = new KeyValueCollection();
			objectFilter.addInt("object_type", CfgObjectType.CFGApplication.asInteger()); 
			objectFilter.addInt("object_dbid", Integer.parseInt(strAppDBID));
			
			KeyValueCollection subscriptionFilter = new KeyValueCollection();
			subscriptionFilter.addList("Subscr_01", objectFilter);
			
			RequestRegisterNotification rrn = RequestRegisterNotification.create(subscriptionFilter);
			eventMessage = this.confProtocol.request( rrn, 30000 );
			
			if ( eventMessage != null )
			{
				switch( eventMessage.messageId() )
				{
					case 2:
						Logger.logMessage(Messages._subscribe_unsuccessful_configuration_server, strAppName, strAppDBID ); 
						break;
					case 13:
						Logger.logMessage(Messages._subscribe_successful_configuration_server, strAppName, strAppDBID ); 
						break;
				}
			}
			else
			{
				Logger.logMessage(Messages._subscribe_unsuccessful_empty_response_configuration_server, strAppName, strAppDBID ); 	
			}
    	}
    	catch( Exception e)
    	{
    		Logger.logMessage( Messages._generic_exception_message, e.toString() );				            			
    	}
    } 
    
    /**
     * Mirror of SubscribeForAppChanges that removes the same "Subscr_01" application subscription.
     * The response is handled with the same id cases, and every exception is logged, not thrown.
     */
    public void UnsubscribeFromAppChanges( String strAppDBID, String strAppName )
    {
    	try
    	{
			KeyValueCollection objectFilter = new KeyValueCollection();
			objectFilter.addInt("object_type", CfgObjectType.CFGApplication.asInteger()); 
			objectFilter.addInt("object_dbid", Integer.parseInt(strAppDBID));
			
			KeyValueCollection subscriptionFilter = new KeyValueCollection();
			subscriptionFilter.addList("Subscr_01", objectFilter);
			
			Message unregisterNotification = RequestUnregisterNotification.create(subscriptionFilter);
			Message eventMessage = this.confProtocol.request( unregisterNotification, 30000 );
			if ( eventMessage != null )
			{
				switch( eventMessage.messageId() )
				{
					case 2:
						Logger.logMessage(Messages._subscribe_unsuccessful_configuration_server, strAppName, strAppDBID ); 
						break;
					case 13:
						Logger.logMessage(Messages._subscribe_successful_configuration_server, strAppName, strAppDBID ); 
						break;
				}
			}
			else
			{
				Logger.logMessage(Messages._subscribe_unsuccessful_empty_response_configuration_server, strAppName, strAppDBID ); 	
			}
    	}
    	catch( Exception e)
    	{
    		Logger.logMessage( Messages._generic_exception_message, "Exception in ConfigServerComminicator.UnsubscribeFromAppChanges() function: " + e.toString() );				            			
    	}
    }    
    
    /**
     * Closes the protocol registered under applicationName and nothing more. The registration and
     * broker listeners stay in place until the next Connect removes them. If Connect never ran,
     * the resulting exception is logged.
     */
    public void Disconnect()
    {
        ProtocolManagementServiceImpl protocolManagementServiceImpl = LoadBalancer.getProtocolManager() ;
        try
        {
        	protocolManagementServiceImpl.getProtocol( applicationName ).close();
        }
        catch(Exception e)
        {
    		Logger.logMessage( Messages._generic_exception_message, "Exception in ConfigServerComminicator.Disconnect() function: " + e.toString() );        	
        }        
    }
    
    /**
     * Events from channels that are not ConfServerProtocol are ignored. The opened channel
     * replaces the stored protocol, and the listener is told on a new thread so that this callback
     * returns without waiting for it.
     */
    public void onChannelOpened(EventObject event) {
        if (event.getSource() instanceof ClientChannel) 
        {
        	ClientChannel channel = (ClientChannel)event.getSource();
            if (channel instanceof ConfServerProtocol) 
            	confProtocol = (ConfServerProtocol)channel;
            else
            	return;
    	
            LBConfigurationLoader configLoaderThread = new LBConfigurationLoader(cfgListener, event);
            configLoaderThread.start();
             
            bConnected = true;            
        }
    }
    
    /**
     * One-shot thread that delivers the connect notification. Exceptions from the listener are
     * printed here and do not reach the channel.
     */
    class LBConfigurationLoader extends Thread
    {
    	private ConfigServerEventsListener cfgListener = null;
    	private EventObject event = null;
    	
    	public LBConfigurationLoader( ConfigServerEventsListener cfgListener, EventObject event )
    	{
    		this.cfgListener = cfgListener;
    		this.event = event;
    	}
    	
        public void run() {
        	try
    		{
            	// Notify the listener about connection with ConfigurationServer
            	if ( cfgListener != null )
            	{
            		cfgListener.ConfigServer_onConnected( event );
            	}
    		}
    		catch( Exception ex )
    		{
    			ex.printStackTrace();
    		}
        }
    }

    /**
     * The local confProtocol shadows the field, so closing leaves the stored protocol untouched.
     * When Logger is not initialized, the console message always says it cannot connect, whatever
     * bConnected is. Unlike open, the listener is called on this thread before bConnected is
     * reset.
     */
    public void onChannelClosed(ChannelClosedEvent event) 
    {
        if (event.getSource() instanceof ClientChannel) 
        {
        	ConfServerProtocol confProtocol;
        	ClientChannel channel = (ClientChannel)event.getSource();
            if (channel instanceof ConfServerProtocol) 
            	confProtocol = (ConfServerProtocol)channel;
            else
            	return;

    		if ( Logger.isInitialized() )
    		{
    			if ( bConnected )
    				Logger.logMessage( Messages._disconnected_from_configuration_server, confProtocol.getEndpoint().getHost(), "" + confProtocol.getEndpoint().getPort() );
    			else
    				Logger.logMessage( Messages._cant_connect_to_configuration_server, confProtocol.getEndpoint().getHost(), "" + confProtocol.getEndpoint().getPort() );    			
    		}
    		else
    			System.out.println("Cannot connect to Configuration Server " + confProtocol.getEndpoint().getHost() + ":" + confProtocol.getEndpoint().getPort());
    		
        	if ( cfgListener != null )
        	{
        		cfgListener.ConfigServer_onDisconnected( event );
        	}
        	bConnected = false;
        }
    }

    /**
     * Only logs the endpoint of a ConfServerProtocol channel. The listener is not notified and
     * bConnected is unchanged.
     */
    public void onChannelError(ChannelErrorEvent event) 
    {
        if (event.getSource() instanceof ClientChannel) 
        {
        	ConfServerProtocol confProtocol;
        	ClientChannel channel = (ClientChannel)event.getSource();
            if (channel instanceof ConfServerProtocol) 
            	confProtocol = (ConfServerProtocol)channel;
            else
            	return;

            Logger.logMessage( Messages._generic_standard_message, "Received onChannelError() event from Config Server " + confProtocol.getEndpoint().getHost() + ":" + confProtocol.getEndpoint().getPort() );
        }
    }

    /**
     * Forwards each message to the listener synchronously on the calling thread, with no logging.
     * A null listener makes it do nothing.
     */
    private class OnConfReadObjectsResponse implements Action<Message>
	{
    	ConfigServerEventsListener cfgListener = null;
    	
		public OnConfReadObjectsResponse( ConfigServerEventsListener cfgListener )
    	{
    		this.cfgListener = cfgListener;
    	}
		
		public void handle (Message obj)
		{
        	if ( cfgListener != null )
        	{
        		cfgListener.ConfigServer_onConfigurationUpdated( obj );
        	}
		}
	}
    
    /**
     * Registered in SuscribeForAllEvents for message id 75. It logs each message and hands it to
     * the listener on its own new thread, so several updates can reach the listener at once and in
     * no guaranteed order.
     */
    private class OnConfigurationUpdated  implements Action<Message> 
    {
    	ConfigServerEventsListener cfgListener = null;
    	
    	public OnConfigurationUpdated( ConfigServerEventsListener cfgListener )
    	{
    		this.cfgListener = cfgListener;
    	}
    	
    	public void handle (Message obj)
        {
    		Logger.logMessage(Messages._generic_debug_message, "Received message from the Configuration Server: " + obj.toString() ) ;
    		
    		// Notify the listener about the update in a separate thread
    		LBConfigurationUpdater updater = new LBConfigurationUpdater( cfgListener, obj );
    		updater.start();
        }
    	
    	/**
    	 * Exceptions thrown by the listener are printed and stop only this thread.
    	 */
    	class LBConfigurationUpdater extends Thread
        {
        	private ConfigServerEventsListener cfgListener = null;
        	private Message message = null;
        	
        	public LBConfigurationUpdater( ConfigServerEventsListener cfgListener, Message message )
        	{
        		this.cfgListener = cfgListener;
        		this.message = message;
        	}
        	
            public void run() 
            {        		
        		try
        		{
	            	// Notify the listener about change in Configuration Server
	            	if ( cfgListener != null )
	            	{
	            		cfgListener.ConfigServer_onConfigurationUpdated( message );
	            	}
        		}
        		catch( Exception ex )
        		{
        			ex.printStackTrace();
        		}
            }
        }
    }
    
    /**
     * Only logs the message; the stored listener is never called.
     */
    private class OnEventError implements Action<Message> 
	{
    	ConfigServerEventsListener cfgListener = null;
    	
		public OnEventError( ConfigServerEventsListener cfgListener )
    	{
    		this.cfgListener = cfgListener;
    	}
    	
		public void handle (Message obj) 
		{
            Logger.logMessage( Messages._generic_debug_message, "Event Error arrived for Configuration Server protocol: "  + obj.toString() );
        }
	}

    /**
     * Registered in SuscribeForAllEvents for message id 13. It only logs the message and does not
     * notify the listener.
     */
    private class OnConfSubscribedForChanges implements Action<Message> 
    {
    	ConfigServerEventsListener cfgListener = null;
    	
    	public OnConfSubscribedForChanges( ConfigServerEventsListener cfgListener )
    	{
    		this.cfgListener = cfgListener;
    	}
    	
    	public void handle (Message obj) {
            Logger.logMessage( Messages._generic_debug_message, "Subscribed for Configuration Changes Updates Event Arrived: " + obj.toString() ) ;
        }
    }
}
