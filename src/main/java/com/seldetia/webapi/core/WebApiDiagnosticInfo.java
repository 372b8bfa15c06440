/*
 * Names the keys of a diagnostic map for the web API, covering servlet status, version parts,
 * request statistics, the config server connection and per-service load-balancing data. It extends
 * the raw Map, so an implementation is itself the map these constants index.
 */
package com.seldetia.webapi.core;

import java.util.Map;

public interface WebApiDiagnosticInfo extends Map {
	//General WebAPI information
    public static final String  SERVLET_NAME = "SERVLET_NAME";
    public static final String  SERVLET_STATUS_CODE = "SERVLET_STATUS_CODE";
    public static final String  SERVLET_STATUS_STRING = "SERVLET_STATUS_STRING";
    public static final String  SERVLET_COPYRIGHT = "SERVLET_COPYRIGHT";
    
    /**
     * The version is split into major, middle, minor and build parts, plus a free-text note.
     */
    public static final String  VERSION_MAJOR = "VERSION_MAJOR";
    public static final String  VERSION_MIDDLE = "VERSION_MIDDLE";
    public static final String  VERSION_MINOR = "VERSION_MINOR";
    public static final String  VERSION_BUILD = "VERSION_BUILD";
    public static final String  VERSION_NOTE = "VERSION_NOTE";
    
    /**
     * Start time, last request time and request count describe the servlet's activity.
     */
    public static final String  SERVLET_START_TIME = "SERVLET_START_TIME";
    public static final String  SERVLET_LAST_REQUEST_TIME = "SERVLET_LAST_REQUEST_TIME";
    public static final String  SERVLET_REQUEST_COUNT = "SERVLET_REQUEST_COUNT";
    public static final String  SERVLET_CONFIG_INFO = "SERVLET_CONFIG_INFO";
    public static final String  CONFIG_SERVER_HOST = "CONFIG_SERVER_HOST";
    public static final String  CONFIG_SERVER_PORT = "CONFIG_SERVER_PORT";
    public static final String  CONFIG_SERVER_APP_NAME = "CONFIG_SERVER_APP_NAME";
    
    //Information about applications (LB_services)
    public static final String  LB_SERVICES = "SERVICES";
    /**
     * Service keys drop the LB_ prefix in their string values, just as LB_SERVICES maps to
     * "SERVICES".
     */
    public static final String  LB_SERVICE_TENANTS = "SERVICE_TENANTS";
    public static final String  LB_SERVICE_APP_NAME = "SERVICE_APP_NAME";
    public static final String  LB_SERVICE_APP_TYPE = "SERVICE_APP_TYPE";
    public static final String  LB_SERVICE_PORT = "SERVICE_PORT";
    public static final String  LB_SERVICE_HOST = "SERVICE_HOST";
    public static final String  LB_SERVICE_ALIAS = "SERVICE_ALIAS";
    public static final String  LB_SERVICE_ACTIVE_STATE = "SERVICE_ACTIVE_STATE";
    public static final String  LB_SERVICE_ENABLED_STATE = "SERVICE_ENABLED_STATE";
    public static final String  LB_SERVICE_USE_COUNTER = "SERVICE_USE_COUNTER";
    public static final String  LB_SERVICE_LAST_INQ_TIME = "SERVICE_LAST_INQ_TIME";
    public static final String  LB_SERVICE_VERSION = "SERVICE_VERSION";   
}
