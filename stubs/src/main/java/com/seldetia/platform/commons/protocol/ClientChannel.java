// Replacement of the platform SDK class ClientChannel, written from this project's calls: a TCP
// connection to the host and port of its configuration's URI that carries Java-serialized messages,
// with warm standby to a second URI and reconnection when the connection is lost.
package com.seldetia.platform.commons.protocol;

import com.seldetia.platform.applicationblocks.commons.protocols.ProtocolConfiguration;
import com.seldetia.platform.commons.connection.configuration.KeyValueConfiguration;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URI;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ClientChannel {
	private static final long RECONNECT_PAUSE = 1000;

	private final ProtocolConfiguration configuration;
	private final List<ChannelListener> listeners = new CopyOnWriteArrayList<ChannelListener>();
	private final Map<Integer, BlockingQueue<Message>> pending = new ConcurrentHashMap<Integer, BlockingQueue<Message>>();
	private final AtomicInteger lastReferenceId = new AtomicInteger();
	private BlockingQueue<Message> receiver;
	private volatile ChannelState state = ChannelState.Closed;
	private volatile boolean closeRequested = false;
	private volatile Socket socket;
	private ObjectOutputStream out;
	private volatile Endpoint endpoint;
	private String clientName;
	private long timeout;
	private KeyValueConfiguration options;

	protected ClientChannel(ProtocolConfiguration configuration) {
		this.configuration = configuration;
		this.clientName = configuration.getClientName();
		this.endpoint = endpointOf(configuration.getUri());
	}

	private Endpoint endpointOf(URI uri) {
		return uri == null ? new Endpoint(configuration.getName(), "", -1)
				: new Endpoint(configuration.getName(), uri.getHost(), uri.getPort());
	}

	/** Incoming messages that answer no request go to this queue. */
	public void setReceiver(BlockingQueue<Message> receiver) {
		this.receiver = receiver;
	}

	public String getProtocolDescription() {
		return getClass().getSimpleName();
	}

	public void addChannelListener(ChannelListener listener) {
		listeners.add(listener);
	}

	public void configure(KeyValueConfiguration options) {
		this.options = options;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getClientName() {
		return clientName;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public ChannelState getState() {
		return state;
	}

	/** The host and port connected to, or those of the URI before the first connection. */
	public Endpoint getEndpoint() {
		return endpoint;
	}

	/**
	 * Connects to the URI, then the warm-standby URI, for the configured number of attempts; on
	 * failure the listeners are told the channel closed and an exception is thrown.
	 */
	public void open() throws IOException {
		closeRequested = false;
		if (!connect()) {
			fireClosed();
			throw new ConnectException("Can't connect to " + endpoint);
		}
		fireOpened();
	}

	private boolean connect() {
		URI[] uris = { configuration.getUri(), configuration.getWarmStandbyUri() };
		for (int attempt = 0; attempt < Math.max(1, configuration.getWarmStandbyAttempts()); attempt++) {
			for (URI uri : uris) {
				if (uri == null || closeRequested)
					continue;
				try {
					final Socket s = new Socket(uri.getHost(), uri.getPort());
					s.setTcpNoDelay(true);
					ObjectOutputStream stream = new ObjectOutputStream(s.getOutputStream());
					stream.flush();
					synchronized (this) {
						if (closeRequested) {
							s.close();
							return false;
						}
						out = stream;
						endpoint = endpointOf(uri);
						socket = s;
						state = ChannelState.Opened;
					}
					Thread reader = new Thread(new Runnable() {
						public void run() {
							read(s);
						}
					}, "Channel " + configuration.getName());
					reader.setDaemon(true);
					reader.start();
					return true;
				} catch (IOException e) {
					// next URI
				}
			}
		}
		return false;
	}

	private void read(Socket s) {
		try {
			ObjectInputStream in = new ObjectInputStream(s.getInputStream());
			while (true) {
				Message message = (Message) in.readObject();
				BlockingQueue<Message> waiter = pending.remove(message.getReferenceId());
				if (waiter != null) {
					waiter.offer(message);
				} else if (receiver != null) {
					message.setProtocolDescription(getProtocolDescription());
					receiver.offer(message);
				}
			}
		} catch (Exception e) {
			// connection ended
		}
		if (closeRequested || socket != s)
			return;
		// Lost without close(): tell the listeners, then reconnect the same way.
		state = ChannelState.Closed;
		fireClosed();
		while (!closeRequested) {
			if (connect()) {
				fireOpened();
				return;
			}
			try {
				Thread.sleep(RECONNECT_PAUSE);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Sends the request and returns the reply that carries its reference id, or null at the timeout. */
	public Message request(Message message, long timeout) {
		int referenceId = lastReferenceId.incrementAndGet();
		BlockingQueue<Message> waiter = new LinkedBlockingQueue<Message>();
		pending.put(referenceId, waiter);
		try {
			message.setReferenceId(referenceId);
			send(message);
			return waiter.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			return null;
		} finally {
			pending.remove(referenceId);
		}
	}

	/** Sends without waiting for a reply. */
	public void send(Message message) {
		if (state != ChannelState.Opened)
			throw new IllegalStateException("The channel " + configuration.getName() + " is not opened.");
		try {
			synchronized (this) {
				out.writeObject(message);
				// The project sends one request object again with new fields.
				out.reset();
				out.flush();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public void close() {
		Socket s;
		synchronized (this) {
			closeRequested = true;
			s = socket;
			socket = null;
		}
		if (s != null) {
			state = ChannelState.Closed;
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
			fireClosed();
		}
	}

	public void beginClose() {
		close();
	}

	private void fireOpened() {
		for (ChannelListener listener : listeners)
			listener.onChannelOpened(new EventObject(this));
	}

	private void fireClosed() {
		for (ChannelListener listener : listeners)
			listener.onChannelClosed(new ChannelClosedEvent(this));
	}
}
