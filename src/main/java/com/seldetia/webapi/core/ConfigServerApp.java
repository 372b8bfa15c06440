package com.seldetia.webapi.core;

import com.seldetia.platform.commons.collections.KeyValueCollection;
import com.seldetia.platform.commons.collections.KeyValuePair;
import com.seldetia.platform.configuration.protocol.types.CfgAppType;
import com.seldetia.platform.configuration.protocol.types.CfgObjectType;
import com.seldetia.platform.configuration.protocol.types.CfgTraceMode;
import com.seldetia.platform.management.protocol.ApplicationExecutionMode;
import com.seldetia.platform.management.protocol.ApplicationStatus;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One configured application together with its ports, tenants, options and, optionally, its
 * connected applications. Connected applications are themselves ConfigServerApp objects.
 */
public class ConfigServerApp {

	private KeyValueCollection options = new KeyValueCollection();
	// Connected applications keyed by name
	private Hashtable connections = new Hashtable();
	private KeyValueCollection tenants = new KeyValueCollection();
	/**
	 * Port ID -> PortInfo.
	 */
	private Hashtable ports = new Hashtable();
	private KeyValueCollection connectionInfos = new KeyValueCollection();

	private String strHost = "";
	/**
	 * Stays -1 if the configuration has no port.
	 */
	private int iPort = -1;
	private String strDBID = "";
	private String strBackupDBID = "";
	private String strName = "";
	private CfgAppType appType = CfgAppType.CFGNoApplication;
	private boolean bStateEnabled = true;
	private long lLastUsedTime = 0;
	private int iUseCounter = 0;
	/**
	 * Stays -1 if the host could not be loaded.
	 */
	private int iLCAPort = -1;
	private ApplicationStatus iStatus = ApplicationStatus.Unknown;
	private ApplicationExecutionMode iExecutionMode = ApplicationExecutionMode.Primary;
	private String strVersion = "";
	private ConnectionInfo connInfo = new ConnectionInfo();
	/**
	 * False for an entry that was added only as another application's backup.
	 */
	private boolean bPrimaryFromConfiguration = false;
	
	/**
	 * @return KeyValueCollection of application options
	 */
	public KeyValueCollection getOptions() {
		return options;
	}

	/**
	 * @param options is application options keyed collection. When options are loaded, first level key is section name.
	 * Second level - is KeyValueCollection of options in this section. Key for second level is Option name.
	 */
	public void setOptions(KeyValueCollection options) {
		this.options = options;
	}

	/**
	 * @return Hashtable of connected applications, keyed by name
	 */
	public Hashtable getConnections() {
		return connections;
	}

	/**
	 * @param connections is Hashtable of connected applications, keyed by name
	 */
	public void setConnections(Hashtable connections) {
		this.connections = connections;
	}

	/**
	 * @return KeyValueCollection of tenant DBIDs, keyed by tenant name
	 */
	public KeyValueCollection getTenants() {
		return tenants;
	}

	/**
	 * @param tenants the tenants to set
	 */
	public void setTenants(KeyValueCollection tenants) {
		this.tenants = tenants;
	}

	/**
	 * @return the Connection Infos
	 */
	public KeyValueCollection getConnectionInfos() {
		return connectionInfos;
	}

	/**
	 * @param connectionInfos the Connection Infos
	 */
	public void setConnectionInfos(KeyValueCollection connectionInfos) {
		this.connectionInfos = connectionInfos;
	}

	/**
	 * @return the ports Hashtable of PortInfo objects
	 */
	public Hashtable getPorts() {
		return ports;
	}

	/**
	 * @param ports the ports Hashtable to set of PortInfo objects
	 */
	public void setPorts(Hashtable ports) {
		this.ports = ports;
	}

	/**
	 * @return application host as string
	 */
	public String getHost() {
		return strHost;
	}

	/**
	 * @param strHost is application host
	 */
	public void setHost(String strHost) {
		this.strHost = strHost;
	}

	/**
	 * @return application port as integer
	 */
	public int getPort() {
		return iPort;
	}

