package com.seldetia.webapi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldetia.platform.management.protocol.ApplicationStatus;
import com.seldetia.webapi.stubs.StandIns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the stand-ins in-process on a copy of the sample data in stubs/data, and stops the load
 * balancer and the stand-ins after each test.
 */
public abstract class LoadBalancerTestBase {
	/**
	 * Status once the Configuration Server, SCS and LCA connections are all up.
	 */
	protected static final String RUNNING = "Initialized, connected to Configuration Server, connected to SCS, connected to LCA.";

	protected StandIns standIns;
	protected File configFile;
	protected File statusFile;
	/** What was written to standard output during the test, where the sample log section sends the log. */
	protected final ByteArrayOutputStream log = new ByteArrayOutputStream();
	/**
	 * Kept so the tee can still echo to the console and stopAll can restore it.
	 */
	private final PrintStream stdout = System.out;

	@Before
	public void startStandIns() throws Exception {
		// Tees every byte to the console and to log; autoflush is on.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) {
				stdout.write(b, off, len);
				log.write(b, off, len);
			}
		}, true));
		// A fresh copy for each test, so edits never touch stubs/data.
		Path dir = Files.createTempDirectory("lb-test");
		configFile = Files.copy(Paths.get("stubs/data/config.xml"), dir.resolve("config.xml")).toFile();
		statusFile = Files.copy(Paths.get("stubs/data/status.txt"), dir.resolve("status.txt")).toFile();
		standIns = new StandIns(configFile, statusFile);
	}

	@After
	public void stopAll() throws Exception {
		System.setOut(stdout);
		LoadBalancer.StopProcessing();
		standIns.close();
	}

	/** Starts the load balancer as the servlet container does, with these init parameters. */
	protected static void initServlet(String... namesAndValues) throws ServletException {
		// Names and values come in pairs; an odd count throws ArrayIndexOutOfBoundsException, and
		// a repeated name keeps the last value.
		final Map<String, String> parameters = new HashMap<String, String>();
		for (int i = 0; i < namesAndValues.length; i += 2)
			parameters.put(namesAndValues[i], namesAndValues[i + 1]);
		new LoadBalancerServlet().init(new ServletConfig() {
			public String getServletName() {
				return "LoadBalancerServlet";
			}

			public ServletContext getServletContext() {
				// No context: servlet init must not need one here.
				return null;
			}

			public String getInitParameter(String name) {
				return parameters.get(name);
			}

			public Enumeration<String> getInitParameterNames() {
				return Collections.enumeration(parameters.keySet());
			}
		});
	}

	/** Starts the load balancer on the sample data and waits until every connection's status is taken. */
	protected void startLoadBalancer() throws Exception {
		initServlet("host_config_serv", "localhost", "port_config_serv", "" + StandIns.CONFIG_SERVER_PORT,
				"app_config_serv", "WebAPI_LB");
		awaitRunning();
	}

	/**
	 * Running, and every connection has a status other than Unknown; ChatServer_3_Backup is
	 * exempt, since its status may stay Unknown.
	 */
	protected static void awaitRunning() throws Exception {
		await(() -> {
			if (!LoadBalancer.getStatusString().equals(RUNNING))
				return false;
			for (Object app : LoadBalancer.getOwnApp().getConnections().values())
				if (((ConfigServerApp) app).getStatus() == ApplicationStatus.Unknown
						&& !((ConfigServerApp) app).getName().equals("ChatServer_3_Backup"))
					return false;
			return true;
		});
	}

	protected static void await(Callable<Boolean> condition) throws Exception {
		// Polls every 100 ms for at most 20 s.
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline)
				fail("Timed out; status: " + LoadBalancer.getStatusString());
			Thread.sleep(100);
		}
	}

	/** Replaces each text with the one after it, in one write. */
	protected static void edit(File file, String... fromAndTo) throws Exception {
		String content = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		for (int i = 0; i < fromAndTo.length; i += 2) {
			// Each text must be present after the earlier replacements; replace changes every
			// occurrence of it.
			assertTrue(fromAndTo[i], content.contains(fromAndTo[i]));
			content = content.replace(fromAndTo[i], fromAndTo[i + 1]);
		}
		Files.write(file.toPath(), content.getBytes("UTF-8"));
	}

	/** Asserts that the call throws a LoadBalancerException with that message. */
	protected static void expectFailure(String message, Callable<?> call) throws Exception {
		try {
			call.call();
			// fail's AssertionError is not a LoadBalancerException, so it propagates.
			fail("Expected: " + message);
		} catch (LoadBalancerException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
