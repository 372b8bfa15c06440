package com.seldetia.webapi.core;

import com.seldetia.platform.applicationblocks.commons.broker.BrokerServiceFactory;
import com.seldetia.platform.applicationblocks.commons.broker.EventBrokerService;
import com.seldetia.platform.applicationblocks.commons.protocols.ProtocolManagementServiceImpl;
import com.seldetia.platform.commons.collections.DataFormatException;
import com.seldetia.platform.commons.collections.KeyValueCollection;
import com.seldetia.platform.commons.collections.KeyValuePair;
import com.seldetia.platform.commons.collections.keyvaluebinding.ActionsTable;
import com.seldetia.platform.commons.connection.ConnectionException;
import com.seldetia.platform.commons.log.Log4JLoggerFactoryImpl;
import com.seldetia.platform.commons.protocol.ChannelClosedEvent;
import com.seldetia.platform.commons.protocol.ChannelErrorEvent;
import com.seldetia.platform.commons.protocol.Endpoint;
import com.seldetia.platform.commons.protocol.Message;
import com.seldetia.platform.commons.util.DateTimeConverter;
import com.seldetia.platform.configuration.protocol.ConfServerProtocol;
import com.seldetia.platform.configuration.protocol.confserver.ConfServerProtocolFactory;
import com.seldetia.platform.configuration.protocol.confserver.events.EventObjectUpdated;
import com.seldetia.platform.configuration.protocol.types.CfgAppType;
import com.seldetia.platform.configuration.protocol.types.CfgObjectType;
import com.seldetia.platform.contacts.protocol.contactserver.SortCriteria;
import com.seldetia.platform.logging.RootLogger;
import com.seldetia.platform.logging.configuration.LogConfigurationImpl;
import com.seldetia.platform.management.protocol.ApplicationExecutionMode;
import com.seldetia.platform.management.protocol.ApplicationStatus;
import com.seldetia.platform.management.protocol.solutioncontrolserver.runtime.channel.AttrXKVDataCodec;
import com.seldetia.platform.openmedia.protocol.externalservice.ExternalServiceProtocolFactory;
import com.seldetia.platform.outbound.protocol.outboundserver.OutboundServerProtocolFactory;
import com.seldetia.platform.reporting.protocol.statserver.StatServerProtocolFactory;
import com.seldetia.platform.voice.protocol.ConnectionId;
import com.seldetia.platform.webmedia.protocol.basicchat.BasicChatProtocolFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.TimeZone;

import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.w3c.dom.Document;

/**
 * <p>
 * This is main LoadBalancer class. It has initialization functions and
 * getXXX functions.
 */