	/**
	 * @param iPort is main application port
	 */
	public void setPort(int iPort) {
		this.iPort = iPort;
	}

	/**
	 * @return the strDBID
	 */
	public String getDBID() {
		return strDBID;
	}

	/**
	 * @param strDBID is application DBID
	 */
	public void setDBID(String strDBID) {
		this.strDBID = strDBID;
	}

	/**
	 * Application alias, always equal to DBID.
	 */
	public String getAlias() {
		return strDBID;
	}

	/**
	 * @return the strBackupDBID
	 */
	public String getBackupDBID() {
		return strBackupDBID;
	}

	/**
	 * @param strBackupDBID to set as backup DBID
	 */
	public void setBackupDBID(String strBackupDBID) {
		this.strBackupDBID = strBackupDBID;
	}

	/**
	 * @return the strName
	 */
	public String getName() {
		return strName;
	}

	/**
	 * @param strName is application name
	 */
	public void setName(String strName) {
		this.strName = strName;
	}

	/**
	 * @return if application is enabled, return true; otherwise return false
	 */
	public boolean getStateEnabled() {
		return bStateEnabled;
	}

	/**
	 * @param bStateEnabled is application enabled state
	 */
	public void setStateEnabled(boolean bStateEnabled) {
		this.bStateEnabled = bStateEnabled;
	}

	/**
	 * @return application type
	 */
	public CfgAppType getAppType() {
		return appType;
	}

	/**
	 * @param appType is application type
	 */
	public void setAppType(CfgAppType appType) {
		this.appType = appType;
	}

	/**
	 * @return time value when application was last used
	 */
	public long getLastUsedTime() {
		return lLastUsedTime;
	}

	/**
	 * @param lLastUsedTime is time value when application was last used
	 */
	public void setLastUsedTime(long lLastUsedTime) {
		this.lLastUsedTime = lLastUsedTime;
	}

	/**
	 * @return times which application was used
	 */
	public int getUseCounter() {
		return iUseCounter;
	}

	/**
	 * @param iUseCounter is times which application was used
	 */
	public void setUseCounter(int iUseCounter) {
		this.iUseCounter = iUseCounter;
	}

	/**
	 * @return Local Control Agent port
	 */
	public int getLCAPort() {
		return iLCAPort;
	}

	/**
	 * @param iLCAPort is Local Control Agent port
	 */
	public void setLCAPort(int iLCAPort) {
		this.iLCAPort = iLCAPort;
	}

	/**
	 * @return application status
	 */
	public ApplicationStatus getStatus() {
		return iStatus;
	}

	/**
	 * @param iStatus is application status
	 */
	public void setStatus(ApplicationStatus iStatus) {
		this.iStatus = iStatus;
	}

	/**
	 * @return iExecutionMode related to LCA status
	 */
	public ApplicationExecutionMode getExecutionMode() {
		return iExecutionMode;
	}

	/**
	 * @param iExecutionMode which is related to LCA status
	 */
	public void setExecutionMode(ApplicationExecutionMode iExecutionMode) {
		this.iExecutionMode = iExecutionMode;
	}

	/**
	 * @return string with application version
	 */
	public String getVersion() {
		return strVersion;
	}

	/**
	 * @param strVersion is string with application version
	 */
	public void setVersion(String strVersion) {
		this.strVersion = strVersion;
	}

	/**
	 * True only if the port named by the connection's ID exists and is marked secured. An empty or
	 * unknown ID gives false.
	 */
	public boolean IsConnectionToParentSecured() {
		boolean bReturn = false;
		if (connInfo != null) {
			// A null connection ID throws here, because Hashtable does not accept null keys.
			PortInfo pi = ((PortInfo) ports.get(connInfo.getID()));
			if (pi != null)
				bReturn = pi.getIsSecured();
		}
		return bReturn;
	}

