package com.seldetia.webapi.core;

import com.seldetia.platform.commons.collections.KeyValueCollection;
import com.seldetia.platform.commons.collections.KeyValuePair;
import com.seldetia.platform.configuration.protocol.types.CfgAppType;
import com.seldetia.platform.management.protocol.ApplicationExecutionMode;
import com.seldetia.platform.management.protocol.ApplicationStatus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Entry keys are the constants reached through WebApiDiagnosticInfo. Values are strings or
 * Integers, and under LB_SERVICES either a nested table or an error text.
 */
public class DiagnosticsInfo extends Hashtable implements WebApiDiagnosticInfo {

	protected static final String prodCopyright="Copyright (c) 2001-2013 Sample Software Corp. All rights reserved.";
	protected static final String versionMajor="8";
	protected static final String versionMiddle="1";
	protected static final String versionMinor="200";
	protected static final String versionBuild="05";
	/**
	 * Captured once when the class is loaded and shared by every instance, so SERVLET_START_TIME
	 * shows class-load time, not construction time.
	 */
	protected static long		  startTM= System.currentTimeMillis();

	/**
	 * Joins the four parts with dots in major, middle, minor, build order.
	 */
	public static String getVersionString()
	{
		return versionMajor + "." + versionMiddle + "." + versionMinor + "." + versionBuild;
	}

	public DiagnosticsInfo()
	{
		// An initial capacity of 20 covers the fifteen entries put below plus the later
		// LB_SERVICES entry.
		super(20);
		// Both formatters are created and switched to UTC before any date entry below is
		// formatted.
		dateFormat_DiagInfo	= new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		dateFormat_DiagInfo.setTimeZone(tzUTC);
		dateFormat_SvcInfo	= new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		dateFormat_SvcInfo.setTimeZone(tzUTC);
		put(SERVLET_NAME,			"LoadBalancing");
		put(VERSION_NOTE,			"");
		put(SERVLET_COPYRIGHT,	prodCopyright);
		put(VERSION_MAJOR,		versionMajor);
		put(VERSION_MIDDLE,		versionMiddle);
		put(VERSION_MINOR,		versionMinor);
		put(VERSION_BUILD,		versionBuild);
		// Only the first two configured hosts are shown. Hosts {a, b, c} give "a, b" and a single
		// host gives "a". Ports follow the same rule.
		String sWrk= LoadBalancer.getConfigServHosts()[0] +
			((1 < LoadBalancer.getConfigServHosts().length)	? ", " + LoadBalancer.getConfigServHosts()[1] : "");
		put(CONFIG_SERVER_HOST, sWrk);
		sWrk= LoadBalancer.getConfigServPorts()[0] +
			((1 < LoadBalancer.getConfigServPorts().length)	? ", " + LoadBalancer.getConfigServPorts()[1] : "");
		put(CONFIG_SERVER_PORT, sWrk);
		put(CONFIG_SERVER_APP_NAME, LoadBalancer.getApplicationName());
		put(SERVLET_START_TIME,	dateFormat_DiagInfo.format(new Date(startTM)));
		put(SERVLET_STATUS_STRING,LoadBalancer.getStatusString());
		put(SERVLET_STATUS_CODE,	new Integer(1));
		// A last-request time of -1 is shown as a single space instead of a date.
		put(SERVLET_LAST_REQUEST_TIME,	-1==LoadBalancer.getLastRequestTime() ? " " :
			dateFormat_DiagInfo.format(new Date(LoadBalancer.getLastRequestTime())));
		put(SERVLET_REQUEST_COUNT,new Integer(LoadBalancer.getRequestsCount()));
	}

