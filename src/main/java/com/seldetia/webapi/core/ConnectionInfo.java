/*
 * Mutable holder of connection settings. ConfigServerCommunicator reads the transport host and
 * port in Connect, and the protocol name, timeouts and trace mode in ConfigureADDP.
 */
package com.seldetia.webapi.core;

import com.seldetia.platform.configuration.protocol.types.CfgTraceMode;

public class ConnectionInfo
{
	/**
	 * Compared case-insensitively with "ADDP". The empty default never matches, so ADDP stays off.
	 */
	private String strConnProtocol = "";
	/**
	 * -1 makes ConfigureADDP omit a timeout. The default of 0 is not -1, so "0" is sent for both
	 * timeouts unless they are set.
	 */
	private int iTimoutLocal = 0;
	private int iTimoutRemote = 0;
	/**
	 * Its toString becomes the addp-trace value, so it must not be null.
	 */
	private CfgTraceMode mode = CfgTraceMode.CFGTMBoth;
	private String strID = "";
	private String strAppServerDBID = "";
	/**
	 * An empty or null host leaves the transport address unset.
	 */
	private String strClientSideHost = "";
	/**
	 * 0 leaves the transport port unset.
	 */
	private int iClientSidePort = 0;
	private String strIpVersion = ""; 
	
	public String getIpVersion() {
		return strIpVersion;
	}

	public void setIpVersion(String strIpVersion) {
		this.strIpVersion = strIpVersion;
	}

	public String getClientSideHost() {
		return strClientSideHost;
	}

	public void setClientSideHost(String strClientSideHost) {
		this.strClientSideHost = strClientSideHost;
	}

	public int getClientSidePort() {
		return iClientSidePort;
	}

	public void setClientSidePort(int iClientSidePort) {
		this.iClientSidePort = iClientSidePort;
	}

	public String getConnProtocol() {
		return strConnProtocol;
	}

	public void setConnProtocol(String strConnProtocol) {
		this.strConnProtocol = strConnProtocol;
	}

	public int getTimoutLocal() {
		return iTimoutLocal;
	}

	public void setTimoutLocal(int iTimoutLocal) {
		this.iTimoutLocal = iTimoutLocal;
	}

	public int getTimoutRemote() {
		return iTimoutRemote;
	}

	public void setTimoutRemote(int iTimoutRemote) {
		this.iTimoutRemote = iTimoutRemote;
	}

	public CfgTraceMode getMode() {
		return mode;
	}

	public void setMode(CfgTraceMode mode) {
		this.mode = mode;
	}

	public String getID() {
		return strID;
	}

	public void setID(String strID) {
		this.strID = strID;
	}

	public String getAppServerDBID() {
		return strAppServerDBID;
	}

	public void setAppServerDBID(String strAppServerDBID) {
		this.strAppServerDBID = strAppServerDBID;
	}
}