	/**
	 * @return PortInfo object used to connect to the parent application
	 */
	public PortInfo getConnectionPortInfo() {
		// Uses the configured port named by the connection's ID. If that ID is not in the ports
		// table, the result is null rather than the default below.
		if (connInfo != null) {
			if ((connInfo.getID() != null)
					&& (!connInfo.getID().equalsIgnoreCase(""))) {
				// Connection has a port ID: use the configured port
				return (PortInfo) ports.get(connInfo.getID());
			}
		}
		// Connection has no port ID: return the main application port
		PortInfo piOut = new PortInfo();
		piOut.setPort(iPort);
		piOut.setID("default");
		piOut.setIsSecured(false);

		return piOut;
	}

	/**
	 * @return secured portinfo, if exists at least one secured port;<br/>
	 *         otherwise - return null
	 */
	public PortInfo getGetSecuredPort() {
		// Returns the first secured port in Hashtable order, which has no defined sequence, so
		// with several secured ports any one of them may be returned.
		if (ports != null) {
			Enumeration en = ports.elements();
			while (en.hasMoreElements()) {
				PortInfo tmpPortInfo = (PortInfo) en.nextElement();
				if (tmpPortInfo.getIsSecured())
					return tmpPortInfo;
			}
		}
		return null;
	}

	/**
	 * @return default unsecured port, if exists;<br/>
	 *         otherwise - return null
	 */
	public PortInfo getUnsecuredPort() {
		if (ports != null) {
			Enumeration en = ports.elements();
			while (en.hasMoreElements()) {
				PortInfo tmpPortInfo = (PortInfo) en.nextElement();
				// Needs both an unsecured port and the ID "default"; the ID is compared without
				// case. A port with a null ID throws here.
				if (!tmpPortInfo.getIsSecured()
						&& tmpPortInfo.getID().equalsIgnoreCase("default"))
					return tmpPortInfo;
			}
		}
		return null;
	}

	/**
	 * @return 'webapi' port, if exists;<br/>
	 *         otherwise - return null
	 */
	public PortInfo getWebAPIPort() {
		if (ports != null) {
			Enumeration en = ports.elements();
			while (en.hasMoreElements()) {
				PortInfo tmpPortInfo = (PortInfo) en.nextElement();
				// The ID "webapi" is compared without case; a port with a null ID throws.
				if (tmpPortInfo.getID().equalsIgnoreCase("webapi"))
					return tmpPortInfo;
			}
		}
		return null;
	}

	/**
	 * @return the connInfo
	 */
	public ConnectionInfo getConnInfo() {
		return connInfo;
	}

	/**
	 * @param connInfo
	 *            the connInfo to set
	 */
	public void setConnInfo(ConnectionInfo connInfo) {
		this.connInfo = connInfo;
	}

	/**
	 * @return true, if this object is retrieved from configuration as a primary
	 *         application; false, if it is added as a backup application
	 */
	public boolean getPrimaryFromConfiguration() {
		return bPrimaryFromConfiguration;
	}

	/**
	 * @param bPrimaryFromConfiguration
	 *            true, if this object is retrieved from configuration as a
	 *            primary application; false, if it is added as a backup
	 *            application
	 */
	public void setPrimaryFromConfiguration(boolean bPrimaryFromConfiguration) {
		this.bPrimaryFromConfiguration = bPrimaryFromConfiguration;
	}

	/**
	 * Builds the object straight from configuration. Options are read only when bReadOptions is
	 * set, connections only when bResolveConnections is set, and backups only when bAddBackups is
	 * also set.
	 */
	public ConfigServerApp(Document xmlDoc, ConfigServerCommunicator cfgserver,
			boolean bResolveConnections, boolean bReadOptions,
			boolean bAddBackups) {
		init(xmlDoc, cfgserver, bResolveConnections, bReadOptions, bAddBackups);
	}

	/**
	 * @param strSectionName
	 *            is section name
	 * @param strOptionName
	 *            is option name
	 * @param strDefaultValue
	 *            is default option value
	 * @return option value by section and option name; if can't find - return
	 *         default value
	 */
	public String getOption(String strSectionName, String strOptionName,
			String strDefaultValue) {
		String strReturnValue = strDefaultValue;
		// The result is the default if either the section or the option is missing. An empty
		// section counts as missing.
		if ((options != null) && (options.size() != 0)) {
			KeyValueCollection kvcSection = options
					.getList(strSectionName);
			if ((kvcSection != null) && (kvcSection.size() != 0)) {
				KeyValuePair kvpOption = kvcSection
						.getPair(strOptionName);
				if (kvpOption != null)
					strReturnValue = kvpOption.getStringValue();
			}
		}
		return strReturnValue;
	}

