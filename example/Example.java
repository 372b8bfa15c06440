import com.seldetia.platform.configuration.protocol.types.CfgAppType;
import com.seldetia.webapi.core.LoadBalancer;
import com.seldetia.webapi.core.ServiceInfo;

import java.util.Map;
import java.util.TreeMap;

/**
 * Example of the public calls that other parts of a Web API server make. Arguments: Configuration
 * Server host and port, application name, tenant, service alias, option section and option name.
 * It prints to standard error; the load balancer logs to standard output.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// Arguments: 0 host, 1 port, 2 application, 3 tenant, 4 alias, 5 section, 6 option.
		String tenant = args[3], alias = args[4];
		// As LoadBalancerServlet does: it connects in the background.
		new LoadBalancer(new String[] { args[0] }, new int[] { Integer.parseInt(args[1]) }, args[2], null, 0);
		// Waits with no time limit, so this never ends if either server can't be reached.
		while (!LoadBalancer.getStatusString().startsWith("Initialized, connected to Configuration Server, connected to SCS"))
			Thread.sleep(200);
		Thread.sleep(1000); // SCS reports the connections' statuses
		System.err.println("Status: " + LoadBalancer.getStatusString());

		// Each call takes the least recently used matching service, so four calls show the
		// rotation.
		for (int i = 0; i < 4; i++)
			print("GetServiceInfo(CFGChatServer, " + tenant + ")", LoadBalancer.GetServiceInfo(CfgAppType.CFGChatServer, tenant));
		print("GetServiceInfoEx(" + alias + ")", LoadBalancer.GetServiceInfoEx(alias));
		System.err.println("getOption(" + args[2] + ", " + args[5] + ", " + args[6] + ") = "
				+ LoadBalancer.getOption(args[2], args[5], args[6], "(not set)"));
		System.err.println("getTenantId(" + tenant + ") = " + LoadBalancer.getTenantId(tenant));

		Map<?, ?> services = (Map<?, ?>) LoadBalancer.getDiagnosticInfoPSDK().get("SERVICES");
		System.err.println("SERVICES:");
		// The TreeMap orders the rows by key, for example "004_110" before "004_111".
		for (Object row : new TreeMap<Object, Object>(services).values()) {
			Map<?, ?> service = (Map<?, ?>) row;
			System.err.printf("  %-22s %-22s %-22s %-12s used %s%n", service.get("SERVICE_APP_NAME"),
					service.get("SERVICE_APP_TYPE"), service.get("SERVICE_PORT"), service.get("SERVICE_ACTIVE_STATE"),
					service.get("SERVICE_USE_COUNTER"));
		}
		// Closes the connections so the program can exit.
		LoadBalancer.StopProcessing();
	}

	private static void print(String call, ServiceInfo si) {
		System.err.println(call + " -> DBID " + si.getAlias() + " on " + si.getHost() + ":" + si.getPort()
				+ ", webapi port " + si.getWebApiPort());
	}
}
