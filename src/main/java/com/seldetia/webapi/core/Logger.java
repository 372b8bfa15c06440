/*
 * Sets up the process-wide root logger from the application's "log" options and attaches a Message
 * Server channel as the logger's network output. All state is static and shared. InitLogLib must
 * run first: it creates the logger, registers the "msg" protocol and opens it. ConfigureADDP and
 * Disconnect then work on that same protocol. The single listener instance receives the channel's
 * open, close and error events. It logs each one, tracks the connected flag that Disconnect
 * depends on, and forwards open and close events to the listener passed to InitLogLib.
 */
package com.seldetia.webapi.core;

import com.seldetia.platform.applicationblocks.commons.protocols.FaultToleranceMode;
import com.seldetia.platform.applicationblocks.commons.protocols.MessageServerConfiguration;
import com.seldetia.platform.applicationblocks.commons.protocols.ProtocolManagementServiceImpl;
import com.seldetia.platform.commons.collections.KeyValueCollection;
import com.seldetia.platform.commons.connection.configuration.KeyValueConfiguration;
import com.seldetia.platform.commons.protocol.ChannelClosedEvent;
import com.seldetia.platform.commons.protocol.ChannelErrorEvent;
import com.seldetia.platform.commons.protocol.ChannelListener;
import com.seldetia.platform.commons.protocol.ClientChannel;
import com.seldetia.platform.configuration.protocol.types.CfgAppType;
import com.seldetia.platform.logging.LoggerFactory;
import com.seldetia.platform.logging.RootLogger;
import com.seldetia.platform.logging.configuration.LogConfigurationFactory;
import com.seldetia.platform.logging.configuration.LogConfigurationImpl;
import com.seldetia.platform.logging.configuration.TimeUsage;
import com.seldetia.platform.logging.runtime.LoggerException;
import com.seldetia.platform.management.protocol.MessageServerProtocol;

import java.net.URI;
import java.util.EventObject;

public class Logger implements ChannelListener
{

    /**
     * Root logger used by every static method here. It stays null until LoggerFactory succeeds in
     * InitLogLib, and logMessage drops messages while it is null.
     */
    protected static RootLogger lg = null;
    protected static MessageServerProtocol msProtocol = null;
    protected static MessageServerConfiguration msConfiguration = null;
    /**
     * True from onChannelOpened until onChannelClosed. It decides which message onChannelClosed
     * logs and whether Disconnect acts.
     */
    protected static boolean bConnected = false;
    /**
     * The only instance, which lets the static code register an object as the protocol's channel
     * listener.
     */
    protected static Logger loggerEventReciver = new Logger();
    protected static boolean bInitialized = false;
    protected static MessageServerEventsListener msgListner = null;
    /**
     * Transport options shared by InitLogLib, which clears it and adds transport keys, and
     * ConfigureADDP, which adds ADDP keys on top. Every configure call therefore receives both
     * sets together.
     */
    protected static KeyValueCollection kvCollection = new KeyValueCollection();
    
    /**
     * Protected so that instances come only from this class or its subclasses.
     */
    protected Logger()
    {
       
    }
    
    
    protected static boolean isInitialized()
    {
        return bInitialized;
        
    }
    
    protected static RootLogger getRootLogger()
    {
        return lg;
    }
        
