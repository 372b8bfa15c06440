/*
 * Starts the load balancer when the servlet starts. init gathers configuration-server hosts and
 * ports, the application name and an optional transport host and port, then checks them. It hands
 * them to a daemon thread that builds the LoadBalancer. Each setting comes from an external
 * properties file if one is configured, else from an environment variable, else from the servlet
 * init parameter of the same name. init returns as soon as the thread starts, so the static
 * loadbalancer field is null until construction finishes.
 */
package com.seldetia.webapi.core;

import com.seldetia.platform.commons.connection.impl.netty.NettyConnectionFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

@SuppressWarnings("serial")
public class LoadBalancerServlet extends HttpServlet {

	/**
	 * Shared by all servlet instances; set by the initializer thread once construction succeeds.
	 */
	protected static LoadBalancer loadbalancer=null;

   public void init() throws ServletException {
  	  try
  	  {
		  // These system properties are process-wide, so they apply to everything else running in
		  // the same JVM.
		  System.setProperty("com.seldetia.platform.license", "com.seldetia.platform.commons.protocol.runtime.license.LicenseRestrictionCollection");
	      System.setProperty("com.seldetia.platform.commons.connection.factory.class", NettyConnectionFactory.class.getName());
		  ServletConfig servletConfig = getServletConfig();
		  String hostConfigServ="";
		  String portConfigServ="";
		  String appl="";
		  String strExternalPropertiesFile="";
		  String strClientSideHost = "";
		  int iClientSidePort = 0;
		  String strClientSidePort = "";

		  // The properties file wins for any key it supplies. A missing key yields null, and a
		  // read error is only printed; in both cases the other sources are tried below.
		  strExternalPropertiesFile=servletConfig.getInitParameter("external_properties_file");
		  if(null!=strExternalPropertiesFile && 0!=strExternalPropertiesFile.trim().length())
		  {
			  try
			  {
				  Properties prop=new Properties();
				  FileInputStream fis=new FileInputStream(strExternalPropertiesFile);
				  prop.load(fis);
				  hostConfigServ=prop.getProperty("host_config_serv");
				  portConfigServ=prop.getProperty("port_config_serv");
				  appl=prop.getProperty("app_config_serv");
				  strClientSideHost = prop.getProperty("transport_address");
				  strClientSidePort = prop.getProperty("transport_port");
				  fis.close();
			  }
			  catch(IOException e)
			  {
				  e.printStackTrace();
			  }
		  }

  		  // Fallback order for each setting is environment variable, then servlet init parameter.
  		  // A blank environment value counts as missing.
  		  if(null==hostConfigServ || 0==hostConfigServ.length())
  		  {
  			  hostConfigServ=System.getenv("host_config_serv");
  			  if(hostConfigServ==null || hostConfigServ.trim().length()==0)
  				  hostConfigServ=servletConfig.getInitParameter("host_config_serv");
  		  }
  		  if(null==portConfigServ || 0==portConfigServ.length())
  		  {
  			  portConfigServ=System.getenv("port_config_serv");
  			  if(portConfigServ==null || portConfigServ.trim().length()==0)
  				  portConfigServ=servletConfig.getInitParameter("port_config_serv");
  		  }
  		  if (null==appl || 0==appl.length())
  		  {
  			  appl=System.getenv("app_config_serv");
  			  if(appl==null || appl.trim().length()==0)
  				  appl=servletConfig.getInitParameter("app_config_serv");
  		  }
  		  if(null==strClientSideHost || 0==strClientSideHost.length())
  		  {
  			  strClientSideHost = System.getenv("transport_address");
  			  if(strClientSideHost==null || strClientSideHost.trim().length()==0)
  				  strClientSideHost = servletConfig.getInitParameter("transport_address");
  		  }
  		  if(null==strClientSidePort || 0==strClientSidePort.length())
  		  {
  			  strClientSidePort = System.getenv("transport_port");
  			  if(strClientSidePort==null || strClientSidePort.trim().length()==0)
  				  strClientSidePort= servletConfig.getInitParameter("transport_port");
  		  }
  		  // Only the configuration-server host, port and application name are required; the
  		  // transport address and port may stay empty.
  		  if(null==hostConfigServ || 0==hostConfigServ.length() || null==portConfigServ || 0==portConfigServ.length() || null==appl || 0==appl.length() )
  		  { throw new Exception("Incorrect servlet init parameters: "+hostConfigServ+":"+portConfigServ+", application="+appl);}
  		  // Hosts and ports are split on semicolons, commas or spaces and paired by position.
  		  // Extra entries on the longer list are dropped, e.g. "h1;h2" with "2020" gives only
  		  // h1:2020.
  		  StringTokenizer strTokenizerH=new StringTokenizer(hostConfigServ, ";, ");
  		  StringTokenizer strTokenizerP=new StringTokenizer(portConfigServ, ";, ");
  		  int csCntr= Math.min(strTokenizerH.countTokens(), strTokenizerP.countTokens());
  		  if( 0==csCntr )
  		  { throw new Exception("incorrect servlet init parameters: "+hostConfigServ+" "+portConfigServ);           }
  		  String[] cfgHosts= new String[csCntr];
  		  int[]    cfgPorts= new int[csCntr];
  		  for (int i=0 ; i<csCntr; i++)	cfgHosts[i]=strTokenizerH.nextToken();
  		  // A non-numeric port token aborts init with the same message as an empty list.
  		  for (int i=0 ; i<csCntr; i++)
  		  {
  			  try {
  				  cfgPorts[i]=Integer.parseInt(strTokenizerP.nextToken());
  			  }
  			  catch(Exception ex)
  			  {throw new Exception("incorrect servlet init parameters: "+hostConfigServ+" "+portConfigServ);}
  		  }

		  // An unparsable transport port is only printed and leaves the port at 0, as when none is
		  // given.
		  if(strClientSidePort != null && !strClientSidePort.equalsIgnoreCase(""))
		  {
			  try 
			  {
				  iClientSidePort = Integer.parseInt(strClientSidePort);
			  } 
			  catch (Exception e) 
			  {
				  e.printStackTrace();
			  }
		  }

  		  LoadBalancerInitializer LBInitializer= new LoadBalancerInitializer(this, cfgHosts, cfgPorts, appl, strClientSideHost, iClientSidePort);
  		  LBInitializer.start();
  	  }
  	  catch(Exception ex){			throw new ServletException("SvcDispatcherServlet.init: "+ex.getMessage()); }
    }

