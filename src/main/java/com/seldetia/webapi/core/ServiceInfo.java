package com.seldetia.webapi.core;

/**
 * A plain holder for a service's endpoint and state. A value of -1 for a port means it is not set,
 * and "" means an empty string field.
 */
public class ServiceInfo {
	private String strAlias = "";
	private String strHost = "";
	private int iPort = -1;
	private int iSecuredPort = -1;
	private String strBackupDBID = "";
	private int iWebApiPort = -1;
	private int iUcsApiPort = -1;
	
	//table properties
	private boolean bIsPortSecured = false;
	/**
	 * These are flags only; nothing in this class keeps them consistent with the ports.
	 */
	private boolean bIsWebApiPortSecured = false;
	private boolean bIsPrimaryActive = false;
	/**
	 * This tells whether the primary endpoint has already been added to the connection set, so it
	 * is not added twice.
	 */
	private boolean bPrimaryAddedInConnections = false;
	
	private boolean bIsBackupActive = false;
	/**
	 * This is the backup counterpart of bPrimaryAddedInConnections.
	 */
	private boolean bBackupAddedInConnections = false;
	
	/*
	 * Constructor.
	 */
	public ServiceInfo(){
		
	}

	/**
	 * @return the strAlias
	 */
	public String getAlias() {
		return strAlias;
	}

	/**
	 * @param strAlias the strAlias to set
	 */
	public void setAlias(String strAlias) {
		this.strAlias = strAlias;
	}

	/**
	 * @return the strHost
	 */
	public String getHost() {
		return strHost;
	}

	/**
	 * @param strHost the strHost to set
	 */
	public void setHost(String strHost) {
		this.strHost = strHost;
	}

	/**
	 * @return the iPort
	 */
	public int getPort() {
		return iPort;
	}

	/**
	 * @param iPort the iPort to set
	 */
	public void setPort(int iPort) {
		this.iPort = iPort;
	}

	/**
	 * @return the iSecuredPort
	 */
	public int getSecuredPort() {
		return iSecuredPort;
	}

	/**
	 * @param iSecuredPort the iSecuredPort to set
	 */
	public void setSecuredPort(int iSecuredPort) {
		this.iSecuredPort = iSecuredPort;
	}

	/**
	 * @return the strBackupDBID
	 */
	public String getBackupDBID() {
		return strBackupDBID;
	}

	/**
	 * @param strBackupDBID the strBackupDBID to set
	 */
	public void setBackupDBID(String strBackupDBID) {
		this.strBackupDBID = strBackupDBID;
	}

	/**
	 * @return the iWebApiPort
	 */
	public int getWebApiPort() {
		return iWebApiPort;
	}

	/**
	 * @param iWebApiPort the iWebApiPort to set
	 */
	public void setWebApiPort(int iWebApiPort) {
		this.iWebApiPort = iWebApiPort;
	}

	/**
	 * @return the iUcsApiPort
	 */
	public int getUcsApiPort() {
		return iUcsApiPort;
	}

	/**
	 * @param iUcsApiPort the iUcsApiPort to set
	 */
	public void setUcsApiPort(int iUcsApiPort) {
		this.iUcsApiPort = iUcsApiPort;
	}

	/**
	 * @return the bIsPortSecured
	 */
	public boolean getIsPortSecured() {
		return bIsPortSecured;
	}

	/**
	 * @param bIsPortSecured the bIsPortSecured to set
	 */
	public void setIsPortSecured(boolean bIsPortSecured) {
		this.bIsPortSecured = bIsPortSecured;
	}

	/**
	 * @return the bIsWebApiPortSecured
	 */
	public boolean getIsWebApiPortSecured() {
		return bIsWebApiPortSecured;
	}

	/**
	 * @param bIsWebApiPortSecured the bIsWebApiPortSecured to set
	 */
	public void setIsWebApiPortSecured(boolean bIsWebApiPortSecured) {
		this.bIsWebApiPortSecured = bIsWebApiPortSecured;
	}

	/**
	 * @return the bIsPrimaryActive
	 */
	public boolean getIsPrimaryActive() {
		return bIsPrimaryActive;
	}

	/**
	 * @param bIsPrimaryActive the bIsPrimaryActive to set
	 */
	public void setIsPrimaryActive(boolean bIsPrimaryActive) {
		this.bIsPrimaryActive = bIsPrimaryActive;
	}

	/**
	 * @return the bPrimaryAddedInConnections
	 */
	public boolean getPrimaryAddedInConnections() {
		return bPrimaryAddedInConnections;
	}

	/**
	 * @param bPrimaryAddedInConnections the bPrimaryAddedInConnections to set
	 */
	public void setPrimaryAddedInConnections(boolean bPrimaryAddedInConnections) {
		this.bPrimaryAddedInConnections = bPrimaryAddedInConnections;
	}

	/**
	 * @return the bIsBackupActive
	 */
	public boolean getIsBackupActive() {
		return bIsBackupActive;
	}

	/**
	 * @param bIsBackupActive the bIsBackupActive to set
	 */
	public void setIsBackupActive(boolean bIsBackupActive) {
		this.bIsBackupActive = bIsBackupActive;
	}

	/**
	 * @return the bBackupAddedInConnections
	 */
	public boolean getBackupAddedInConnections() {
		return bBackupAddedInConnections;
	}

	/**
	 * @param bBackupAddedInConnections the bBackupAddedInConnections to set
	 */
	public void setBackupAddedInConnections(boolean bBackupAddedInConnections) {
		this.bBackupAddedInConnections = bBackupAddedInConnections;
	}
	
	
	
}