    /**
     * Applies the log configuration first, then replaces any existing "msg" protocol, then builds,
     * registers and opens the new one. Exceptions in each stage are swallowed, so a failure in one
     * stage does not stop the stages after it, except where noted.
     */
    protected static void InitLogLib(ConfigServerApp cfgApp,
    		String strHost, int iPort, String strBackupHost, int iBackupPort,
            ConnectionInfo ciTransportProtocolParameters, 
            MessageServerEventsListener listner)
    {
        msgListner = listner;
        // The logger is created only on the first call; later calls reuse it and reapply the
        // configuration. A LoggerException is ignored and leaves lg null.
        if(lg == null)
            try {
                lg = new LoggerFactory()
                        .getRootLogger();
            }
            catch (LoggerException le) {
            }

        KeyValueCollection kvcLog = cfgApp.getOptions().
                getList("log");
        LogConfigurationImpl lc = LogConfigurationFactory.parse(kvcLog, lg);


        // Any exception here, such as a non-numeric DBID failing parseInt, skips the remaining
        // steps and leaves bInitialized false.
        try {

            lc.setApplicationName(cfgApp.getName());
            lc.setApplicationType(CfgAppType.CFGWebAPIServer.asInteger());
            lc.setApplicationId(Integer.parseInt(cfgApp.getDBID()));
            lc.setApplicationHost(cfgApp.getHost());

            lc.setTimeUsage(TimeUsage.LOCAL);
            lg.applyConfiguration(lc);
            bInitialized = true;
        }
        catch (Exception eLog) {}

        // Closes and unregisters a "msg" protocol left from an earlier call before a new one is
        // registered, so re-initialising replaces the channel.
        ProtocolManagementServiceImpl protocolManagementServiceImpl =
                LoadBalancer.getProtocolManager();
        try {

            if (protocolManagementServiceImpl != null) {
                msProtocol = (MessageServerProtocol) protocolManagementServiceImpl.
                        getProtocol("msg");
                if (msProtocol != null) {
                    msProtocol.close();

                }

            }
        }
        catch (Exception eGP) {}
        try {

            // An IllegalArgumentException from unregister is ignored so that set-up continues.
            if (protocolManagementServiceImpl != null)
                protocolManagementServiceImpl.unregister("msg");
        }
        catch (IllegalArgumentException iae) {

        }

        try {
            // A null or empty host means no Message Server. The method returns with local logging
            // already configured and no network protocol attached.
            if(strHost == null || strHost.compareToIgnoreCase("") == 0)
            	return;

            msConfiguration = new MessageServerConfiguration("msg");

            if (msConfiguration != null) {

                msConfiguration.setUri(new URI("tcp://" + strHost + ":" +
                				String.valueOf(iPort)));
                msConfiguration.setWarmStandbyUri(new URI("tcp://" +
                        strBackupHost + ":" +
                        String.valueOf(iBackupPort)));
                // Warm-standby failover between the primary and backup URIs, with a timeout of
                // 15000 and 3 attempts.
                msConfiguration.setWarmStandbyTimeout(15000);
                msConfiguration.setWarmStandbyAttempts((short) 3);
                msConfiguration.
                        setFaultTolerance(FaultToleranceMode.WarmStandby);
                msConfiguration.setClientHost(cfgApp.getHost());
                msConfiguration.setClientId(Integer.parseInt(
                        cfgApp.getDBID()));
                msConfiguration.setClientName(cfgApp.getName());
                msConfiguration.setClientType(CfgAppType.CFGWebAPIServer.asInteger());

                
                if (protocolManagementServiceImpl != null)
                    protocolManagementServiceImpl.register(
                            msConfiguration);
                msProtocol = (MessageServerProtocol) protocolManagementServiceImpl.
                        getProtocol("msg");
                if (msProtocol != null) {
                    msProtocol.setClientName(cfgApp.getName());
                    msProtocol.setTimeout(10000L);
                    // Routes this channel's open, close and error events to the static state
                    // through the shared instance.
                    msProtocol.addChannelListener(loggerEventReciver);

                    // Clearing drops transport and ADDP keys from any earlier call, so
                    // ConfigureADDP must be called again after re-initialising.
                    kvCollection.clear();
                    if(ciTransportProtocolParameters != null)
                    {
                    	// A port of 0, or a host that is null or empty, counts as not set, and no
                    	// key is added for it.
                    	if(ciTransportProtocolParameters.getClientSidePort() != 0)
                    	{
                            kvCollection.addInt("transport-port",
                            		ciTransportProtocolParameters.getClientSidePort());
                            logMessage(Messages._setting_client_side_port_definition, "Messaging Server",
                            		ciTransportProtocolParameters.getClientSidePort() + "");
                    	}
                    	if(ciTransportProtocolParameters.getClientSideHost() != null && 
                    			!ciTransportProtocolParameters.getClientSideHost().equalsIgnoreCase(""))
                    	{
                            kvCollection.addString("transport-address", 
                            		ciTransportProtocolParameters.getClientSideHost());                    		
                            logMessage(Messages._setting_client_side_host_definition, "Messaging Server",
                            		ciTransportProtocolParameters.getClientSideHost());
                    	}
                    }

                    // The protocol is configured only when at least one transport key was added.
                    if(kvCollection.length() > 0)
                    {
                    	KeyValueConfiguration kvconfiguration =
                    			new KeyValueConfiguration(kvCollection);
                    	msProtocol.configure(kvconfiguration);
                    }
                    // An open failure is logged, not rethrown. The logger below still receives the
                    // protocol.
                    try {
                        msProtocol.open();
                    }
                    catch (Exception eConnect) 
                    {
                        logMessage(
                        		Messages._generic_exception_message,
                        		"Can't connect to Message Server.");
                    }
                }

                lg.setNetworkProtocol(msProtocol);
            }
        }
        catch (Exception eMsgSrvError) {}

    } // InitLogLib