	class LoadBalancerInitializer extends Thread
	{
		LoadBalancerServlet	lbServlet=null;
		String[]			cfgHosts=null;
		int[]               cfgPorts=null;
		String              appName=null;
		String				strClientSideHost = null;
		int iClientSidePort = 0;

		public LoadBalancerInitializer(LoadBalancerServlet lbServlet,String[] cfgHosts, int[] cfgPorts, String appName, String strClientSideHost, int iClientSidePort)
		{
			setName("LoadBalancerInitializer");
			// As a daemon, this thread never keeps the JVM alive by itself.
			setDaemon(true);
			this.lbServlet=lbServlet;
			this.cfgHosts=cfgHosts;
			this.cfgPorts=cfgPorts;
			this.appName=appName;
			this.strClientSideHost = strClientSideHost;
			this.iClientSidePort = iClientSidePort;
		}
		public void run()
		{
			try
			{
			    // A construction failure is only printed, leaving loadbalancer unset.
			    loadbalancer=new LoadBalancer(cfgHosts, cfgPorts, appName, strClientSideHost, iClientSidePort);
			}
			catch(Exception ex){	ex.printStackTrace(); }
			// The thread then sleeps in 30-second steps, ignoring interruptions, and the loop
			// never exits.
			while (true)
			{
					try {Thread.sleep(30000); } catch(Exception ex){}
			}
		}
	}
}
