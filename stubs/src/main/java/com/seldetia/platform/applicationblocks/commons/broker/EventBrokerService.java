// Replacement of the platform SDK class EventBrokerService, written from this project's calls: on its
// own thread, hands each message of the receiver to every registered action whose filter accepts it.
package com.seldetia.platform.applicationblocks.commons.broker;

import com.seldetia.platform.applicationblocks.commons.Action;
import com.seldetia.platform.commons.protocol.Message;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class EventBrokerService {
	private final Map<Action<Message>, MessageFilter> actions = new ConcurrentHashMap<Action<Message>, MessageFilter>();
	private final Thread thread;

	EventBrokerService(final BlockingQueue<Message> receiver) {
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					while (true)
						dispatch(receiver.take());
				} catch (InterruptedException e) {
					// disposed
				}
			}
		}, "EventBroker");
		thread.setDaemon(true);
		thread.start();
	}

	private void dispatch(Message message) {
		for (Map.Entry<Action<Message>, MessageFilter> entry : actions.entrySet()) {
			if (entry.getValue().accept(message)) {
				try {
					entry.getKey().handle(message);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void register(Action<Message> action, MessageFilter filter) {
		actions.put(action, filter);
	}

	public void unregister(Action<Message> action) {
		actions.remove(action);
	}

	public void dispose() {
		actions.clear();
		thread.interrupt();
	}
}