    /**
     * Starts closing only while connected. bConnected is cleared by onChannelClosed, not here.
     */
    public static void Disconnect()
    {
        if(msProtocol != null && bConnected)
        {
            try
            {
                msProtocol.beginClose();
            }
            catch(IllegalStateException e)
            {
                logMessage(Messages.
                        _generic_exception_message,
                        "Can't disconnect from Message Server. Exception occured: " + e.toString()); 
            }
        }
    }
    
    /**
     * Acts only when the connection protocol is "ADDP" in any case. It expects msProtocol to have
     * been set by InitLogLib.
     */
    public static void ConfigureADDP(ConnectionInfo configuration)
    {
    	if(configuration == null || configuration.getConnProtocol() == null ||
    			configuration.getConnProtocol().compareToIgnoreCase("ADDP") != 0) 
        	return;
        logMessage(
        		Messages._setting_addp_info, "Message Server",
        		configuration.getTimoutLocal()+"", configuration.getTimoutRemote()+"", configuration.getMode().toString());
        // Removing the old ADDP keys first keeps repeated calls from adding duplicate entries.
        kvCollection.remove("protocol");
        kvCollection.remove("addp-timeout");
        kvCollection.remove("addp-remote-timeout");
        kvCollection.remove("addp-trace");
        
        kvCollection.addString("protocol", "addp");
        // A timeout of -1 means unset, and its key is left out. For example, local 10 and remote
        // -1 give protocol=addp, addp-timeout=10 and addp-trace=mode.
        if(configuration.getTimoutLocal() != -1)
        	kvCollection.addString("addp-timeout", configuration.getTimoutLocal() + "");
        if(configuration.getTimoutRemote() != -1)
        	kvCollection.addString("addp-remote-timeout", configuration.getTimoutRemote() + "");
        kvCollection.addString("addp-trace", configuration.getMode().toString());

        
        // The length is never 0 here because "protocol" was just added. Configure therefore always
        // runs, and it carries the transport keys as well.
        if(kvCollection.length() > 0)
        {
        	KeyValueConfiguration kvconfiguration =
        			new KeyValueConfiguration(kvCollection);
        	msProtocol.configure(kvconfiguration);
        }
    }
    
	/**
	 * Logs the endpoint and marks the channel connected. The listener is called only when the
	 * event source is a MessageServerProtocol.
	 */
	@Override
	public void onChannelOpened(EventObject event) {
    	logMessage(
                Messages._connected_to_message_server, 
                msProtocol.getEndpoint().getHost(),
                msProtocol.getEndpoint().getPort() + "");
        bConnected = true;

        if(event.getSource() instanceof ClientChannel)
        {
            ClientChannel channel = (ClientChannel)event.getSource();
            if(channel instanceof  MessageServerProtocol)
            {
                if(msgListner != null)
                    msgListner.MessageServer_onConnected(event);
            }
        }
	}

	@Override
	public void onChannelClosed(ChannelClosedEvent event) {
        // bConnected still holds the state from before this event, so a dropped connection is told
        // apart from an attempt that never connected.
        if (bConnected) {
            logMessage(
                    Messages.
                    _disconnected_from_message_server,
                    msProtocol.getEndpoint().getHost(),
                    msProtocol.getEndpoint().getPort() + "");
        }
        else {

            logMessage(
                    Messages.
                    _cant_connect_to_message_server,
                    msProtocol.getEndpoint().getHost(),
                    msProtocol.getEndpoint().getPort() + "");
        }
        // Cleared only after logging, so that the check above sees the earlier state.
        bConnected = false;
        
        if(event.getSource() instanceof ClientChannel)
        {
            ClientChannel channel = (ClientChannel)event.getSource();
            if(channel instanceof  MessageServerProtocol)
            {
                if(msgListner != null)
                    msgListner.MessageServer_onDisconnected(event);
            }
        }

	}
	/**
	 * Only logs the error, with the endpoint port. Neither the connected flag nor the listener is
	 * touched.
	 */
	@Override
	public void onChannelError(ChannelErrorEvent event) 
    {
        logMessage(Messages.
                _generic_standard_message,
                "Received error in comminication with Message Server " +
                        msProtocol.getEndpoint().getPort());
        
        if(event.getSource() instanceof ClientChannel)
        {
            ClientChannel channel = (ClientChannel)event.getSource();
            if(channel instanceof  MessageServerProtocol)
            {

            }
        }
	}
	

    /**
     * Passes a Messages ID and its arguments to the root logger. The message is silently dropped
     * before the logger exists.
     */
    public static void logMessage(int iMessageID, Object... objects)
    {
        if(lg != null)
            lg.write(iMessageID, objects);
    }

}
