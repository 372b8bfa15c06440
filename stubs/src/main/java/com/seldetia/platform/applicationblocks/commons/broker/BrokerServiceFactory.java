// Replacement of the platform SDK class BrokerServiceFactory, written from this project's calls.
package com.seldetia.platform.applicationblocks.commons.broker;

import com.seldetia.platform.commons.protocol.Message;

import java.util.concurrent.BlockingQueue;

public class BrokerServiceFactory {
	public static EventBrokerService CreateEventBroker(BlockingQueue<Message> receiver) {
		return new EventBrokerService(receiver);
	}
}
