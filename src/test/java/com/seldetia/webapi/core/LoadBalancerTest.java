/*
 * Tests the load balancer's lookups and reports against the sample configuration and status data,
 * with the load balancer started and running before each test. The tests cover service choice by
 * type and tenant, lookup by alias, options and tenant ids, what ConfigServerApp reads from
 * configuration, the diagnostic table, logging to Message Server, and the message catalog.
 * Expected ports and DBIDs come from the sample data files that the base class copies.
 */
package com.seldetia.webapi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seldetia.platform.configuration.protocol.types.CfgAppType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class LoadBalancerTest extends LoadBalancerTestBase {

	@Before
	public void start() throws Exception {
		startLoadBalancer();
	}

	/**
	 * Reads a connection of the own application by name, cast to ConfigServerApp.
	 */
	private static ConfigServerApp connection(String name) throws LoadBalancerException {
		return (ConfigServerApp) LoadBalancer.getOwnApp().getConnections().get(name);
	}

	/** Job 2: enabled, running, primary services of the type and tenant, least recently used first. */
	@Test
	public void picksTheLeastRecentlyUsedServiceOfATypeAndTenant() throws Exception {
		// For Environment, two calls in a row give 7110 and 7111 in either order. The third call
		// repeats the first, because it is again the least recently used.
		int first = LoadBalancer.GetServiceInfo(CfgAppType.CFGChatServer, "Environment").getPort();
		int second = LoadBalancer.GetServiceInfo(CfgAppType.CFGChatServer, "Environment").getPort();
		assertEquals(Set.of(7110, 7111), Set.of(first, second));
		assertEquals(first, LoadBalancer.GetServiceInfo(CfgAppType.CFGChatServer, "Environment").getPort());
		// Without a tenant, the type alone selects the service, here SCS on 2021.
		assertEquals(2021, LoadBalancer.GetServiceInfo(CfgAppType.CFGSCS).getPort());
		expectFailure("Requested service is not available.",
				() -> LoadBalancer.GetServiceInfo(CfgAppType.CFGChatServer, "Nobody"));
	}

	@Test
	public void matchesTheTenantByNameOrByDbid() throws Exception {
		Set<Integer> ports = new HashSet<Integer>();
		// Tenant DBID 2 is Resources, as ChatServer_1's tenant pair shows. With four candidates in
		// rotation, six calls are more than enough to reach each one.
		for (int i = 0; i < 6; i++)
			ports.add(LoadBalancer.GetServiceInfo(CfgAppType.CFGChatServer, 2).getPort());
		// Resources: the backup that is not running is never chosen.
		assertEquals(Set.of(7110, 7113, 7121, 7122), ports);
		// The string "2" is matched as a tenant name, and no tenant has that name, so it is not
		// taken as a DBID.
		expectFailure("Requested service is not available.",
				() -> LoadBalancer.GetServiceInfo(CfgAppType.CFGChatServer, "2"));
		expectFailure("Requested service is not available.",
				() -> LoadBalancer.GetServiceInfo(CfgAppType.CFGMessageServer, 1));
	}

	/** Job 3: a service by alias, with its ports and its backup's state. */
	@Test
	public void findsAServiceByAlias() throws Exception {
		// For ChatServer_2, DBID 111, getPort gives the unsecured port 7111 even though the
		// connection is secured. The TLS port comes from getSecuredPort instead.
		ServiceInfo secured = LoadBalancer.GetServiceInfo("111");
		assertEquals("localhost", secured.getHost());
		assertEquals(7111, secured.getPort());
		assertTrue(secured.getIsPortSecured());
		assertEquals(7112, secured.getSecuredPort());
		assertEquals(8111, secured.getWebApiPort());
		assertEquals(8110, LoadBalancer.GetServiceInfo("110").getWebApiPort());

		ServiceInfo withBackup = LoadBalancer.GetServiceInfoEx("112");
		assertEquals(7113, withBackup.getPort());
		// The primary 112 runs, and its backup 113 has no status line in the sample data, so it
		// counts as inactive.
		assertTrue(withBackup.getIsPrimaryActive());
		assertFalse(withBackup.getIsBackupActive());
		// An empty alias fails with "Incorrect parameter." rather than as a service that is not
		// available.
		expectFailure("Incorrect parameter.", () -> LoadBalancer.GetServiceInfoEx(""));
		expectFailure("Requested service is not available.", () -> LoadBalancer.GetServiceInfo("999"));
	}

	/** Job 4: options, tenant ids and applications from the Configuration Server. */
	@Test
	public void readsConfiguration() throws Exception {
		assertEquals("8110", LoadBalancer.getOption("ChatServer_1", "settings", "webapi-port", "none"));
		// An option that is missing returns the caller's default.
		assertEquals("none", LoadBalancer.getOption("ChatServer_1", "settings", "missing", "none"));
		// The tenant id comes back as the DBID in string form.
		assertEquals("1", LoadBalancer.getTenantId("Environment"));
		assertEquals("ChatServer_2", LoadBalancer.getConfigServerApp("ChatServer_2").getName());
		assertEquals("WebAPI_LB", LoadBalancer.getOwnApp().getName());
		expectFailure("Can't find tenant 'Nobody', or Configuration Server is stopped",
				() -> LoadBalancer.getTenantId("Nobody"));
		expectFailure("Can't find application 'Nobody', or Configuration Server is stopped",
				() -> LoadBalancer.getConfigServerApp("Nobody"));
	}

	/** ConfigServerApp: clusters, backups, disabled state, ports, secured connections and tenants. */
	@Test
	public void readsClustersBackupsDisabledStatePortsAndTenants() throws Exception {
		assertEquals(CfgAppType.CFGApplicationCluster, connection("ChatCluster").getAppType());
		// Both members of the cluster count as primaries from configuration.
		assertTrue(connection("ChatServer_Cluster_A").getPrimaryFromConfiguration());
		assertTrue(connection("ChatServer_Cluster_B").getPrimaryFromConfiguration());

		ConfigServerApp backup = connection("ChatServer_3_Backup");
		assertFalse(backup.getPrimaryFromConfiguration());
		// The backup points back at its primary, 112.
		assertEquals("112", backup.getBackupDBID());
		assertFalse(connection("ChatServer_Disabled").getStateEnabled());

		ConfigServerApp secured = connection("ChatServer_2");
		assertTrue(secured.IsConnectionToParentSecured());
		// A secured connection has its TLS port, its plain port and its Web API port as three
		// separate values.
		assertEquals(7112, secured.getGetSecuredPort().getPort());
		assertEquals(7111, secured.getUnsecuredPort().getPort());
		assertEquals(8111, secured.getWebAPIPort().getPort());
		assertFalse(connection("ChatServer_1").IsConnectionToParentSecured());
		// Tenant pairs map the tenant name to its DBID as a string.
		assertEquals("2", connection("ChatServer_1").getTenants().getPair("Resources").getStringValue());
		assertEquals("addp", connection("MessageServer").getConnInfo().getConnProtocol());
		assertEquals(60, connection("MessageServer").getConnInfo().getTimoutRemote());
		assertEquals(2022, LoadBalancer.getOwnApp().getLCAPort());
	}

	/** Job 5: the servlet fields and one SERVICES row per service, clusters left out. */
	@Test
	public void buildsTheDiagnosticTable() throws Exception {
		Map<?, ?> info = LoadBalancer.getDiagnosticInfoPSDK();
		assertEquals(RUNNING, info.get(WebApiDiagnosticInfo.SERVLET_STATUS_STRING));
		assertEquals("localhost", info.get(WebApiDiagnosticInfo.CONFIG_SERVER_HOST));
		Hashtable<?, ?> services = (Hashtable<?, ?>) info.get(WebApiDiagnosticInfo.LB_SERVICES);
		// There are 11 rows, and the cluster has no row of its own. Rows are keyed by a prefix and
		// the DBID, as 004_111 is for DBID 111, and 006_120 has none.
		assertEquals(11, services.size());
		assertNull(services.get("006_120"));
		Map<?, ?> secured = (Map<?, ?>) services.get("004_111");
		// A secured service shows its TLS port with a tls: prefix in place of the plain port, then
		// its Web API port.
		assertEquals("tls:7112, webapi=8111", secured.get("SERVICE_PORT"));
		assertEquals("Environment", secured.get("SERVICE_TENANTS"));
		assertEquals("7110, webapi=8110", ((Map<?, ?>) services.get("004_110")).get("SERVICE_PORT"));
		assertEquals("Environment, Resources", ((Map<?, ?>) services.get("004_110")).get("SERVICE_TENANTS"));
		assertEquals("disabled", ((Map<?, ?>) services.get("004_114")).get("SERVICE_ENABLED_STATE"));
		// The sample status lists no 113, so the backup shows as not active.
		assertEquals("not_active:P", ((Map<?, ?>) services.get("004_113")).get("SERVICE_ACTIVE_STATE"));
		assertEquals("active:P", ((Map<?, ?>) services.get("005_100")).get("SERVICE_ACTIVE_STATE"));
	}

	/** Job 8: messages by id, with the catalog's text, reach the outputs of the log section and Message Server. */
	@Test
	public void logsThroughTheRootLoggerToMessageServer() throws Exception {
		// The arguments fill the catalog text for id 50201, which Message Server receives with the
		// STANDARD level before the id.
		LoadBalancer.getRootLogger().write(50201, "example-host", "7000");
		await(() -> standIns.messageServer.printed.stream().anyMatch(
				line -> line.endsWith("STANDARD 50201 Connected to Configuration Server example-host:7000")));
		// A dispatch is itself logged, as 50409, with the chosen application, its DBID, host and
		// port.
		LoadBalancer.GetServiceInfo(CfgAppType.CFGSCS);
		await(() -> standIns.messageServer.printed.stream().anyMatch(
				line -> line.endsWith("50409 Service dispatched: type CFGSCS, application SCS (DBID 102) on localhost:2021")));
		// Trace messages go to standard output only; the ADDP settings were applied on connecting.
		assertTrue(log.toString().contains(
				"TRACE 50505 Setting ADDP for Message Server: local timeout 30, remote timeout 60, trace CFGTMBoth"));
		assertFalse(standIns.messageServer.printed.stream().anyMatch(line -> line.contains("TRACE")));
	}

	/** The message catalog has a line for every id of Messages. */
	@Test
	public void catalogHasEveryMessageId() throws Exception {
		// The first space-separated word of each catalog line is taken as its id.
		Set<String> ids = new HashSet<String>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				getClass().getClassLoader().getResourceAsStream("LoadBalancer.lms"), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null)
				ids.add(line.split(" ")[0]);
		}
		// getFields gives the public fields, and getInt(null) reads each one as a static int, so
		// every public constant of Messages needs a catalog line.
		for (Field field : Messages.class.getFields())
			assertTrue(field.getName(), ids.contains("" + field.getInt(null)));
	}
}
