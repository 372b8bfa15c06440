// Starts the stand-ins together on loopback (not the real servers): the Configuration Server replacement
// with a data file, and the SCS, LCA and Message Server stand-ins, on the ports the sample data names.
package com.seldetia.webapi.stubs;

import java.io.File;
import java.io.IOException;

public class StandIns {
	public static final int CONFIG_SERVER_PORT = 2020;
	public static final int SCS_PORT = 2021;
	public static final int LCA_PORT = 2022;
	public static final int MESSAGE_SERVER_PORT = 2023;

	public final ConfigServerStandIn configServer;
	public final ScsStandIn scs;
	public final LcaStandIn lca;
	public final MessageServerStandIn messageServer;

	public StandIns(File configData, File statusFile) throws Exception {
		configServer = new ConfigServerStandIn(CONFIG_SERVER_PORT, configData);
		scs = new ScsStandIn(SCS_PORT, statusFile);
		lca = new LcaStandIn(LCA_PORT);
		messageServer = new MessageServerStandIn(MESSAGE_SERVER_PORT);
	}

	public void close() throws IOException, InterruptedException {
		configServer.close();
		scs.close();
		lca.close();
		messageServer.close();
	}

	/** Arguments: the configuration data file and the status file. */
	public static void main(String[] args) throws Exception {
		new StandIns(new File(args[0]), new File(args[1]));
		System.out.println("Stand-ins listening: Configuration Server " + CONFIG_SERVER_PORT + ", SCS " + SCS_PORT
				+ ", LCA " + LCA_PORT + ", Message Server " + MESSAGE_SERVER_PORT);
		Thread.sleep(Long.MAX_VALUE);
	}
}