public class LoadBalancer
		implements ConfigServerEventsListener, LcaEventsListener,
		ScsEventsListener, MessageServerEventsListener {
	
	private static ProtocolManagementServiceImpl protocolManagementServiceImpl = null;
	private static EventBrokerService eventBrokerService = null;
	private static ConfigServerCommunicator cfgserver = null;
	private static LcaCommunicator lcaCommunicator = null;
	private static ScsCommunicator scsserver = null;

	private static ConfigServerApp cfgOwnApp = null;

	private static String[] configServHosts;
	private static int[] configServPorts;
	private static String strClientSideHost = null;
	private static int iClientSidePort = 0;
	private static String applicationName = null;

	private static boolean bConnectedToConfigServer = false;
	private static boolean bInitialized = false;
	private static boolean bConnectedToSCS = false;
	private static boolean bConnectedToLCA = false;
	private static long lStartTime = System.currentTimeMillis();

	private static ConfigServerApp csaLastUsedSCS = null;
	private static ConfigServerApp csaLastUsedMSG = null;
	private static Hashtable htStatInfo = new Hashtable();
	private static long lLastRequestTime = -1;
	private static int iRequestsCount = 0;
	
	protected static final TimeZone tzUTC = TimeZone.getTimeZone("UTC");
	protected SimpleDateFormat dateFormat_DiagInfo = null;
	protected SimpleDateFormat dateFormat_SvcInfo = null;


	/**
	 * <p>
	 * Package level get function.
	 * 
	 * @return Configuration server hosts
	 */
	protected static String[] getConfigServHosts() {
		return configServHosts;
	}

	/**
	 * <p>
	 * Package level get function.
	 * 
	 * @return Configuration server ports
	 */
	protected static int[] getConfigServPorts() {
		return configServPorts;
	}

	/**
	 * <p>
	 * Package level get function.
	 * 
	 * @return Application Name
	 */
	protected static String getApplicationName() {
		return applicationName;
	}

	/**
	 * <p>
	 * Package level get function.
	 * 
	 * @return last time when LoadBalancer received request.
	 */
	protected static long getLastRequestTime() {
		return lLastRequestTime;
	}

	/**
	 * <p>
	 * Package level get function.
	 * 
	 * @return Requests count
	 */
	protected static int getRequestsCount() {
		return iRequestsCount;
	}

	/**
	 * <p>
	 * Package level get function.
	 * 
	 * @return StatInfoHashTable
	 */
	protected static Hashtable getStatInfoHashTable() {
		return htStatInfo;
	}
	
	/**
	 * <p>
	 * This is an entry point for the LoadBalancer. Function stores the
	 * configuration parameters and establishes the connection to Configuration
	 * Server.
	 * 
	 * @param configServHosts
	 *            Configuration Server Host (host name or IP address).
	 * @param configServPorts
	 *            Configuration Server Port.
	 * @param applicationName
	 *            Configuration Server Application Name to be used by
	 *            LoadBalancer.
	 * @param strClientSideHost
	 *            local ip of the network interface used by the LoadBalancer.
	 * @param iClientSidePort
	 *            local port of the network interface used by the LoadBalancer.
	 * @exception Exception
	 */
	public LoadBalancer(String[] configServHosts, int[] configServPorts,
			String applicationName, String strClientSideHost,
			int iClientSidePort) throws Exception {
		// This renames the calling thread, not a new one, so the creator's thread name changes for
		// good.
		Thread.currentThread().setName("LoadBalancer");

		LoadBalancer.configServHosts = configServHosts;
		LoadBalancer.configServPorts = configServPorts;
		LoadBalancer.applicationName = applicationName;
		LoadBalancer.strClientSideHost = strClientSideHost;
		LoadBalancer.iClientSidePort = iClientSidePort;

		/* init layers */
		protocolManagementServiceImpl = new ProtocolManagementServiceImpl();
		// The broker is built on the protocol service's receiver, so events from every channel
		// that service opens reach the broker.
		eventBrokerService = BrokerServiceFactory
				.CreateEventBroker(protocolManagementServiceImpl.getReceiver());
		/* /init layers */

		/* Connect to Configuration Server */
		cfgserver = new ConfigServerCommunicator();
		ConnectionInfo ciConfigServer = new ConnectionInfo();
		ciConfigServer.setClientSideHost(strClientSideHost);
		ciConfigServer.setClientSidePort(iClientSidePort);
		// Connection is asynchronous from the caller's view. bInitialized becomes true only in
		// ConfigServer_onConnected, so getters throw until then.
		cfgserver.Connect(configServHosts, configServPorts, applicationName,
				ciConfigServer, this);
		/* /Connect to Configuration Server */
	}

	/**
	 * <p>
	 * Function that stops processing. It disconnects from LCA, SCS, Cfg Server
	 * and releases all resources.
	 * 
	 */
	public static void StopProcessing() {
		try {
			if (!bInitialized) {
				return;
			}
			// cfgOwnApp is the shared monitor for all connection lookups. Holding it during
			// shutdown keeps GetServiceInfo from working on half-closed state. It is non-null here
			// only because bInitialized is set after LoadAppInfo has succeeded.
			synchronized (cfgOwnApp) {
				if (lcaCommunicator != null) {
					// LCA is told the application is unavailable before any connection is dropped,
					// so the control layer stops routing to it first.
					lcaCommunicator.Unavailable();
				}

				if (lcaCommunicator != null) {
					lcaCommunicator.Disconnect();
				}

				if (scsserver != null) {
					scsserver.Disconnect();
				}

				if (cfgserver != null) {
					cfgserver.Disconnect();
				}

				Logger.Disconnect();

				/* close layers */
				if (eventBrokerService != null)
					eventBrokerService.dispose();
				if (protocolManagementServiceImpl != null)
					protocolManagementServiceImpl.beginClose();
				/* /close layers */
			}

			// References are cleared outside the lock because cfgOwnApp, the monitor object, is
			// among them.
			lcaCommunicator = null;
			scsserver = null;
			cfgserver = null;
			cfgOwnApp = null;
			eventBrokerService = null;
			protocolManagementServiceImpl = null;

			bInitialized = false;

			System.gc();

		} catch (Exception e) {
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Local Control Agent
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * <p>
	 * Function that connects to LCA and SCS.
	 * 
	 * @param lcaListener
	 *            a LcaEventsListener to process LCA events.
	 * @param scsListener
	 *            a ScsEventsListener to process SCS events.
	 * 
	 */
	private static void InitLCAandSCS(LcaEventsListener lcaListener,
			ScsEventsListener scsListener) {
		/* Connect to LCA */
		try {
			lcaCommunicator = new LcaCommunicator(cfgOwnApp.getName(),
					cfgOwnApp.getLCAPort());
			lcaCommunicator.Connect(lcaListener);
		} catch (Exception e) {
			Logger.logMessage(Messages._generic_exception_message,
					"Can't connect to the LCA. Exception occured: "
							+ e.toString());
		}
		/* /Connect to LCA */

		/* Connect to SCS */
		try {
			ConnectToSCS(scsListener);
		} catch (LoadBalancerException lbe) {

			Logger.logMessage(Messages._cant_find_connection_to_scs_in_configuration_server);

		} catch (Exception e) {
			Logger.logMessage(Messages._generic_exception_message,
					"Can't connect to SCS. Exception occured: " + e.toString());
		}
		/* /Connect to SCS */

		Logger.logMessage(Messages._initialization_finished);
	}

	// /////////////////////////////////////////////////////////////////////////
	// LCA event Handlers
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * LcaEventsListener event listener. Function is called if connection to LCA
	 * is established.
	 */
	public void Lca_onConnected(EventObject e) {
		bConnectedToLCA = true;
		lcaCommunicator.Available();
		Logger.logMessage(Messages._setting_state_to_available_on_lca);
	}

	/**
	 * LcaEventsListener event listener. Function is called if connection to LCA
	 * is closed.
	 */
	public void Lca_onDisconnected(ChannelClosedEvent event) {
		bConnectedToLCA = false;
		Logger.logMessage(Messages._setting_state_to_available_on_lca);
	}

	/**
	 * LcaEventsListener event listener.
	 * 
	 * @param event
	 *            channel error information as event.
	 */
	public void Lca_onChannelError(ChannelErrorEvent event) {
		Logger.logMessage(Messages._generic_standard_message,
				"Error comminicating to LCA in Lca_onChannelError() function: "
						+ event.toString());
	}

	// /////////////////////////////////////////////////////////////////////////
	// SCS
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Function to initialize connections to SCS.
	 */
	private static void ConnectToSCS(ScsEventsListener scsListener)
			throws LoadBalancerException {
		// Any earlier SCS connection is dropped before a new communicator replaces it, so two
		// communicators are never left open.
		if (scsserver != null) {
			scsserver.Disconnect();
		}
		ConfigServerApp scsServerInfo = null;
		ConnectionInfo ciTransportProtocolParameters = null;
		String strSCSHost = "";
		String strSCSBackupHost = "";
		String strSCSAppName = "";
		String strSCSBackupAppName = "";
		PortInfo piPrimarySCS = null;
		PortInfo piBackupSCS = null;

		/* Get SCS info */
		scsServerInfo = GetServiceInfoByTypeInternal(CfgAppType.CFGSCS, false);
		// This is recorded before the null check, so a later lookup of the connection info can
		// read it. If the lookup throws, the previous value is kept.
		csaLastUsedSCS = scsServerInfo;
		scsserver = new ScsCommunicator();
		if (scsServerInfo != null) {
			piPrimarySCS = scsServerInfo.getConnectionPortInfo();
			ciTransportProtocolParameters = scsServerInfo.getConnInfo();
			strSCSHost = scsServerInfo.getHost();
			strSCSAppName = scsServerInfo.getName();

			/* Get SCS backup info. if it was set ("0" means no backup) */
			if (scsServerInfo.getBackupDBID() != null
					&& scsServerInfo.getBackupDBID().compareTo("") != 0
					&& scsServerInfo.getBackupDBID().compareTo("0") != 0) {
				ConfigServerApp cfgappSCSBackup = null;
				try {
					cfgappSCSBackup = new ConfigServerApp(
							cfgserver.GetAppInfoByDBID(scsServerInfo
									.getBackupDBID()), cfgserver, false, false,
							false);
				} catch (ConfigServerException e) {
					/* Backup application is not configured */
				}

				if (cfgappSCSBackup != null) {
					strSCSBackupHost = cfgappSCSBackup.getHost();
					strSCSBackupAppName = cfgappSCSBackup.getName();
					// The backup uses the same security mode as the primary port, so a failover
					// does not switch between TLS and plain connections.
					if (piPrimarySCS.getIsSecured()) {
						piBackupSCS = cfgappSCSBackup.getGetSecuredPort();
					} else {
						piBackupSCS = cfgappSCSBackup.getUnsecuredPort();
					}
				} else {
					strSCSBackupHost = strSCSHost;
					strSCSBackupAppName = strSCSAppName;
					piBackupSCS = piPrimarySCS;
				}
			} else {
				strSCSBackupHost = strSCSHost;
				strSCSBackupAppName = strSCSAppName;
				piBackupSCS = piPrimarySCS;
			}
			/* /Get SCS backup info. if it was set */

			Logger.logMessage(Messages._connecting_to_scs, "primary",
					strSCSAppName, strSCSHost, "" + piPrimarySCS.getPort());
			// The backup is logged only when its name differs from the primary's, which also hides
			// a real backup that has the same name.
			if (strSCSBackupAppName.equalsIgnoreCase(strSCSAppName)) {
			} else {
				Logger.logMessage(Messages._connecting_to_scs,
						"backup", strSCSBackupAppName, strSCSBackupHost, ""
								+ (piBackupSCS.getPort()));
			}

			/* Connect to SCS */
			if (strSCSHost.compareToIgnoreCase("") != 0) {
				if (strSCSBackupHost.compareToIgnoreCase("") != 0) {
					scsserver.Connect(strSCSHost, piPrimarySCS,
							strSCSBackupHost, piBackupSCS,
							ciTransportProtocolParameters,
							cfgOwnApp.getName(), Integer.parseInt(cfgOwnApp
									.getDBID()), scsListener,
							csaLastUsedSCS.getConnInfo());
				}
			}
			/* /Connect to SCS */
		} else {
			Logger.logMessage(Messages._cant_find_scs_server_in_configuration);
		}
		/* /Get SCS info */
	}

	/**
	 * ScsEventsListener event listener. Function is called if connection to SCS
	 * is established.
	 */
	public void Scs_onConnected(EventObject e) {
		bConnectedToSCS = true;
		// Subscription uses the connection set loaded at this moment; later reloads must subscribe
		// again.
		scsserver.SubscribeForAppChanges(cfgOwnApp.getConnections());
		cfgOwnApp.setStatus(ApplicationStatus.Running);
		Logger.logMessage(Messages._generic_standard_message, cfgOwnApp.toString());
	}

	/**
	 * ScsEventsListener event listener. Function is called if connection to SCS
	 * is closed.
	 */
	public void Scs_onDisconnected(ChannelClosedEvent event) {
		bConnectedToSCS = false;
	}

	/**
	 * ScsEventsListener event listener.
	 * 
	 * @param event
	 *            channel error information as event.
	 */
	public void Scs_onChannelError(ChannelErrorEvent event) {
		Logger.logMessage(Messages._generic_standard_message,
				"Error comminicating to SCS in Scs_onChannelError() function: "
						+ event.toString());
	}

	/**
	 * ScsEventsListener event listener. Function is called if SCS sent an
	 * information about application status change.
	 * 
	 * @param strDBID
	 *            application DBID, which status is changing.
	 * @param asNewStatus
	 *            application new status.
	 * @param aemNewMode
	 *            application new execution mode.
	 */
	public void Scs_onAppStatusChanged(String strDBID,
			ApplicationStatus asNewStatus, ApplicationExecutionMode aemNewMode) {
		// The update goes into the shared connection objects under the same lock that service
		// selection uses, so a selection sees the old or the new status, never a mix.
		synchronized (cfgOwnApp) {
			Hashtable htApplications = cfgOwnApp.getConnections();
			Enumeration en = htApplications.elements();
			while (en.hasMoreElements()) {
				ConfigServerApp cfgApp = (ConfigServerApp) en.nextElement();
				if (cfgApp != null
						&& strDBID.compareTo(cfgApp.getDBID()) == 0) {

					cfgApp.setStatus(asNewStatus);
					cfgApp.setExecutionMode(aemNewMode);

					Logger.logMessage(
							Messages._scs_app_state_updated, cfgApp
									.getName(), strDBID, asNewStatus
									.toString(), aemNewMode.toString());

					// Only the first connection with this DBID is updated; a second connection
					// entry with the same DBID keeps its old status.
					break;
				}
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Initialization functions
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Function read configuration information about itself from Configuration
	 * Server. If it can't read and parse information it throws an exception.
	 * 
	 * @exception ConfigServerException
	 *                Generated if requested information about the object in the
	 *                Configuration Server can't be retrieved.
	 */
	protected static void LoadAppInfo() throws ConfigServerException {
		Logger.logMessage(Messages._server_loading_configuration);
		Document doc = cfgserver.GetAppInfoByName(applicationName);
		// The flags here ask for full parsing. This replaces cfgOwnApp, which is also the lock
		// object, so threads already waiting on the old instance lock a different monitor than new
		// callers.
		cfgOwnApp = new ConfigServerApp(doc, cfgserver, true, true, true);
		// This subscribes to changes of our own application, which
		// ConfigServer_onConfigurationUpdated relies on.
		cfgserver.SubscribeForAppChanges(cfgOwnApp.getDBID(), cfgOwnApp
				.getName());

		Logger.logMessage(Messages._server_configuration_loaded);
	}

	/**
	 * Function to check if application is misconfigured. If it is- Messages will
	 * be logged.
	 */
	protected static void CheckApplicationMisconfigurations() {
		int iCount = GetServiceCount(CfgAppType.CFGConfigServer);
		if (iCount == 0) {
			Logger.logMessage(
					Messages._misconfiguration_detected,
					"Configuration Server",
					"Connection to Configuration Server not found. ADDP or TLS for Configuration Server will not be configured");
		} else if (iCount >= 2) {
			Logger.logMessage(
					Messages._misconfiguration_detected,
					"Configuration Server",
					"Detected more then 1 connection to Configuration Server. ADDP or TLS for Configuration Server might be configured incorrectly");
		}

		iCount = GetServiceCount(CfgAppType.CFGSCS);
		if (iCount == 0) {
			Logger.logMessage(
					Messages._misconfiguration_detected,
					"SCS",
					"Connection to SCS not found. ADDP or TLS for SCS will not be configured. Applications status will not be updated");
		} else if (iCount >= 2) {
			Logger.logMessage(
					Messages._misconfiguration_detected,
					"SCS",
					"Detected more then 1 connection to SCS. ADDP or TLS for SCS might be configured incorrectly");
		}

		iCount = GetServiceCount(CfgAppType.CFGMessageServer);
		if (iCount == 0) {
			Logger.logMessage(Messages._misconfiguration_detected,
					"Message Server",
					"Connection to Message Server not found. ADDP or TLS will not be configured");
		} else if (iCount >= 2) {
			Logger.logMessage(
					Messages._misconfiguration_detected,
					"Message Server",
					"Detected more then 1 connection to Message Server. ADDP or TLS for Message Server might be configured incorrectly");
		}

		CheckWebApiPortMisconfiguration();
	}

	/**
	 * Return count of connections with specified type.
	 */
	protected static int GetServiceCount(CfgAppType cfgAppType) {
		ConfigServerApp cfgApp = null;
		int iReturn = 0;
		synchronized (cfgOwnApp) {
			Hashtable htApplications = cfgOwnApp.getConnections();
			Enumeration en = htApplications.elements();
			while (en.hasMoreElements()) {
				cfgApp = (ConfigServerApp) en.nextElement();
				if (cfgApp.getAppType() == cfgAppType
						&& cfgApp.getPrimaryFromConfiguration()) {
					iReturn++;
				}
			}
		}
		return iReturn;
	}

	/**
	 * Function to check if "webapi-port" options are set in ChatServer objects
	 * in the Configuration Server. Exactly one of the two "webapi-port"
	 * settings is expected to be set.
	 */
	protected static void CheckWebApiPortMisconfiguration() {
		/* Check webapi-port integrity */
		synchronized (cfgOwnApp) {
			Hashtable htApplications = cfgOwnApp.getConnections();
			Enumeration en = htApplications.elements();
			while (en.hasMoreElements()) {
				ConfigServerApp cfgApp = (ConfigServerApp) en.nextElement();
				if (cfgApp.getAppType() == CfgAppType.CFGChatServer) {
					int iPort1 = -1, iPort2 = -1;
					// The default "-1" makes a missing option count as unset.
					String strTmp = LoadBalancer.getOptionFromList(
							cfgApp.getOptions(), "settings", "webapi-port",
							"-1");
					try {
						if (strTmp != null && strTmp.compareTo("") != 0)
							iPort1 = Integer.parseInt(strTmp);
					} catch (Exception e) {
						Logger.logMessage(
								Messages._cant_parse_string_to_int_in_option,
								"[settings:webapi-port]", cfgApp.getName());
						Logger.logMessage(Messages._generic_exception_message, e
								.toString());
					}
					if (cfgApp.getWebAPIPort() != null)
						iPort2 = cfgApp.getWebAPIPort().getPort();

					// A warning is logged when neither port is set or both are set; exactly one
					// source must be present.
					if (iPort1 == -1 && iPort2 == -1 || iPort1 != -1
							&& iPort2 != -1)
						Logger.logMessage(
								Messages._options_misconfiguration_detected,
								cfgApp.getName(), "webapi-port");
				}
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Get functions
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Get Protocol management service.
	 */
	public static ProtocolManagementServiceImpl getProtocolManager() {
		return protocolManagementServiceImpl;
	}

	/**
	 * Get Event Broker Service.
	 */
	public static EventBrokerService getEventBrokerService() {
		return eventBrokerService;

	}

	// /////////////////////////////////////////////////////////////////////////
	// Set new configuration to log library
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Function initialize/reinitialize log library with a new configuration
	 * loaded from the Configuration Server.
	 */
	private static void ReconfigureLogLibrary() {
		try {
			/* Initialize log library configuration */
			Document doc = cfgserver.GetAppInfoByName(applicationName);
			// A temporary copy is read here because the log library must be configured before
			// cfgOwnApp is loaded.
			ConfigServerApp cfgOwnAppTmp = new ConfigServerApp(doc, cfgserver,
					false, true, true);
			// This configures local logging only. A null Message Server host and port -1 mean no
			// network log target until ReconfigureLogCluster runs.
			Logger.InitLogLib( cfgOwnAppTmp, null, -1, null, -1, null, null);

			/* Log version of PSDK libs. */
			Logger.logMessage(Messages._used_libraries_info, getUsedLibsInfo());
		} catch (ConfigServerException cse) {
			Logger.logMessage(
					Messages._generic_exception_message,
					"Can't find Configuration Server application "
							+ applicationName
							+ ", or Configuration Server is stopped. Exception: "
							+ cse.toString());
		} catch (Exception e) {
			Logger.logMessage(Messages._generic_exception_message, e.toString());
		}
	}

	/**
	 * Function provides the generic RootLogger.
	 */
	public static RootLogger getRootLogger()
			throws LoadBalancerException {
		if (!bInitialized) {
			throw new LoadBalancerException(
					"Object has not been initialized.");
		}
		return Logger.getRootLogger();
	}

	/**
	 * Function to initialize/reinitialize the connection of the log library
	 * to Message Server.
	 * 
	 * @param listener
	 *            event listener to process Message Server events.
	 */
	private static void ReconfigureLogCluster(MessageServerEventsListener listener) {
		ConfigServerApp MessageServerInfo = null;
		ConfigServerApp cfgappMessageServerBackup = null;
		ConnectionInfo ciTransportProtocolParameters = null;
		String strMessageServerHost = "";
		String strMessageServerBackupHost = "";
		int iMessageServerPort = 0;
		int iMessageServerBackupPort = 0;
		String strMessageServerDBID = "";
		String strMessageServerBackupDBID = "";
		String strMessageServerBackupName = "";
		try {
			try {
				MessageServerInfo = GetServiceInfoByTypeInternal(
						CfgAppType.CFGMessageServer, true);
			} catch (LoadBalancerException lbe) {
				// no active Message Server; the lookup below ignores the mode
			}

			// Without an active Message Server, this lookup ignores the execution mode. If it
			// throws, the outer catch logs message 50500.
			if (MessageServerInfo == null)
				MessageServerInfo = GetServiceInfoByTypeInternal(
						CfgAppType.CFGMessageServer, false);
			csaLastUsedMSG = MessageServerInfo;

			if (MessageServerInfo != null) {
				ciTransportProtocolParameters = MessageServerInfo.getConnInfo();

				strMessageServerHost = MessageServerInfo.getHost();
				iMessageServerPort = MessageServerInfo.getPort();
				strMessageServerDBID = MessageServerInfo.getAlias();
				strMessageServerBackupHost = strMessageServerHost;
				iMessageServerBackupPort = iMessageServerPort;
				strMessageServerBackupDBID = strMessageServerDBID;
				strMessageServerBackupName = MessageServerInfo.getName();

				/* If backup MessageServer is configured */
				if (MessageServerInfo.getBackupDBID() != null
						&& !MessageServerInfo.getBackupDBID()
								.equalsIgnoreCase("")
						&& !MessageServerInfo.getBackupDBID()
								.equalsIgnoreCase("0")) {
					// If the backup DBID cannot be resolved, a ConfigServerException reaches the
					// generic catch, and the log library is left unconfigured for this pass.
					cfgappMessageServerBackup = new ConfigServerApp(
							cfgserver.GetAppInfoByDBID(MessageServerInfo
									.getBackupDBID()), cfgserver, false, false,
							false);
					strMessageServerBackupHost = cfgappMessageServerBackup
							.getHost();
					iMessageServerBackupPort = cfgappMessageServerBackup
							.getPort();
					strMessageServerBackupDBID = cfgappMessageServerBackup
							.getDBID();
					strMessageServerBackupName = cfgappMessageServerBackup
							.getName();
				}
				/* /If backup MessageServer is configured */

				/* Reinitialize/initialize local message server in Log Library */
				Logger.InitLogLib(cfgOwnApp, strMessageServerHost,
						iMessageServerPort, strMessageServerBackupHost,
						iMessageServerBackupPort,
						ciTransportProtocolParameters, listener);

				Logger.logMessage(Messages._using_message_server_in_configuration,
						"primary", MessageServerInfo.getName(),
						MessageServerInfo.getDBID(), strMessageServerHost, ""
								+ iMessageServerPort);

				// The backup port starts as a copy of the primary port, so this line is logged
				// whenever the primary port is non-zero, even when no backup exists.
				if (iMessageServerBackupPort != 0) {
					Logger.logMessage(Messages._using_message_server_in_configuration,
							"backup", strMessageServerBackupName,
							strMessageServerBackupDBID,
							strMessageServerBackupHost, ""
									+ iMessageServerBackupPort);
				}
			}
		} catch (LoadBalancerException lbe) {

			Logger.logMessage(Messages._cant_find_connection_to_message_server_in_configuration);

		} catch (Exception e) {
			Logger.logMessage(Messages._generic_exception_message, e.toString());
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Message Server event Handlers
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * MessageServerEventsListener event listener. Function is called if
	 * connection to Message Server is established.
	 */
	public void MessageServer_onConnected(EventObject e) {
		if (csaLastUsedMSG != null) {
			Logger.ConfigureADDP(csaLastUsedMSG.getConnInfo());
		}
	}

	/**
	 * MessageServerEventsListener event listener. Function is called if
	 * connection to Message Server is closed.
	 */
	public void MessageServer_onDisconnected(ChannelClosedEvent event) {

	}

	// /////////////////////////////////////////////////////////////////////////
	// Configuration Server Event Handlers
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * ConfigServerEventsListener event listener. Function is called if
	 * connection to Configuration Server is established.
	 */
	public void ConfigServer_onConnected(EventObject e) {
		// The order below matters. The log library is set up first, then the own application is
		// loaded, because cfgOwnApp must exist before the connection checks, the Message Server
		// setup and the SCS steps. bInitialized is set last.
		bConnectedToConfigServer = true;

		/* Initialize Log library configuration */
		ReconfigureLogLibrary();
		/* /Initialize Log library configuration */
		try {
			ConfServerProtocol confProtocol = (ConfServerProtocol) e
					.getSource();
			Logger.logMessage(Messages._connected_to_configuration_server, confProtocol
							.getEndpoint().getHost(), ""
							+ confProtocol.getEndpoint().getPort());
		} catch (Exception _e) {
			Logger.logMessage(Messages._generic_exception_message,
					"Exception in ConfigServer_onConnected method: "
							+ _e.toString());
		}
		/* Check application configuration */
		try {
			LoadAppInfo();
			CheckApplicationMisconfigurations();

			/* Initialize connection to message server */
			ReconfigureLogCluster(this);
			/* /Initialize connection to message server */
		} catch (ConfigServerException cse) {
			Logger.logMessage(Messages._generic_exception_message, cse.toString());
		}

		/* Subscribe for application changes */
		if (bConnectedToSCS) {
			scsserver.SubscribeForAppChanges(cfgOwnApp.getConnections());
		} else {
			InitLCAandSCS(this, this);
		}
		/* /Subscribe for application changes */

		/* Configure ADDP credentials for connection to Configuration Server */
		try {
			ConfigServerApp csServerInfo = GetServiceInfoByTypeInternal(
					CfgAppType.CFGConfigServer, false);
			if (csServerInfo != null) {
				cfgserver.ConfigureADDP(csServerInfo.getConnInfo());
			}
		} catch (LoadBalancerException e1) {
		}
		/* /Configure ADDP credentials for connection to Configuration Server */

		bInitialized = true;
	}

	/**
	 * ConfigServerEventsListener event listener. Function is called if
	 * connection to Configuration Server is closed.
	 */
	public void ConfigServer_onDisconnected(ChannelClosedEvent event) {
		// scsserver is null when ConnectToSCS found no SCS connection.
		if (cfgOwnApp != null && bConnectedToConfigServer && scsserver != null) {
			scsserver.UnsubscribeForAppChanges(cfgOwnApp.getConnections());
		}
		bConnectedToConfigServer = false;
	}

	/**
	 * ConfigServerEventsListener event listener. Function is called if
	 * configuration has bean updated. It reads configuration and reinitializes
	 * connections to the servers, which was changed.
	 */
	public void ConfigServer_onConfigurationUpdated(Message msg) {
		boolean bNeedToReloadData = false;

		// Only EventObjectUpdated (message id 75) is handled; all other updates are ignored.
		if (msg.messageId() == 75) {
			EventObjectUpdated eou = (EventObjectUpdated) msg;
			Document confXML = eou.getConfObject();

			try {
				ConfigHelper helper = new ConfigHelper();
				String strDBID;
				/* check CfgDeltaApplication node */
				strDBID = helper
						.getLinkedObjectId(
								confXML,
								"/psdk:ConfData/psdk:CfgDeltaApplication/psdk:CfgApplication/psdk:DBID");
				// Reload happens when our own application changes, or when the changed DBID
				// matches the alias of one of our connections. GetServiceInfoInternal compares
				// against aliases, so this treats an alias as a DBID.
				if (strDBID != null && cfgOwnApp != null) {

					/* If our application configuration updated */
					if (cfgOwnApp.getDBID().compareToIgnoreCase(strDBID) == 0) {
						bNeedToReloadData = true;
					} else {
						bNeedToReloadData = GetServiceInfoInternal(strDBID);
					}
				}
			} catch (Exception e) {
			}
		}
		if (bNeedToReloadData) {
			// The application reports itself unavailable to LCA for the whole reload and becomes
			// available again at the end. An exception in between leaves it unavailable.
			lcaCommunicator.Unavailable();

			// The old subscriptions are removed before LoadAppInfo creates new ones, so no
			// subscription is made twice.
			cfgserver.UnsubscribeFromAppChanges(cfgOwnApp.getDBID(),
					cfgOwnApp.getName());

			if (bConnectedToSCS) {
				scsserver.UnsubscribeForAppChanges(cfgOwnApp.getConnections());
			}

			/* Initialize Log library configuration */
			ReconfigureLogLibrary();
			/* /Initialize Log library configuration */

			/* Check application configuration */
			try {
				LoadAppInfo();
			} catch (ConfigServerException e) {
				Logger.logMessage(Messages._generic_exception_message, e.toString());
			}
			CheckApplicationMisconfigurations();

			/* Initialize connection to message server */
			ReconfigureLogCluster(this);
			/* /Initialize connection to message server */

			/* Configure ADDP credentials for connection to Configuration Server */
			try {
				ConfigServerApp csServerInfo = GetServiceInfoByTypeInternal(
						CfgAppType.CFGConfigServer, false);
				if (csServerInfo != null) {
					cfgserver.ConfigureADDP(csServerInfo.getConnInfo());
				}
			} catch (LoadBalancerException e1) {
			}
			/*
			 * /Configure ADDP credentials for connection to Configuration Server
			 */

			if (!bConnectedToSCS) {
				try {
					ConnectToSCS(this);
				} catch (LoadBalancerException lbe) {
					Logger.logMessage(Messages._cant_find_connection_to_scs_in_configuration_server);
				} catch (Exception e) {
					Logger.logMessage(Messages._generic_exception_message,
							"Can't connect to SCS. Exception occured: "
									+ e.toString());
				}
			} else {
				/* Configure ADDP credentials for connection to SCS */
				try {
					ConfigServerApp scsServerInfo = GetServiceInfoByTypeInternal(
							CfgAppType.CFGSCS, false);
					csaLastUsedSCS = scsServerInfo;
					if (scsServerInfo != null) {
						scsserver.ConfigureADDP(scsServerInfo.getConnInfo());
					}
				} catch (LoadBalancerException e1) {
					Logger.logMessage(Messages._cant_find_connection_to_scs_in_configuration_server);
				}
				/* /Configure ADDP credentials for connection to SCS */
				scsserver.SubscribeForAppChanges(cfgOwnApp.getConnections());
			}
			lcaCommunicator.Available();
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Public functions that implements LoadBalancer functionality
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * <p>
	 * Function reads tenant information from Configuration Server.
	 * 
	 * @param strTenantName
	 *            Tenant name.
	 * @exception LoadBalancerException
	 *                Generated if problem with connection to Configuration
	 *                Server.
	 */
	public static String getTenantId(String strTenantName)
			throws LoadBalancerException {
		if (!bInitialized) {
			throw new LoadBalancerException(
					"Object has not been initialized.");
		}
		String strDBID = "";

		try {
			Document tenantInfo = cfgserver.GetObjectXmlByName(strTenantName,
					CfgObjectType.CFGTenant.asInteger());
			ConfigHelper helper = new ConfigHelper();
			strDBID = helper.getLinkedObjectId(tenantInfo,
					"/psdk:ConfData/psdk:CfgTenant/psdk:DBID");
			return strDBID;
		} catch (ConfigServerException e) {
			throw new LoadBalancerException("Can't find tenant '"
					+ strTenantName + "', or Configuration Server is stopped");
		}
	}

	/**
	 * <p>
	 * Function that returns ConfigServerApp object, that can be parsed to get
	 * configured options and ports from LoadBalancer..
	 * 
	 * @exception LoadBalancerException
	 *                Generated if LoadBalancer has not been initialized.
	 */
	public static ConfigServerApp getOwnApp() throws LoadBalancerException {
		if (!bInitialized) {
			throw new LoadBalancerException(
					"Object has not been initialized.");
		}
		return cfgOwnApp;
	}

	/**
	 * <p>
	 * Function reads option value from Configuration Server.
	 * 
	 * @param strAppName
	 *            Application Object Name.
	 * @param strSectionName
	 *            Section Name.
	 * @param strOptionName
	 *            Option Name.
	 * @param strDefaultValue
	 *            Default value for the option.
	 * @return Option value. If option doesn't defined - return Default value.
	 * @exception LoadBalancerException
	 *                Generated if problem with connection to Configuration
	 *                Server.
	 */
	public static String getOption(String strAppName, String strSectionName,
			String strOptionName, String strDefaultValue)
			throws LoadBalancerException {
		if (!bInitialized) {
			throw new LoadBalancerException(
					"Object has not been initialized.");
		}
		try {
			Document appinfo = cfgserver.GetAppInfoByName(strAppName);
			ConfigServerApp cfgApp = new ConfigServerApp(appinfo, cfgserver,
					false, true, false);
			return getOptionFromList(cfgApp.getOptions(), strSectionName,
					strOptionName, strDefaultValue);
		} catch (ConfigServerException ce) {
			throw new LoadBalancerException(ce.toString());
		}
	}

	/**
	 * <p>
	 * Function to find and parse option value from a KeyValueCollection.
	 * 
	 * @param kvcOptions
	 *            Key Value Collction to be used for options lookup.
	 * @param strSectionName
	 *            Section Name.
	 * @param strOptionName
	 *            Option Name.
	 * @param strDefaultValue
	 *            Default value for the option.
	 * @return Option value. If option doesn't defined - return Default value.
	 */
	public static String getOptionFromList(KeyValueCollection kvcOptions,
			String strSectionName, String strOptionName, String strDefaultValue) {

		String strReturnValue = strDefaultValue;
		if (kvcOptions == null || kvcOptions.size() == 0) {
			return strReturnValue;
		}
		KeyValueCollection kvcSection = kvcOptions.getList(strSectionName);
		if (kvcSection == null || kvcSection.size() == 0) {
			return strReturnValue;
		}
		KeyValuePair kvpOption = kvcSection.getPair(strOptionName);
		if (kvpOption == null) {
			return strReturnValue;
		}

		strReturnValue = kvpOption.getStringValue();
		return strReturnValue;
	}

	/**
	 * <p>
	 * Function to get information about the application from Configuration
	 * Server.
	 * 
	 * @param strAppName
	 *            Application name.
	 * @return A ConfigServerApp object that contains information about
	 *         requested application.
	 * @exception LoadBalancerException
	 *                Generated if problem with connection to Configuration
	 *                Server.
	 */
	public static ConfigServerApp getConfigServerApp(String strAppName)
			throws LoadBalancerException {
		if (!bInitialized) {
			throw new LoadBalancerException(
					"Object has not been initialized.");
		}
		Document appinfo = null;
		try {
			appinfo = cfgserver.GetAppInfoByName(strAppName);
		} catch (ConfigServerException ce) {
			throw new LoadBalancerException("Can't find application '"
					+ strAppName + "', or Configuration Server is stopped");
		}
		if (appinfo != null) {
			return new ConfigServerApp(appinfo, cfgserver, true, true, true);
		}

		throw new LoadBalancerException("Can't find application '" + strAppName
				+ "', or Configuration Server is stopped");
	}

	/**
	 * <p>
	 * Function to get service information basing on it's type - function
	 * returns least loaded application basing on application load in past.
	 * 
	 * @param cfgAppType
	 *            Application type. Please use servicetype enumeration for
	 *            getting this parameter.
	 * @param strTenant
	 *            Tenant key to be matched against the tenants of the
	 *            application.
	 * @return Service information.
	 * @exception LoadBalancerException
	 *                Generated if the requested service is not available.
	 */
	public static ServiceInfo GetServiceInfo(CfgAppType cfgAppType,
			String strTenant) throws LoadBalancerException {
		if (!bInitialized) {
			throw new LoadBalancerException(
					"Object has not been initialized.");
		}
		ConfigServerApp cfgApp = null;
		ConfigServerApp cfgSelectedApp = null;
		ServiceInfo si = null;
		synchronized (cfgOwnApp) {
			iRequestsCount++;

			/* Get application from Configuration Server with the same type */
			Hashtable htApplications = cfgOwnApp.getConnections();
			// The search starts from the current time, so any application with a last-used time at
			// or before now can be picked; one stamped in the future is never chosen.
			long iOldestTime = System.currentTimeMillis();

			/*
			 * Check the enabled state, ExecutionType and current status of
			 * application
			 */
			Enumeration en = htApplications.elements();
			while (en.hasMoreElements()) {
				cfgApp = (ConfigServerApp) en.nextElement();
				if (cfgApp.getAppType() == cfgAppType
						&& cfgApp.getStateEnabled()
						&& cfgApp.getStatus() == ApplicationStatus.Running
						&& cfgApp.getExecutionMode() == ApplicationExecutionMode.Primary) {

					KeyValueCollection kvcTenants = cfgApp.getTenants();
					Enumeration en1 = kvcTenants.getEnumeration();
					while (en1.hasMoreElements()) {
						KeyValuePair kvpTenant = (KeyValuePair) en1
								.nextElement();
						// Here the tenant is matched against the key of each tenant pair, while
						// the int overload matches against the pair value.
						if (strTenant.compareTo(kvpTenant.getStringKey()) == 0) {

							// A candidate whose last-used time equals the current oldest time is
							// taken only if it has been used fewer times, so ties go to the less
							// loaded application. Apps never used share the same starting time
							// only by chance, so most ties come from apps picked within the same
							// millisecond.
							if (cfgApp.getLastUsedTime() == iOldestTime) {
								if (cfgSelectedApp != null) {
									if (cfgSelectedApp.getUseCounter() > cfgApp
											.getUseCounter()) {
										iOldestTime = cfgApp.getLastUsedTime();
										cfgSelectedApp = cfgApp;
									}
								} else {
									iOldestTime = cfgApp.getLastUsedTime();
									cfgSelectedApp = cfgApp;
								}
							} else if (cfgApp.getLastUsedTime() <= iOldestTime) {
								iOldestTime = cfgApp.getLastUsedTime();
								cfgSelectedApp = cfgApp;
							}

							// Only the first matching tenant entry matters; once this application
							// has been weighed, the remaining tenants are skipped.
							break;
						}
					}
				}
			}
			/* /Get application from Configuration Server with the same type */

			if (cfgSelectedApp == null) {
				throw new LoadBalancerException(
						"Requested service is not available.");
			}

			si = GetServiceInfoFromConfigServerApp(cfgSelectedApp);
			// Counter and time are updated inside the lock, so two concurrent requests cannot both
			// see this application as the least used.
			cfgSelectedApp.setUseCounter(cfgSelectedApp.getUseCounter() + 1);
			cfgSelectedApp.setLastUsedTime(System.currentTimeMillis());

			// htStatInfo keeps one entry per DBID. The first selected object is stored as is; if a
			// different object with the same DBID is selected later, as happens after the
			// connections are reloaded, the stored entry gets its own counter increased and takes
			// the new time.
			ConfigServerApp cfgAppStatInfo = (ConfigServerApp) htStatInfo
					.get(cfgSelectedApp.getDBID());
			if (cfgAppStatInfo != null) {
				if (cfgAppStatInfo != cfgSelectedApp) {
					cfgAppStatInfo
							.setUseCounter(cfgAppStatInfo.getUseCounter() + 1);
					cfgAppStatInfo.setLastUsedTime(cfgSelectedApp
							.getLastUsedTime());
				}
			} else
				htStatInfo.put(cfgSelectedApp.getDBID(), cfgSelectedApp);
		}
		// This is written outside the lock, so a concurrent reader may see it slightly behind
		// iRequestsCount.
		lLastRequestTime = System.currentTimeMillis();

		// Logging is done after the lock is released, so cfgSelectedApp is never null here: a null
		// selection threw inside the block.
		Logger.logMessage(Messages._service_dispatched, cfgAppType
						.toString(), cfgSelectedApp.getName(), cfgSelectedApp
						.getDBID(), cfgSelectedApp.getHost(), ""
						+ cfgSelectedApp.getPort());

		return si;
	}

	/**
	 * <p>
	 * Function to get service information basing on it's type - function
	 * returns least loaded application basing on application load in past.
	 * 
	 * @param cfgAppType
	 *            Application type. Please use servicetype enumeration for
	 *            getting this parameter.
	 * @param iTenant
	 *            Tenant ID to be used to find appropriate service
	 * @return Service information.
	 * @exception LoadBalancerException
	 *                Generated if the requested service is not available.
	 */
	public static ServiceInfo GetServiceInfo(CfgAppType cfgAppType, int iTenant)
			throws LoadBalancerException {
		if (!bInitialized) {
			throw new LoadBalancerException(
					"Object has not been initialized.");
		}
		ConfigServerApp cfgApp = null;
		ConfigServerApp cfgSelectedApp = null;
		ServiceInfo si = null;
		String strTenant = Integer.toString(iTenant);

		synchronized (cfgOwnApp) {
			iRequestsCount++;

			/* Get application from Configuration Server with the same type */
			Hashtable htApplications = cfgOwnApp.getConnections();
			long iOldestTime = System.currentTimeMillis();

			/*
			 * Check the enabled state, ExecutionType and current status of
			 * application
			 */
			Enumeration en = htApplications.elements();
			while (en.hasMoreElements()) {
				cfgApp = (ConfigServerApp) en.nextElement();
				if (cfgApp.getAppType() == cfgAppType
						&& cfgApp.getStateEnabled()
						&& cfgApp.getStatus() == ApplicationStatus.Running
						&& cfgApp.getExecutionMode() == ApplicationExecutionMode.Primary) {

					KeyValueCollection kvcTenants = cfgApp.getTenants();
					Enumeration en1 = kvcTenants.getEnumeration();
					while (en1.hasMoreElements()) {
						KeyValuePair kvpTenant = (KeyValuePair) en1
								.nextElement();
						// The tenant id is compared as a decimal string against the pair value, so
						// 5 matches "5" but not "05".
						if (strTenant.compareTo(kvpTenant.getStringValue()) == 0) {

							if (cfgApp.getLastUsedTime() == iOldestTime) {
								if (cfgSelectedApp != null) {
									if (cfgSelectedApp.getUseCounter() > cfgApp
											.getUseCounter()) {
										iOldestTime = cfgApp.getLastUsedTime();
										cfgSelectedApp = cfgApp;
									}
								} else {
									iOldestTime = cfgApp.getLastUsedTime();
									cfgSelectedApp = cfgApp;
								}
							} else if (cfgApp.getLastUsedTime() <= iOldestTime) {
								iOldestTime = cfgApp.getLastUsedTime();
								cfgSelectedApp = cfgApp;
							}

							break;
						}
					}
				}
			}
			/* /Get application from Configuration Server with the same type */

			if (cfgSelectedApp == null) {
				throw new LoadBalancerException(
						"Requested service is not available.");
			}

			si = GetServiceInfoFromConfigServerApp(cfgSelectedApp);
			cfgSelectedApp.setUseCounter(cfgSelectedApp.getUseCounter() + 1);
			cfgSelectedApp.setLastUsedTime(System.currentTimeMillis());

			ConfigServerApp cfgAppStatInfo = (ConfigServerApp) htStatInfo
					.get(cfgSelectedApp.getDBID());
			if (cfgAppStatInfo != null) {
				if (cfgAppStatInfo != cfgSelectedApp) {
					cfgAppStatInfo
							.setUseCounter(cfgAppStatInfo.getUseCounter() + 1);
					cfgAppStatInfo.setLastUsedTime(cfgSelectedApp
							.getLastUsedTime());
				}
			} else
				htStatInfo.put(cfgSelectedApp.getDBID(), cfgSelectedApp);
		}
		lLastRequestTime = System.currentTimeMillis();

		Logger.logMessage(Messages._service_dispatched, cfgAppType
						.toString(), cfgSelectedApp.getName(), cfgSelectedApp
						.getDBID(), cfgSelectedApp.getHost(), ""
						+ cfgSelectedApp.getPort());

		return si;

	}

	/**
	 * <p>
	 * Function to get service information basing on it's type - function
	 * returns least loaded application basing on application load in past.
	 * 
	 * @param cfgAppType
	 *            Application type. Please use servicetype enumeration for
	 *            getting this parameter.
	 * @return Service information.
	 * @exception LoadBalancerException
	 *                Generated if the requested service is not available.
	 */
	public static ServiceInfo GetServiceInfo(CfgAppType cfgAppType)
			throws LoadBalancerException {
		if (!bInitialized) {
			throw new LoadBalancerException(
					"Object has not been initialized.");
		}
		ConfigServerApp cfgApp = null;
		ConfigServerApp cfgSelectedApp = null;
		ServiceInfo si = null;

		synchronized (cfgOwnApp) {
			iRequestsCount++;

			/* Get application from Configuration Server with the same type */
			Hashtable htApplications = cfgOwnApp.getConnections();
			long iOldestTime = System.currentTimeMillis();

			/*
			 * Check the enabled state, ExecutionType and current status of
			 * application
			 */
			Enumeration en = htApplications.elements();
			while (en.hasMoreElements()) {
				cfgApp = (ConfigServerApp) en.nextElement();
				if (cfgApp.getAppType() == cfgAppType
						&& cfgApp.getStateEnabled()
						&& cfgApp.getStatus() == ApplicationStatus.Running
						&& cfgApp.getExecutionMode() == ApplicationExecutionMode.Primary) {
					// This is the same least-recently-used choice as the tenant overloads, but
					// without any tenant filter.
					if (cfgApp.getLastUsedTime() == iOldestTime) {
						if (cfgSelectedApp != null) {
							if (cfgSelectedApp.getUseCounter() > cfgApp
									.getUseCounter()) {
								iOldestTime = cfgApp.getLastUsedTime();
								cfgSelectedApp = cfgApp;
							}
						} else {
							iOldestTime = cfgApp.getLastUsedTime();
							cfgSelectedApp = cfgApp;
						}
					} else if (cfgApp.getLastUsedTime() <= iOldestTime) {
						iOldestTime = cfgApp.getLastUsedTime();
						cfgSelectedApp = cfgApp;
					}
				}
			}
			/* /Get application from Configuration Server with the same type */

			if (cfgSelectedApp == null) {
				throw new LoadBalancerException(
						"Requested service is not available.");
			}

			si = GetServiceInfoFromConfigServerApp(cfgSelectedApp);
			cfgSelectedApp.setUseCounter(cfgSelectedApp.getUseCounter() + 1);
			cfgSelectedApp.setLastUsedTime(System.currentTimeMillis());

			ConfigServerApp cfgAppStatInfo = (ConfigServerApp) htStatInfo
					.get(cfgSelectedApp.getDBID());
			if (cfgAppStatInfo != null) {
				if (cfgAppStatInfo != cfgSelectedApp) {
					cfgAppStatInfo
							.setUseCounter(cfgAppStatInfo.getUseCounter() + 1);
					cfgAppStatInfo.setLastUsedTime(cfgSelectedApp
							.getLastUsedTime());
				}
			} else
				htStatInfo.put(cfgSelectedApp.getDBID(), cfgSelectedApp);
		}
		lLastRequestTime = System.currentTimeMillis();

		Logger.logMessage(Messages._service_dispatched, cfgAppType
						.toString(), cfgSelectedApp.getName(), cfgSelectedApp
						.getDBID(), cfgSelectedApp.getHost(), ""
						+ cfgSelectedApp.getPort());

		return si;

	}

	/**
	 * <p>
	 * Function to find the first enabled, primary-configured connection of the
	 * requested type in the configuration stored in LoadBalancer.
	 * 
	 * @param cfgAppType
	 *            Application type. Please use servicetype enumeration for
	 *            getting this parameter.
	 * @param bActive
	 *            If true, only an application running in primary execution
	 *            mode is returned.
	 * @return A ConfigServerApp object that contains requested information.
	 * @exception LoadBalancerException
	 *                Generated if requested service can't be found in stored
	 *                configuration.
	 */
	private static ConfigServerApp GetServiceInfoByTypeInternal(
			CfgAppType cfgAppType, boolean bActive)
			throws LoadBalancerException {

		ConfigServerApp cfgApp = null;
		// The first match in Hashtable enumeration order wins. That order is not the configuration
		// order, so with two matching connections either one may be returned.
		synchronized (cfgOwnApp) {
			Hashtable htApplications = cfgOwnApp.getConnections();
			Enumeration en = htApplications.elements();
			while (en.hasMoreElements()) {
				cfgApp = (ConfigServerApp) en.nextElement();
				if (cfgApp.getAppType() == cfgAppType
						&& cfgApp.getStateEnabled()
						&& cfgApp.getPrimaryFromConfiguration()) {
					// With bActive false the execution mode is ignored, so a primary-configured
					// application that is currently in backup mode is still returned.
					if (!bActive) {
						return cfgApp;
					} else {
						if (cfgApp.getExecutionMode() == ApplicationExecutionMode.Primary) {
							return cfgApp;
						}
					}
				}
			}
		}
		// This method never returns null; callers that test for null take the branch only if this
		// throws.
		throw new LoadBalancerException(
				"Requested service not available.");

	}

	/**
	 * <p>
	 * Function to get service information basing on it's Alias variable.
	 * 
	 * @param strAlias
	 *            service alias to be searched.
	 * @return Service information.
	 * @exception LoadBalancerException
	 *                Generated if requested service can't be found in stored
	 *                configuration.
	 */
	public static ServiceInfo GetServiceInfo(String strAlias)
			throws LoadBalancerException {
		if (!bInitialized) {
			throw new LoadBalancerException(
					"Object has not been initialized.");
		}
		if (strAlias == null || strAlias.compareToIgnoreCase("") == 0) {
			throw new LoadBalancerException(
					"Incorrect parameter.");
		}

		ConfigServerApp cfgApp = null;
		ConfigServerApp cfgSelectedApp = null;
		ServiceInfo si = null;
		synchronized (cfgOwnApp) {
			iRequestsCount++;

			/* Get application from Configuration Server with the same alias */
			Hashtable htApplications = cfgOwnApp.getConnections();

			Enumeration en = htApplications.elements();
			while (en.hasMoreElements()) {
				cfgApp = (ConfigServerApp) en.nextElement();
				if (strAlias.compareTo(cfgApp.getAlias()) == 0) {
					cfgSelectedApp = cfgApp;
					break;
				}
			}
			/*
			 * /Get application from Configuration Server with the same alias
			 */

			if (cfgSelectedApp == null) {
				throw new LoadBalancerException(
						"Requested service is not available.");
			}

			si = GetServiceInfoFromConfigServerApp(cfgSelectedApp);
		}
		lLastRequestTime = System.currentTimeMillis();

		Logger.logMessage(Messages._service_dispatched, cfgSelectedApp
						.getAppType().toString(), cfgSelectedApp.getName(),
				cfgSelectedApp.getDBID(), cfgSelectedApp.getHost(), ""
						+ cfgSelectedApp.getPort());

		return si;

	}

	/**
	 * <p>
	 * Function to get service information basing on it's Alias variable and
	 * state - function will check if main application is not running, it'll
	 * return backup.
	 * 
	 * @param strAlias
	 *            service alias to be searched.
	 * @return Service information.
	 * @exception LoadBalancerException
	 *                Generated if requested service can't be found in stored
	 *                configuration.
	 */
	public static ServiceInfo GetServiceInfoEx(String strAlias)
			throws LoadBalancerException {
		if (!bInitialized) {
			throw new LoadBalancerException(
					"Object has not been initialized.");
		}

		if (strAlias == null || strAlias.compareToIgnoreCase("") == 0) {
			throw new LoadBalancerException(
					"Incorrect parameter.");
		}

		ConfigServerApp cfgApp = null;
		ConfigServerApp cfgSelectedApp = null;
		ServiceInfo si = null;
		synchronized (cfgOwnApp) {
			iRequestsCount++;

			/* Get application from Configuration Server with the same alias */
			Hashtable htApplications = cfgOwnApp.getConnections();

			Enumeration en = htApplications.elements();
			while (en.hasMoreElements()) {
				cfgApp = (ConfigServerApp) en.nextElement();
				if (strAlias.compareTo(cfgApp.getAlias()) == 0) {
					cfgSelectedApp = cfgApp;
					break;
				}
			}
			/*
			 * /Get application from Configuration Server with the same alias
			 */

			if (cfgSelectedApp != null) {
				if (!cfgSelectedApp.getStateEnabled()
						|| cfgSelectedApp.getStatus() != ApplicationStatus.Running
						|| cfgSelectedApp.getExecutionMode() != ApplicationExecutionMode.Primary) {
					ConfigServerApp cfgAppBackup = null;
					// look for backup
					Enumeration en1 = htApplications.elements();
					while (en1.hasMoreElements()) {
						cfgAppBackup = (ConfigServerApp) en1.nextElement();
						// The backup is matched by DBID here, while
						// GetServiceInfoFromConfigServerApp matches the backup DBID against
						// aliases.
						if (cfgSelectedApp.getBackupDBID().compareTo(
								cfgAppBackup.getDBID()) == 0) {
							if (cfgAppBackup.getStateEnabled()
									&& cfgAppBackup.getStatus() == ApplicationStatus.Running
									&& cfgAppBackup.getExecutionMode() == ApplicationExecutionMode.Primary) {
								// If the backup is also unusable, the inactive primary is still
								// returned; callers must check the IsPrimaryActive flag.
								cfgSelectedApp = cfgAppBackup;
							}
							break;
						}
					}
				}
			}

			if (cfgSelectedApp == null) {
				throw new LoadBalancerException(
						"Requested service is not available.");
			}

			si = GetServiceInfoFromConfigServerApp(cfgSelectedApp);

		}
		lLastRequestTime = System.currentTimeMillis();

		Logger.logMessage(Messages._service_dispatched, cfgSelectedApp
						.getAppType().toString(), cfgSelectedApp.getName(),
				cfgSelectedApp.getDBID(), cfgSelectedApp.getHost(), ""
						+ cfgSelectedApp.getPort());

		return si;

	}

	/**
	 * <p>
	 * Function checks if service is defined in the connections of the
	 * LoadBalancer application.
	 * 
	 * @param strAlias
	 *            service alias to be searched.
	 * @return true if a service with this alias was found.
	 * @exception LoadBalancerException
	 *                Generated if LoadBalancer has not been initialized or the
	 *                alias is empty.
	 */
	private static boolean GetServiceInfoInternal(String strAlias)
			throws LoadBalancerException {
		if (!bInitialized) {
			throw new LoadBalancerException(
					"Object has not been initialized.");
		}

		if (strAlias == null || strAlias.compareToIgnoreCase("") == 0) {
			throw new LoadBalancerException(
					"Incorrect parameter.");
		}

		ConfigServerApp cfgApp = null;
		ConfigServerApp cfgSelectedApp = null;
		boolean bFound = false;
		synchronized (cfgOwnApp) {
			iRequestsCount++;

			/* Get application from Configuration Server with the same alias */
			Hashtable htApplications = cfgOwnApp.getConnections();

			Enumeration en = htApplications.elements();
			while (en.hasMoreElements()) {
				cfgApp = (ConfigServerApp) en.nextElement();
				if (strAlias.compareTo(cfgApp.getAlias()) == 0) {
					cfgSelectedApp = cfgApp;
					break;
				}
			}
			/*
			 * /Get application from Configuration Server with the same alias
			 */

			if (cfgSelectedApp == null) {
				bFound = false;
			} else {
				bFound = true;
			}
		}
		return bFound;

	}

	/**
	 * <p>
	 * Function that converts found application to service information object.
	 * 
	 * @param cfgApp
	 *            ConfigServerApp object containing needed data.
	 * @return Service information object.
	 */
	private static ServiceInfo GetServiceInfoFromConfigServerApp(
			ConfigServerApp cfgApp) {
		ServiceInfo si = new ServiceInfo();
		si.setAlias(cfgApp.getAlias());
		si.setHost(cfgApp.getHost());
		si.setPort(cfgApp.getPort());
		si.setBackupDBID(cfgApp.getBackupDBID());
		si.setPrimaryAddedInConnections(cfgApp.getPrimaryFromConfiguration());

		if (cfgApp.getStateEnabled()
				&& cfgApp.getStatus() == ApplicationStatus.Running
				&& cfgApp.getExecutionMode() == ApplicationExecutionMode.Primary) {
			si.setIsPrimaryActive(true);
		} else {
			si.setIsPrimaryActive(false);
		}

		// An empty backup DBID is not excluded, so an application whose alias is empty would be
		// taken as its backup.
		if (si.getBackupDBID() != null
				&& si.getBackupDBID().compareToIgnoreCase("0") != 0) {
			Hashtable htApplications = cfgOwnApp.getConnections();

			ConfigServerApp appBackupTmp = null;
			ConfigServerApp cfgdAppTmp = null;
			Enumeration en = htApplications.elements();
			while (en.hasMoreElements()) {
				cfgdAppTmp = (ConfigServerApp) en.nextElement();
				if (si.getBackupDBID().compareTo(cfgdAppTmp.getAlias()) == 0) {
					appBackupTmp = cfgdAppTmp;
					break;
				}
			}
			if (appBackupTmp != null) {

				si.setBackupAddedInConnections(appBackupTmp
						.getPrimaryFromConfiguration());

				if (appBackupTmp.getStateEnabled()
						&& appBackupTmp.getStatus() == ApplicationStatus.Running
						&& appBackupTmp.getExecutionMode() == ApplicationExecutionMode.Primary) {
					si.setIsBackupActive(true);
				} else {
					si.setIsBackupActive(false);
				}
			}
		}
		if (cfgApp.IsConnectionToParentSecured()) {
			si.setIsPortSecured(true);
			PortInfo piTmp = cfgApp.getGetSecuredPort();
			if (piTmp != null)
				si.setSecuredPort(piTmp.getPort());
		} else {
			si.setIsPortSecured(false);
			// Without a secured link, the plain port is reported as the secured port too.
			si.setSecuredPort(cfgApp.getPort());
		}

		/* check WebAPI port in the Options */
		String strTmp = LoadBalancer.getOptionFromList(cfgApp.getOptions(),
				"settings", "webapi-port", "-1");
		try {
			if (strTmp != null && strTmp.compareTo("") != 0)
				si.setWebApiPort(Integer.parseInt(strTmp));
			// A non-positive or absent webapi-port falls back to the main port; for example "-1"
			// becomes the service port.
			if (si.getWebApiPort() <= 0)
				si.setWebApiPort(si.getPort());
		} catch (Exception e) {
			Logger.logMessage(Messages._cant_parse_string_to_int_in_option,
					"[settings:webapi-port]", cfgApp.getName());
			Logger.logMessage(Messages._generic_exception_message, e.toString());
		}

		/*
		 * check webapi port in the ports section if an Options didn't have correct value
		 */
		if (cfgApp.getAppType() == CfgAppType.CFGChatServer
				&& si.getWebApiPort() == si.getPort()
				&& cfgApp.getWebAPIPort() != null) {
			si.setWebApiPort(cfgApp.getWebAPIPort().getPort());
			si.setIsWebApiPortSecured(cfgApp.getWebAPIPort().getIsSecured());
		}
		/* /check webapi port in the ports section */

		/* check UCS API port */
		strTmp = LoadBalancer.getOptionFromList(cfgApp.getOptions(), "ports",
				"ucsapi", "-1");
		try {
			// ucsapi stays at -1 when the option is missing, since "-1" is parsed like any other
			// value.
			if (strTmp != null && strTmp.compareTo("") != 0)
				si.setUcsApiPort(Integer.parseInt(strTmp));
		} catch (Exception e) {
			Logger.logMessage(Messages._cant_parse_string_to_int_in_option,
					"[ports:ucsapi]", cfgApp.getName());
			Logger.logMessage(Messages._generic_exception_message, e.toString());
		}
		/* /check UCS API port */

		return si;
	}

	// /////////////////////////////////////////////////////////////////////////
	// Diagnostic interface
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Function to format a date/time in UTC.
	 * 
	 * @param lTime
	 *            The time to be formatted in UTC time format.
	 */
	private static String getUTCTime(long lTime) {
		// A new formatter is made per call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(new Date(lTime));
	}

	/**
	 * Function to get LoadBalancer status.
	 */
	public static String getStatusString() {
		String strStatus = "";
		if (LoadBalancer.bInitialized) {
			strStatus = "Initialized";
		} else {
			strStatus = "Not initialized";
		}

		if (bConnectedToConfigServer) {
			strStatus += ", connected to Configuration Server";
		} else {
			strStatus += ", not connected to Configuration Server";
		}

		if (bConnectedToSCS) {
			strStatus += ", connected to SCS";
		} else {
			strStatus += ", not connected to SCS";
		}

		if (bConnectedToLCA) {
			strStatus += ", connected to LCA.";
		} else {
			strStatus += ", not connected to LCA.";
		}
		return strStatus;
	}

	/**
	 * Function to get LoadBalancer diagnostic information.
	 * 
	 * @return diagnostic information object with the service table data
	 * @throws LoadBalancerException
	 */
	public static WebApiDiagnosticInfo getDiagnosticInfoPSDK() throws LoadBalancerException {
		DiagnosticsInfo lbDiagnosticInfo = new DiagnosticsInfo();
		try {
			// If initialization has not finished, the table is skipped and an empty info object is
			// returned.
			if (cfgOwnApp != null)
				synchronized (cfgOwnApp) {
					lbDiagnosticInfo.addSvcTableInfo();
				}
		} catch (Exception ex) {
			lbDiagnosticInfo.addErrorRecord("getDiagnosticInfo: "
					+ ex.getMessage());
		}
		return lbDiagnosticInfo;
	}

	/**
	 * Function to get used library versions.
	 */
	private static String getUsedLibsInfo() {
		// The array holds pairs: an even index has a jar label and the next index has an object
		// whose package supplies the version.
		Object aClasses[] = { "commons.jar", new DateTimeConverter(),
				"commons-fileupload-1.1.1.jar", new DiskFileItemFactory(),
				"configurationprotocol.jar", new ConfServerProtocolFactory(),
				"connection.jar", new ConnectionException(""),
				"contactsprotocol.jar", new SortCriteria(),
				"kvlistbinding.jar", new ActionsTable(),
				"kvlists.jar", new DataFormatException(""), "managementprotocol.jar", new AttrXKVDataCodec(),
				"openmediaprotocol.jar", new ExternalServiceProtocolFactory(),
				"outboundprotocol.jar", new OutboundServerProtocolFactory(),
				"packagedstatisticsdeprecated.jar", new StatServerProtocolFactory(),
				"protocol.jar", new Endpoint("777", "777", 777), 
				"system.jar", new Log4JLoggerFactoryImpl(),
				"voiceprotocol.jar", new ConnectionId(),
				"webmediaprotocol.jar", new BasicChatProtocolFactory(),
				"logging.jar", new LogConfigurationImpl() };

		String strOut = "";

		strOut = "\r\nLoadBalancer.jar version "
				+ DiagnosticsInfo.getVersionString() + "\r\n";
		// An odd length would drop the last element; every label needs its object.
		for (int i = 0; i < (aClasses.length / 2); i++) {
			String strJar = (String) aClasses[i * 2];
			Object oClass = aClasses[(i * 2) + 1];
			if (strJar != null && oClass != null) {
				// getImplementationVersion may return null when the manifest has none, and "null"
				// is then printed.
				strOut += strJar + " version "
						+ oClass.getClass().getPackage().getImplementationVersion()
						+ "\r\n";
			}
		}
		return strOut;
	}
}