	/**
	 * Builds the connection details for the application with the given DBID from a list of
	 * CfgConnectionInfo nodes.
	 */
	protected ConnectionInfo GetConnectionInfo(
			ArrayList connectedAppsCfgInfo, ConfigHelper helper, String strDBID) {

		String strTmp = "";
		try {
			for (int i = 0; i < connectedAppsCfgInfo.size(); i++) {
				Node xpNav = (Node) connectedAppsCfgInfo.get(i);
				ConnectionInfo conInfo = new ConnectionInfo();

				strTmp = helper.getLinkedObjectId(xpNav,
						"psdk:appServerDBID");
				// Returns the first entry whose appServerDBID matches, compared without case.
				// Returns null if none matches.
				if ((strTmp != null) && (strTmp.compareToIgnoreCase(strDBID) == 0)) {
					strTmp = helper.getLinkedObjectId(xpNav,
							"psdk:connProtocol");
					if (strTmp == null)
						conInfo.setConnProtocol("");
					else
						conInfo.setConnProtocol(strTmp);

					// Id
					strTmp = helper.getLinkedObjectId(xpNav, "psdk:id");
					if (strTmp == null)
						conInfo.setID("");
					else
						conInfo.setID(strTmp);

					// The timeouts and mode must be present and numeric. Otherwise parseInt throws
					// and no ConnectionInfo is returned.
					conInfo.setTimoutLocal(Integer.parseInt(helper
							.getLinkedObjectId(xpNav, "psdk:timoutLocal")));
					conInfo.setTimoutRemote(Integer.parseInt(helper
							.getLinkedObjectId(xpNav, "psdk:timoutRemote")));
					conInfo.setMode((CfgTraceMode) CfgTraceMode.getValue(CfgTraceMode.class,
							Integer.parseInt(helper.getLinkedObjectId(
									xpNav, "psdk:mode"))));

					strTmp = helper.getLinkedObjectId(xpNav,
							"psdk:transportParams");
					if ((strTmp != null) && !strTmp.equals("")) {
						// parse parameters
						String[] aStrParams = strTmp.split("[=;]");
						for (int j = 0; j + 1 < aStrParams.length; j += 2) {
							String strName = aStrParams[j];
							String strValue = aStrParams[j + 1];
							if (strName.compareToIgnoreCase("port") == 0)
								conInfo.setClientSidePort(Integer
										.parseInt(strValue));
							else if (strName.compareToIgnoreCase("address") == 0)
								conInfo.setClientSideHost(strValue);
							else if (strName.compareToIgnoreCase("ip-version") == 0)
								conInfo.setIpVersion(strValue);
						}
					}
					return conInfo;
				}
			}
			return null;
		} catch (Exception e) {
			Logger.logMessage(Messages._generic_exception_message, "Can't get ConnectionInfo for app with DBID=\""
							+ strDBID + "\". Exception occured: "
							+ e.toString());
			return null;
		}
	}

