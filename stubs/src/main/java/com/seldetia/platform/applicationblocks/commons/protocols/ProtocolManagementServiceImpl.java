// Replacement of the platform SDK class ProtocolManagementServiceImpl, written from this project's
// calls: the protocols by name, and one receiver for the messages that answer no request.
package com.seldetia.platform.applicationblocks.commons.protocols;

import com.seldetia.platform.commons.protocol.ClientChannel;
import com.seldetia.platform.commons.protocol.Message;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class ProtocolManagementServiceImpl {
	private final Map<String, ClientChannel> protocols = new ConcurrentHashMap<String, ClientChannel>();
	private final BlockingQueue<Message> receiver = new LinkedBlockingQueue<Message>();

	public BlockingQueue<Message> getReceiver() {
		return receiver;
	}

	/** Creates the protocol of the configuration's kind under the configuration's name. */
	public void register(ProtocolConfiguration configuration) {
		ClientChannel protocol = configuration.createProtocol();
		protocol.setReceiver(receiver);
		protocols.put(configuration.getName(), protocol);
	}

	public ClientChannel getProtocol(String name) {
		return protocols.get(name);
	}

	public void unregister(String name) {
		if (protocols.remove(name) == null)
			throw new IllegalArgumentException("No protocol is registered under the name " + name);
	}

	public void beginClose() {
		for (ClientChannel protocol : protocols.values())
			protocol.beginClose();
	}
}
