package com.seldetia.webapi.core;

import java.util.Map;

/**
 * The SelfTestInfo interface defines a set of self-test info names.
 * 
 */
public interface WebApiSelfTestInfo extends Map {
	/**
	 * The name of the self-test servlet
	 */
	public static final String SERVLET_SELFTEST = "SERVLET_SELFTEST";

	/**
	 * The title of the self-test operation
	 */
	public static final String SELFTEST_TITLE = "SELFTEST_TITLE";

	/**
	 * The table of steps for the self-test operation
	 */
	public static final String SELFTEST_STEPS_TABLE = "SELFTEST_STEPS_TABLE";

	/**
	 * Struct for a step of the self-test operation
	 */
	public static final String SELFTEST_STEP = "SELFTEST_STEP";

	/**
	 * The ID of the self-test operation steps
	 */
	public static final String SELFTEST_STEP_NUMBER = "SELFTEST_STEP_NUMBER";

	/**
	 * The description of the self-test operation step
	 */
	public static final String SELFTEST_STEP_DESCRIPTION = "SELFTEST_STEP_DESCRIPTION";

	/**
	 * The result of the self-test operation step
	 */
	public static final String SELFTEST_STEP_RESULT = "SELFTEST_STEP_RESULT";

	/**
	 * The details of the self-test operation result
	 */
	public static final String SELFTEST_RESULT_DESCRIPTION = "SELFTEST_RESULT_DESCRIPTION";

	/**
	 * The host of the Web API Server
	 */
	public static final String SELFTEST_AVAILABLE_HOST = "SELFTEST_AVAILABLE_HOST";

	/**
	 * The port of the Web API Server
	 */
	public static final String SELFTEST_AVAILABLE_PORT = "SELFTEST_AVAILABLE_PORT";

	/**
	 * The host of the Configuration Server
	 */
	public static final String SELFTEST_CONFIG_SERVER_HOST = "SELFTEST_CONFIG_SERVER_HOST";

	/**
	 * The port of the Configuration Server
	 */
	public static final String SELFTEST_CONFIG_SERVER_PORT = "SELFTEST_CONFIG_SERVER_PORT";

	/**
	 * The configuration option
	 */
	public static final String SELFTEST_CONFIG_SERVER_SETTING = "SELFTEST_CONFIG_SERVER_SETTING";

	/**
	 * Struct for a service of the self-test operation
	 */
	public static final String SELFTEST_STEP_SERVICE = "SELFTEST_STEP_SERVICE";

	/**
	 * The URL of the service
	 */
	public static final String SELFTEST_STEP_URL = "SELFTEST_STEP_URL";

	/**
	 * The result of the service test
	 */
	public static final String SELFTEST_SERVICE_TEST = "SELFTEST_SERVICE_TEST";

}
