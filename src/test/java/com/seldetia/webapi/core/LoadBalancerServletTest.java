/*
 * Tests start-up through LoadBalancerServlet.init, which initServlet feeds as a servlet container
 * would. It covers init parameters read from an external properties file and settings that init
 * must refuse with a ServletException.
 */
package com.seldetia.webapi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldetia.webapi.stubs.StandIns;

import java.io.File;
import java.nio.file.Files;

import javax.servlet.ServletException;

import org.junit.Test;

public class LoadBalancerServletTest extends LoadBalancerTestBase {

	/** Job 1: the properties file comes first, host and port lists are paired, and start-up completes. */
	@Test
	public void startsFromTheExternalPropertiesFileAndReachesRunning() throws Exception {
		File properties = File.createTempFile("lb-settings", ".properties");
		Files.write(properties.toPath(), ("host_config_serv=localhost;localhost;unpaired\n"
				+ "port_config_serv=" + StandIns.CONFIG_SERVER_PORT + "," + StandIns.CONFIG_SERVER_PORT + "\n"
				+ "app_config_serv=WebAPI_LB\n").getBytes("UTF-8"));
		// The init parameters name a wrong host, port and application. The test reaching Running
		// as WebAPI_LB shows that the file's values are used instead.
		initServlet("external_properties_file", properties.getPath(), "host_config_serv", "nowhere",
				"port_config_serv", "1", "app_config_serv", "NotThisOne");
		awaitRunning();
		assertEquals("WebAPI_LB", LoadBalancer.getApplicationName());
		// There are three ';'-separated hosts but only two ','-separated ports, so the unpaired
		// third host is dropped.
		assertEquals(2, LoadBalancer.getConfigServHosts().length);
		assertTrue(standIns.lca.printed.contains("WebAPI_LB Running"));
		// Start-up still completes while logging message 50414 about ChatServer_3's webapi-port
		// option.
		assertTrue(log.toString().contains("50414 Misconfiguration of options detected: application ChatServer_3, option webapi-port"));
	}

	@Test
	public void refusesBadSettings() throws Exception {
		// The four cases are: no parameters; no application name; a port that is not a number; and
		// a host list of just ';', which holds no host.
		String[][] bad = { {}, { "host_config_serv", "localhost", "port_config_serv", "2020" },
				{ "host_config_serv", "localhost", "port_config_serv", "port", "app_config_serv", "WebAPI_LB" },
				{ "host_config_serv", ";", "port_config_serv", "2020", "app_config_serv", "WebAPI_LB" } };
		for (String[] settings : bad) {
			try {
				initServlet(settings);
				fail("accepted " + String.join(" ", settings));
			} catch (ServletException e) {
				// Matching from "ncorrect" accepts the message whether it begins with "Incorrect"
				// or "incorrect".
				assertTrue(e.getMessage(), e.getMessage().contains("ncorrect servlet init parameters"));
			}
		}
	}
}
