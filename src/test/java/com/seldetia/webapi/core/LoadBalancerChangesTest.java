/*
 * Tests how the running load balancer reacts when things change after start-up. Each change is
 * made by rewriting the sample status or configuration file with edit, or by closing or opening a
 * Configuration Server. The load balancer learns of these changes on its own threads, so the tests
 * poll with await, which has a 20-second deadline, instead of asserting at once. The base class's
 * @After stops the load balancer and closes standIns only, so a test that opens its own
 * ConfigServerStandIn closes it itself.
 */
package com.seldetia.webapi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldetia.platform.configuration.protocol.types.CfgAppType;
import com.seldetia.platform.management.protocol.ApplicationStatus;
import com.seldetia.webapi.stubs.ConfigServerStandIn;
import com.seldetia.webapi.stubs.StandIns;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class LoadBalancerChangesTest extends LoadBalancerTestBase {

	@Before
	public void start() throws Exception {
		startLoadBalancer();
	}

	/** Job 6: a status pushed by SCS changes the choice; a primary that stops fails over to its running backup. */
	@Test
	public void followsApplicationStatusAndFailsOverToTheBackup() throws Exception {
		// DBID 110, which the other tests show is ChatServer_1, goes down, and so does the primary
		// 112. A status line for its backup 113 is added, because the sample file has none; that
		// is why awaitRunning lets ChatServer_3_Backup stay Unknown.
		edit(statusFile, "110 Running Primary", "110 ServiceUnavailable Primary",
				"112 Running Primary", "112 ServiceUnavailable Primary\n113 Running Primary");
		// The extended lookup of 112 answering with port 7114 instead of 7113 shows it has
		// switched to the running backup.
		await(() -> LoadBalancer.GetServiceInfoEx("112").getPort() == 7114 && ((ConfigServerApp) LoadBalancer.getOwnApp()
				.getConnections().get("ChatServer_1")).getStatus() == ApplicationStatus.ServiceUnavailable);
		// Before the edit, Environment alternated between 7110 and 7111. With 110 unavailable,
		// every call must give 7111, whatever the least-recently-used order was.
		for (int i = 0; i < 3; i++)
			assertEquals(7111, LoadBalancer.GetServiceInfo(CfgAppType.CFGChatServer, "Environment").getPort());
		// Unlike GetServiceInfoEx above, the plain lookup keeps the primary's own port 7113 and
		// reports through the flags that only the backup is active.
		ServiceInfo primary = LoadBalancer.GetServiceInfo("112");
		assertEquals(7113, primary.getPort());
		assertFalse(primary.getIsPrimaryActive());
		assertTrue(primary.getIsBackupActive());
		assertEquals("WebAPI_LB", LoadBalancer.getProtocolManager().getProtocol("scs").getClientName());
	}

	/** Job 7: a change of the own application reloads it, telling LCA Unavailable, then Running. */
	@Test
	public void reloadsWhenTheOwnApplicationChanges() throws Exception {
		// A reload replaces the own ConfigServerApp object, so the old reference is kept and the
		// wait compares identity.
		ConfigServerApp before = LoadBalancer.getOwnApp();
		// All three edits land in one write, so there is a single reload. The timeout option goes
		// from 30 to 45. The connection to 114, the disabled server, becomes one to 113. The
		// application on port 7121 gets backupServerDBID 110 instead of 0.
		edit(configFile, "<str_pair key=\"request-timeout\" value=\"30\"/>", "<str_pair key=\"request-timeout\" value=\"45\"/>",
				"<CfgConnectionInfo><appServerDBID value=\"114\"/>", "<CfgConnectionInfo><appServerDBID value=\"113\"/>",
				"<port value=\"7121\"/><backupServerDBID value=\"0\"/>", "<port value=\"7121\"/><backupServerDBID value=\"110\"/>");
		await(() -> LoadBalancer.getOwnApp() != before);
		awaitRunning();
		assertEquals("45", LoadBalancer.getOwnApp().getOption("settings", "request-timeout", ""));
		// 114 is no longer among the connections once the edited connection names 113.
		assertFalse(LoadBalancer.getOwnApp().getConnections().containsKey("ChatServer_Disabled"));
		// Before the reload this backup had getPrimaryFromConfiguration false, as LoadBalancerTest
		// checks.
		assertTrue(((ConfigServerApp) LoadBalancer.getOwnApp().getConnections().get("ChatServer_3_Backup"))
				.getPrimaryFromConfiguration());
		// An application that is also someone's backup is linked to its partner, never to itself.
		assertEquals("113", ((ConfigServerApp) LoadBalancer.getOwnApp().getConnections().get("ChatServer_3")).getBackupDBID());
		// 110 was named as the backup of the application on port 7121, and ChatServer_1, DBID 110,
		// is linked back to that partner, 121.
		assertEquals("121", ((ConfigServerApp) LoadBalancer.getOwnApp().getConnections().get("ChatServer_1")).getBackupDBID());
		// The spaces around the id make it match 50204 as a field of its own, not digits inside a
		// longer number.
		assertFalse(log.toString().contains(" 50204 "));
		// The wait comes first because LCA gets its statuses asynchronously. Comparing the whole
		// list then checks both the order and that nothing else was sent: Running from start-up,
		// then Unavailable and Running for the reload.
		await(() -> standIns.lca.printed.size() == 3);
		assertEquals(Arrays.asList("WebAPI_LB Running", "WebAPI_LB ServiceUnavailable", "WebAPI_LB Running"),
				standIns.lca.printed);
	}

	/** Job 9: the Configuration Server lost unsubscribes from SCS; back, the load balancer initializes again. */
	@Test
	public void initializesAgainWhenTheConfigurationServerComesBack() throws Exception {
		ConfigServerApp before = LoadBalancer.getOwnApp();
		standIns.configServer.close();
		await(() -> LoadBalancer.getStatusString().contains("not connected to Configuration Server"));
		edit(statusFile, "110 Running Primary", "110 ServiceUnavailable Primary");
		// There is nothing to await when checking that a change does not arrive, so a fixed pause
		// gives a push time to come if it were going to.
		Thread.sleep(2500);
		// Unsubscribed: the change is not pushed.
		assertEquals(ApplicationStatus.Running,
				((ConfigServerApp) before.getConnections().get("ChatServer_1")).getStatus());

		// It uses the same port and the edited file, so the load balancer can reconnect and
		// initialize again.
		ConfigServerStandIn again = new ConfigServerStandIn(StandIns.CONFIG_SERVER_PORT, configFile);
		try {
			await(() -> LoadBalancer.getOwnApp() != before);
			awaitRunning();
			// The status is taken afresh from the file as it is now, including the edit made while
			// the Configuration Server was away.
			assertEquals(ApplicationStatus.ServiceUnavailable,
					((ConfigServerApp) LoadBalancer.getOwnApp().getConnections().get("ChatServer_1")).getStatus());
		} finally {
			// stopAll does not know about this Configuration Server, so it is closed here, after
			// the load balancer is stopped.
			LoadBalancer.StopProcessing();
			again.close();
		}
	}

	/** Job 9 without an SCS connection: the Configuration Server lost is still noticed. */
	@Test
	public void losesTheConfigurationServerWithoutAnScsConnection() throws Exception {
		// The load balancer started by @Before is stopped first, so the next initServlet starts
		// from scratch.
		LoadBalancer.StopProcessing();
		standIns.configServer.close();
		// 102 is the SCS application, according to the 50409 message in LoadBalancerTest. Pointing
		// the own application's connection at 101 instead leaves it with no SCS connection.
		edit(configFile, "<appServerDBID value=\"102\"/>", "<appServerDBID value=\"101\"/>");
		ConfigServerStandIn withoutScs = new ConfigServerStandIn(StandIns.CONFIG_SERVER_PORT, configFile);
		initServlet("host_config_serv", "localhost", "port_config_serv", "" + StandIns.CONFIG_SERVER_PORT,
				"app_config_serv", "WebAPI_LB");
		// The status must be exactly RUNNING with SCS reported as not connected: everything else
		// comes up without SCS.
		await(() -> LoadBalancer.getStatusString().equals(RUNNING.replace("connected to SCS", "not connected to SCS")));
		assertFalse(LoadBalancer.getOwnApp().getConnections().containsKey("SCS"));
		withoutScs.close();
		await(() -> LoadBalancer.getStatusString().contains("not connected to Configuration Server"));
	}

	/** Job 10: the web app stops; LCA is told Unavailable and every connection is closed. */
	@Test
	public void stopsWithTheWebApp() throws Exception {
		// The servlet listener is called as the container would call it on shutdown, passing no
		// event.
		new ServletEventsListener().contextDestroyed(null);
		// The status string is reset by the time contextDestroyed returns, while the message to
		// LCA is only awaited below.
		assertEquals("Not initialized, not connected to Configuration Server, not connected to SCS, not connected to LCA.",
				LoadBalancer.getStatusString());
		await(() -> standIns.lca.printed.contains("WebAPI_LB ServiceUnavailable"));
		expectFailure("Object has not been initialized.", () -> LoadBalancer.GetServiceInfo("110"));
	}
}
