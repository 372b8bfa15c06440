// Solution Control Server stand-in (not the real server): the applications' statuses come from a status
// file, one line per application DBID with its status and execution mode; an application missing from
// the file is Unknown. A change in the file is pushed to the clients subscribed to that application.
package com.seldetia.webapi.stubs;

import com.seldetia.platform.commons.protocol.Message;
import com.seldetia.platform.commons.util.SdkEnum;
import com.seldetia.platform.management.protocol.ApplicationExecutionMode;
import com.seldetia.platform.management.protocol.ApplicationStatus;
import com.seldetia.platform.management.protocol.solutioncontrolserver.events.EventInfo;
import com.seldetia.platform.management.protocol.solutioncontrolserver.requests.ControlObjectRequest;
import com.seldetia.platform.management.protocol.solutioncontrolserver.requests.RequestSubscribe;
import com.seldetia.platform.management.protocol.solutioncontrolserver.requests.RequestUnsubscribe;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ScsStandIn extends StandInServer {
	private volatile Map<String, String[]> statuses;

	public ScsStandIn(int port, File statusFile) throws Exception {
		super(port, statusFile);
	}

	protected void load(String content) {
		Map<String, String[]> loaded = new HashMap<String, String[]>();
		for (String line : content.split("\n")) {
			String[] fields = line.trim().split("\\s+");
			if (!fields[0].isEmpty() && !fields[0].startsWith("#"))
				loaded.put(fields[0], fields);
		}
		Map<String, String[]> before = statuses == null ? loaded : statuses;
		statuses = loaded;
		Set<String> dbids = new HashSet<String>(before.keySet());
		dbids.addAll(loaded.keySet());
		for (String dbid : dbids) {
			if (Arrays.equals(before.get(dbid), loaded.get(dbid)))
				continue;
			for (Client client : clients)
				if (client.subscriptions.contains(dbid))
					client.send(info(loaded, dbid));
		}
	}

	private static EventInfo info(Map<String, String[]> statuses, String dbid) {
		String[] fields = statuses.get(dbid);
		ApplicationStatus status = fields == null ? null
				: (ApplicationStatus) SdkEnum.getValue(ApplicationStatus.class, fields[1]);
		ApplicationExecutionMode mode = fields == null || fields.length < 3 ? null
				: (ApplicationExecutionMode) SdkEnum.getValue(ApplicationExecutionMode.class, fields[2]);
		return new EventInfo(Integer.parseInt(dbid), (status == null ? ApplicationStatus.Unknown : status).asInteger(),
				mode == null ? ApplicationExecutionMode.Primary : mode);
	}

	protected void handle(Client client, Message message) {
		if (message instanceof ControlObjectRequest) {
			String dbid = String.valueOf(((ControlObjectRequest) message).getControlObjectId());
			if (message instanceof RequestSubscribe)
				client.subscriptions.add(dbid);
			else if (message instanceof RequestUnsubscribe)
				client.subscriptions.remove(dbid);
			reply(client, message, info(statuses, dbid));
		}
	}
}