	/**
	 * Reads one CfgPortInfo node. Returns null on a null argument or when any numeric field is
	 * missing or not a number. A missing transportParams becomes "".
	 */
	protected PortInfo GetPortInfo(Node node, ConfigHelper cfgHelper) {

		PortInfo pi = new PortInfo();

		try {
			if ((node == null) || (cfgHelper == null))
				return null;

			pi.setID(cfgHelper.getLinkedObjectId(node, "psdk:id"));
			pi.setPort(Integer.parseInt(cfgHelper.getLinkedObjectId(node,"psdk:port")));
			pi.setTransportParams(cfgHelper.getLinkedObjectId(node,"psdk:transportParams"));

			if (pi.getTransportParams() == null)
				pi.setTransportParams("");
			
			pi.setField1(Long.parseLong(cfgHelper.getLinkedObjectId(node, 
					"psdk:longField1")));
			pi.setField2(Long.parseLong(cfgHelper.getLinkedObjectId(node, 
					"psdk:longField2")));
			pi.setField3(Long.parseLong(cfgHelper.getLinkedObjectId(node, 
					"psdk:longField3")));
			pi.setField4(Long.parseLong(cfgHelper.getLinkedObjectId(node, 
					"psdk:longField4")));
			

			return pi;

		} catch (Exception e) {
			// strDBID here is this application's DBID, not a value from the port node.
			Logger
					.logMessage(Messages._generic_exception_message, "Can't get GetPortInfo for app with DBID=\""
							+ strDBID + "\". Exception occured: "
							+ e.toString());
			return null;
		}
	}

	/**
	 * Multi-line dump of the application, using CRLF line breaks.
	 */
	public String toString() {
		String strOut = "\r\n=================Application information========================\r\n";
		strOut += "AppName=" + strName + "(DBID=" + strDBID + "/"
				+ strBackupDBID + "), " + "AppType=" + appType.toString();
		strOut += "\r\n" + strHost + ":" + iPort + ", " + "LCA Port=" + iLCAPort;
		strOut += "\r\nVersion=" + strVersion;
		if (bStateEnabled)
			strOut += ", State=Enabled";
		else
			strOut += ", State=Disabled";
		strOut += ", Status=" + iStatus.toString();
		strOut += ", Mode=" + iExecutionMode.toString();

		if (ports.size() != 0) {
			strOut += "\r\nConfigured Ports: ";
			Enumeration en = ports.elements();
			while (en.hasMoreElements()) {
				PortInfo tmpPortInfo = (PortInfo) en.nextElement();
				strOut += "\r\n\t" + tmpPortInfo.getID() + ":"
						+ tmpPortInfo.getPort() + ", "
						+ "Transport parameters: "
						+ tmpPortInfo.getTransportParams();
			}
		}

		if (tenants.size() != 0) {
			strOut += "\r\nTenants: ";
			Enumeration en = tenants.getEnumeration();
			while (en.hasMoreElements()) {
				KeyValuePair kvp = (KeyValuePair) en.nextElement();
				String strTenantName = kvp.getStringKey();
				strOut += strTenantName + ", ";
			}
			// Removes the ", " left after the last tenant name.
			strOut = strOut.substring(0, strOut.length() - 2);
		}

		if (connections.size() != 0) {
			strOut += "\r\nConnected applications: ";
			Enumeration en = connections.elements();
			while (en.hasMoreElements()) {
				ConfigServerApp tmpApp = (ConfigServerApp) en.nextElement();
				strOut += "\r\n\t" + tmpApp.getName() + " ("
						+ tmpApp.getAppType().toString() + ", "
						+ tmpApp.getExecutionMode().toString() + ")";
			}
		}

		if (options.size() != 0) {
			strOut += "\r\nApplication options:";
			// Expects every top-level option value to be a KeyValueCollection, which is how init
			// stores sections.
			Enumeration en = options.getEnumeration();
			while (en.hasMoreElements()) {
				KeyValuePair kvpSection = (KeyValuePair) en.nextElement();
				KeyValueCollection kvSection = (KeyValueCollection) kvpSection
						.getValue();
				Enumeration en1 = kvSection.getEnumeration();
				while (en1.hasMoreElements()) {
					KeyValuePair kvp = (KeyValuePair) en1.nextElement();
					strOut += "\r\n\t[" + kvpSection.getStringKey() + ":"
							+ kvp.getStringKey() + "]=" + kvp.getStringValue();
				}
			}
		}
		strOut += "\r\n================================================================";
		return strOut;
	}