	/**
	 * Re-keys each application as zero-padded type number, underscore, alias. Two applications
	 * with the same type and alias share a key, so the one enumerated later replaces the earlier.
	 */
	private Hashtable getSortedApps(Hashtable h)
	{
		Hashtable hOut=new Hashtable();
		Enumeration SrvElm = h.elements();
		while (SrvElm.hasMoreElements())
		{
			ConfigServerApp cfgApp = (ConfigServerApp) SrvElm.nextElement();
			hOut.put(getNumberName(cfgApp.getAppType().asInteger())+"_"+cfgApp.getAlias(), cfgApp);
		}
		return hOut;
	}
	/**
	 * Pads to at least three digits: 7 gives "007" and 12 gives "012". This makes string order
	 * match numeric order for types up to 999.
	 */
	private String getNumberName(Integer i)
	{
		String strOut="";
		DecimalFormat myFormatter = new DecimalFormat("000");
		strOut=myFormatter.format(i);
		  return strOut;
	}
	/**
	 * Sorting the string keys orders records by type, then alias. For example, "009_b" comes
	 * before "012_a", which would not hold without padding since "12" sorts before "9".
	 */
	protected void addSvcTableInfo() throws LoadBalancerException
	{
		Hashtable svcList= new Hashtable();
		Hashtable htStatInfo=LoadBalancer.getStatInfoHashTable();
		//clone the connections and sort it
		Hashtable hClone= getSortedApps((Hashtable) LoadBalancer.getOwnApp().getConnections().clone());
		// The own application joins the list under the same key scheme as its connections.
		hClone.put( getNumberName( LoadBalancer.getOwnApp().getAppType().asInteger())+"_"+LoadBalancer.getOwnApp().getAlias(), LoadBalancer.getOwnApp());
		Vector v = new Vector(hClone.keySet());
		Collections.sort(v);
		Iterator it=v.iterator();
		while (it.hasNext())
		{
			ConfigServerApp cfgApp= (ConfigServerApp) hClone.get(it.next());
			if (cfgApp.getAppType() == CfgAppType.CFGApplicationCluster) continue;

			@SuppressWarnings("rawtypes")
			Hashtable svcRec= new Hashtable(6);
			String srvcSCSstate="";
			// The own application, matched by DBID ignoring case, is always "active:P". Others get
			// the ":P" suffix only in Primary mode, and "active" only when their status is
			// Running.
			if (cfgApp.getDBID().compareToIgnoreCase(LoadBalancer.getOwnApp().getDBID()) == 0)
				srvcSCSstate= "active:P";
			else if (cfgApp.getExecutionMode() == ApplicationExecutionMode.Primary)
					srvcSCSstate= ((cfgApp.getStatus() == ApplicationStatus.Running) ? "active:P" : "not_active:P");
			else
				srvcSCSstate= ((cfgApp.getStatus() == ApplicationStatus.Running) ? "active" : "not_active");
			svcRec.put(LB_SERVICE_ACTIVE_STATE, srvcSCSstate);
			String srvcCSstate=cfgApp.getStateEnabled()  ? "enabled"   : "disabled";
			svcRec.put(LB_SERVICE_ENABLED_STATE, srvcCSstate);
			svcRec.put(LB_SERVICE_ALIAS, cfgApp.getAlias());
			svcRec.put(LB_SERVICE_APP_NAME, cfgApp.getName());
			svcRec.put(LB_SERVICE_HOST, cfgApp.getHost());
			String strTmp=null;
			String ports="";
			// Port text starts as "tls:" plus the secured port, or as the plain port. It may then
			// gain suffixes, e.g. "tls:7001, webapi=8080, ucsapi=9000".
			if (cfgApp.IsConnectionToParentSecured())
				ports="tls:"+String.valueOf(cfgApp.getGetSecuredPort().getPort());
			else
				ports=String.valueOf(cfgApp.getPort());
			// For chat servers with a WebAPI port object, that port is used. Otherwise the
			// settings/webapi-port option is used, and an empty value adds no suffix.
			if (cfgApp.getAppType() == CfgAppType.CFGChatServer && cfgApp.getWebAPIPort()!=null)
			{
				strTmp=""+cfgApp.getWebAPIPort().getPort();
			}
			if (strTmp==null)
			{
				strTmp=LoadBalancer.getOptionFromList(cfgApp.getOptions(), "settings", "webapi-port", "");
			}
			if (strTmp!=null && strTmp.compareTo("")!=0)
				ports = ports + ", webapi=" + strTmp;
			strTmp=LoadBalancer.getOptionFromList(cfgApp.getOptions(), "ports", "ucsapi", "");
			if (strTmp!=null && strTmp.compareTo("")!=0)
				ports = ports + ", ucsapi=" + strTmp;
			svcRec.put(LB_SERVICE_PORT, ports);
			svcRec.put(LB_SERVICE_APP_TYPE, cfgApp.getAppType().toString());
			// Statistics stored under this DBID take precedence over the counters on the
			// application itself. A last-used time of 0 shows as a single space.
			ConfigServerApp cfgAppStatInfo= (ConfigServerApp) htStatInfo.get(cfgApp.getDBID());
			if (cfgAppStatInfo != null)
			{
				svcRec.put(LB_SERVICE_USE_COUNTER, String.valueOf(cfgAppStatInfo.getUseCounter()));
				String dateString= cfgAppStatInfo.getLastUsedTime() == 0 ? " " :
					dateFormat_SvcInfo.format(new Date(cfgAppStatInfo.getLastUsedTime()));
				svcRec.put(LB_SERVICE_LAST_INQ_TIME, dateString);
			}
			else
			{
				svcRec.put(LB_SERVICE_USE_COUNTER, String.valueOf(cfgApp.getUseCounter()));
				String dateString= cfgApp.getLastUsedTime() == 0 ? " " :
					dateFormat_SvcInfo.format(new Date(cfgApp.getLastUsedTime()));
				svcRec.put(LB_SERVICE_LAST_INQ_TIME, dateString);
			}
			String tenantsString="";
			@SuppressWarnings( { "unchecked", "rawtypes" })
			KeyValueCollection kvcTenants= cfgApp.getTenants();
			@SuppressWarnings("unchecked")
			Enumeration<KeyValuePair> en1 = kvcTenants.getEnumeration();
			while (en1.hasMoreElements())
			{
			  KeyValuePair kvpTenant = en1.nextElement();
			  tenantsString+=kvpTenant.getStringKey() + ", ";
			}
			// Cuts the trailing ", ": tenants a and b give "a, b", and no tenants give "--".
			if (tenantsString.compareTo("")!=0) tenantsString=tenantsString.substring(0, tenantsString.length()-2);
			else tenantsString="--";
			svcRec.put(LB_SERVICE_TENANTS, tenantsString);
			svcRec.put(LB_SERVICE_VERSION, cfgApp.getVersion());
			// Uses the same key as the sort, so records are keyed like "009_alias".
			svcList.put(getNumberName(cfgApp.getAppType().asInteger())+"_"+cfgApp.getAlias(), svcRec);
		}
		put(LB_SERVICES, svcList);
	}

	/**
	 * Replaces the services table with a text under the same key. Readers of LB_SERVICES must
	 * therefore accept either a table or a string.
	 */
	protected void addErrorRecord(String errRec)
	{
		put(LB_SERVICES, errRec);
	}
	protected static final TimeZone tzUTC= TimeZone.getTimeZone("UTC");
	protected SimpleDateFormat 		dateFormat_DiagInfo= null;
	protected SimpleDateFormat 		dateFormat_SvcInfo= null;
}
