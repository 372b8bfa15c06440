/*
 * Tied to the servlet context lifecycle: it does nothing on startup, and on shutdown it logs and
 * stops LoadBalancer processing.
 */
package com.seldetia.webapi.core;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ServletEventsListener implements ServletContextListener {
	
    public void contextInitialized(ServletContextEvent event) {
    	//nothing to do on startup
    }
    
    
    public void contextDestroyed(ServletContextEvent event) {    	
    	//stop load balancer processing
    	Logger.logMessage(Messages._generic_standard_message, "Command From WebServer: Stopping LoadBalancer.");
    	LoadBalancer.StopProcessing();
    }    
}