	/**
	 * Fills this object from a CfgApplication XML document. Any exception aborts the rest of the
	 * load and is only logged, so fields set before the failure keep their new values and later
	 * ones keep their defaults; the caller gets a partly filled object with no error.
	 */
	protected void init(Document document, ConfigServerCommunicator cfgserver,
			boolean bResolveConnections, boolean bReadOptions,
			boolean bAddBackups) {

		String strTmp = "";
		Document docTmp = null;
		ArrayList arTmp = null;

		try {
			// Initialize application properties
			ConfigHelper cfgHelper = new ConfigHelper();

			strDBID = cfgHelper.getLinkedObjectId(document, "/psdk:ConfData/psdk:CfgApplication/psdk:DBID");
			strName = cfgHelper.getLinkedObjectId(document,"/psdk:ConfData/psdk:CfgApplication/psdk:name");
			strVersion = cfgHelper.getLinkedObjectId(document,"/psdk:ConfData/psdk:CfgApplication/psdk:version");

			strBackupDBID = cfgHelper.getLinkedObjectId(document,"/psdk:ConfData/psdk:CfgApplication/psdk:CfgServerInfo/psdk:backupServerDBID");

			strTmp = cfgHelper.getLinkedObjectId(document,"/psdk:ConfData/psdk:CfgApplication/psdk:CfgServerInfo/psdk:hostDBID");
			if (strTmp != null) {
				docTmp = cfgserver.GetObjectXml(strTmp, CfgObjectType.CFGHost.asInteger());
				if (docTmp != null) {
					strHost = cfgHelper.getLinkedObjectId(docTmp,"/psdk:ConfData/psdk:CfgHost/psdk:name");
				}
			}

			appType = (CfgAppType) CfgAppType.getValue(CfgAppType.class,
					Integer.parseInt(cfgHelper.getLinkedObjectId(document,"/psdk:ConfData/psdk:CfgApplication/psdk:type")));

			// docTmp is the host document from above. The LCA port is read only when the host
			// lookup returned a document.
			if (docTmp != null) {
				iLCAPort = Integer.parseInt(cfgHelper.getLinkedObjectId(docTmp,"/psdk:ConfData/psdk:CfgHost/psdk:LCAPort"));
			}

			strTmp = cfgHelper.getLinkedObjectId(document,"/psdk:ConfData/psdk:CfgApplication/psdk:CfgServerInfo/psdk:port");
			if (strTmp != null)
				iPort = Integer.parseInt(strTmp);

			// Ports
			NodeList nlPortInfos = cfgHelper.getLinkedObjectXml(document,"/psdk:ConfData/psdk:CfgApplication/psdk:portInfos/psdk:CfgPortInfo");
			for (int i = 0; i < nlPortInfos.getLength(); i++) {
				Node n = nlPortInfos.item(i);
				if (n.hasChildNodes()) {
					// GetPortInfo returns null when a field is missing or fails to parse;
					// pi.getID() then throws and ends init.
					PortInfo pi = GetPortInfo(n, cfgHelper);
					ports.put(pi.getID(), pi);
				}
			}

			strTmp = cfgHelper.getLinkedObjectId(document,"/psdk:ConfData/psdk:CfgApplication/psdk:state");

			if (strTmp != null) {
				// State "2" means disabled; any other value, or no state element at all, counts as
				// enabled.
				bStateEnabled = !strTmp.equalsIgnoreCase("2");
			} else {
				bStateEnabled = true;
			}

			// Tenants
			arTmp = cfgHelper.getMultipleLinkedObjectIds(document,
					"/psdk:ConfData/psdk:CfgApplication/psdk:tenantDBIDs/psdk:DBID");

			if (arTmp != null) {
				for (int i = 0; i < arTmp.size(); i++) {
					strTmp = (String) arTmp.get(i);
					// Each tenant is fetched separately and stored as tenant name -> tenant DBID.
					docTmp = cfgserver.GetObjectXml(strTmp, CfgObjectType.CFGTenant.asInteger());
					String strTenantName = cfgHelper.getLinkedObjectId(docTmp,
							"/psdk:ConfData/psdk:CfgTenant/psdk:name");
					tenants.addString(strTenantName, strTmp);
				}
			}

			// Each list_pair is one section, keyed by its "key" attribute, and its child nodes are
			// the options with key/value attributes. Every child node must carry both attributes;
			// a text node between elements has no attributes and throws.
			if (bReadOptions) {
				// Options
				NodeList nl = cfgHelper.getLinkedObjectXml(document,
						"/psdk:ConfData/psdk:CfgApplication/psdk:options/psdk:list_pair");
				for (int i = 0; i < nl.getLength(); i++) {
					Node n = nl.item(i);
					// Get section name
					String strSectionName = n.getAttributes()
							.getNamedItem("key").getNodeValue();
					if (n.hasChildNodes()) {
						NodeList nlKV = n.getChildNodes();
						KeyValueCollection kvcOptions = new KeyValueCollection();
						for (int j = 0; j < nlKV.getLength(); j++) {
							Node nOption = nlKV.item(j);
							// Get option name
							String strOptionName = nOption.getAttributes()
									.getNamedItem("key").getNodeValue();
							String strOptionValue = nOption.getAttributes()
									.getNamedItem("value").getNodeValue();
							kvcOptions.addString(strOptionName, strOptionValue);
						}
						options.addList(strSectionName, kvcOptions);
					}
				}
			}

			// Initialize connections, if needed
			if (bResolveConnections) {

				// The descendant search ("//") also picks up connection entries nested below the
				// top level, so the list can hold more than the direct appServerDBIDs entries.
				ArrayList connectedAppsCfgInfo = cfgHelper
						.getMultipleLinkedNodes(document,
								"//psdk:CfgConnectionInfo");
				ArrayList connectedApps = cfgHelper.getMultipleLinkedObjectIds(
						document,
						"/psdk:ConfData/psdk:CfgApplication/psdk:appServerDBIDs/psdk:CfgConnectionInfo/psdk:appServerDBID[@value]");

				if (connectedApps != null) {

					for (int i = 0; i < connectedApps.size(); i++) {
						String strAppDBID = (String) connectedApps.get(i);
						Document connectedAppDoc = cfgserver
								.GetAppInfoByDBID(strAppDBID);

						// Initialize new ConfigServerApp object recursively
						if (((CfgAppType) CfgAppType.
								getValue(CfgAppType.class,
								Integer.parseInt(cfgHelper.getLinkedObjectId(connectedAppDoc,
										"/psdk:ConfData/psdk:CfgApplication/psdk:type")))) 
										== CfgAppType.CFGApplicationCluster) {

							ArrayList connectedClusterAppsCfgInfo = cfgHelper
									.getMultipleLinkedNodes(connectedAppDoc,
											"//psdk:CfgConnectionInfo");
							// A cluster is expanded only when its state is exactly "1". A null
							// state throws here and ends the whole init through the outer catch.
							if ((cfgHelper.getLinkedObjectId(connectedAppDoc,
									"/psdk:ConfData/psdk:CfgApplication/psdk:state"))
									.compareToIgnoreCase("1") == 0) {

								// Enabled is 1, Disabled is 2
								ConfigServerApp newApp = new ConfigServerApp(
										connectedAppDoc, cfgserver, true, false, false);
								// Looks up the connection entry in this document's connection
								// list, not in the cluster's.
								newApp.connInfo = GetConnectionInfo(connectedAppsCfgInfo, cfgHelper, strAppDBID);
								connections.put(newApp.getName(), newApp);

								// Enumerate apps of this cluster
								Enumeration en = newApp.getConnections().elements();
								while(en.hasMoreElements()) {

									ConfigServerApp connectedApp = (ConfigServerApp)en.nextElement();
									// Members are keyed by name, so a member whose name is already
									// present replaces the earlier entry.
									connections.put(connectedApp.getName(), connectedApp);
									// Backup DBID "0" means no backup. An empty string passes this
									// test and still triggers a lookup.
									if (bAddBackups
											&& (connectedApp.getBackupDBID() != null)
											&& !connectedApp.getBackupDBID().equalsIgnoreCase("0")) {

										Document xmlConnectedBackupAppDoc = cfgserver
												.GetAppInfoByDBID(connectedApp.getBackupDBID());
										
										ConfigServerApp newBackupApp = 
												new ConfigServerApp(xmlConnectedBackupAppDoc,cfgserver,false,false,false);

										// The backup was already added as a primary connection. It
										// stays primary and only learns its partner's DBID as its
										// backup DBID.
										if (connections.containsKey(newBackupApp.getName()))
										{
											// Application already exists in the list: mark it as
											// primary and set the backup DBID
											ConfigServerApp tmpApp = (ConfigServerApp)connections.get(newBackupApp.getName());
											tmpApp.setPrimaryFromConfiguration(true);
											tmpApp.setBackupDBID(connectedApp.getDBID());
										}
										else
										{
											// Backup which is not yet enumerated through connections
											newBackupApp.setPrimaryFromConfiguration(false);
											// For a cluster member, the connection entry for the
											// backup is looked up by the member's DBID in the
											// cluster's connection list.
											newBackupApp.setConnInfo(GetConnectionInfo(connectedClusterAppsCfgInfo, cfgHelper,connectedApp.getDBID()));
											// A backup entry records its primary's DBID in the
											// backup field, so the primary/backup link can be
											// followed from either side.
											newBackupApp.setBackupDBID(connectedApp.getDBID());
											
											try {
												connections.put(newBackupApp.getName(), newBackupApp);
											} 
											catch (Exception e) {
												Logger.logMessage(Messages._application_already_exists, newApp.getDBID(),newApp.getName());
											}
										}																			
									}
								}
							}
						} else {
							// Initialize connection but do not resolve its
							// connections
							ConfigServerApp newApp = new ConfigServerApp(
									connectedAppDoc, cfgserver, false, true,
									false);
							// Directly configured applications are always primary. An entry with
							// the same name that was added earlier as someone's backup is promoted
							// to primary instead of being replaced.
							newApp.setPrimaryFromConfiguration(true);
							newApp.connInfo = GetConnectionInfo(
									connectedAppsCfgInfo, cfgHelper, strAppDBID);

							if (connections.containsKey(newApp.getName()))
							{
								ConfigServerApp tmpApp = (ConfigServerApp)connections.get(newApp.getName());
								tmpApp.setPrimaryFromConfiguration(true);
							}
							else
								connections.put(newApp.getName(), newApp);
							
							// The non-null test covers only a null backup DBID. newApp's backup
							// DBID is still the default empty string if its own init failed before
							// reading it.
							if (bAddBackups && (newApp.getBackupDBID() != null)
									&& !newApp.getBackupDBID().equalsIgnoreCase("0")) {

								
								Document xmlConnectedBackupAppDoc = cfgserver
										.GetAppInfoByDBID(newApp.getBackupDBID());
	
								ConfigServerApp newBackupApp = 
										new ConfigServerApp(xmlConnectedBackupAppDoc,cfgserver,false,false,false);
	
	
								if (connections.containsKey(newBackupApp.getName()))
								{
									// Application already exists in the list: mark it as
									// primary and set the backup DBID
									ConfigServerApp tmpApp = (ConfigServerApp)connections.get(newBackupApp.getName());
									tmpApp.setPrimaryFromConfiguration(true);
									tmpApp.setBackupDBID(newApp.getDBID());
								}
								else
								{
									// Backup which is not yet enumerated through connections
									newBackupApp.setPrimaryFromConfiguration(false);
									// The backup's connection entry is looked up by the primary's
									// DBID, since the configuration lists the connection under the
									// primary.
									newBackupApp.setConnInfo(GetConnectionInfo(connectedAppsCfgInfo, cfgHelper,newApp.getDBID()));
									newBackupApp.setBackupDBID(newApp.getDBID());
									
									try {
										connections.put(newBackupApp.getName(), newBackupApp);
									} 
									catch (Exception e) {
										Logger.logMessage(Messages._application_already_exists, newApp.getDBID(),newApp.getName());
									}
								}																	
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.logMessage(Messages._generic_exception_message, "Can't initialize ConfigServerApp object with name \"" 
							+ strName + "\". Exception occured: " + e.toString());
		}
	}
}
