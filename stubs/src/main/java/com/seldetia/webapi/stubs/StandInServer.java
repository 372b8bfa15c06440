// Stand-in servers' common part (not the real servers): a TCP server on loopback that reads and writes
// Java-serialized messages of the platform SDK replacement, and rereads its data file about once a second.
package com.seldetia.webapi.stubs;

import com.seldetia.platform.commons.protocol.Message;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class StandInServer {
	/** One connected client and the object ids it subscribed to. */
	protected static class Client {
		private final Socket socket;
		private final ObjectOutputStream out;
		final Set<String> subscriptions = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

		Client(Socket socket) throws IOException {
			this.socket = socket;
			socket.setTcpNoDelay(true);
			out = new ObjectOutputStream(socket.getOutputStream());
			out.flush();
		}

		synchronized void send(Message message) {
			try {
				out.writeObject(message);
				out.reset();
				out.flush();
			} catch (IOException e) {
				// the client is gone
			}
		}
	}

	protected final List<Client> clients = new CopyOnWriteArrayList<Client>();
	/** What it printed, line by line. */
	public final List<String> printed = new CopyOnWriteArrayList<String>();
	private final ServerSocket serverSocket;
	private final Thread acceptor;
	private volatile boolean closed = false;

	protected StandInServer(int port, final File dataFile) throws Exception {
		final String content = dataFile == null ? null : read(dataFile);
		if (dataFile != null)
			load(content);
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		acceptor = daemon(new Runnable() {
			public void run() {
				accept();
			}
		});
		if (dataFile != null)
			daemon(new Runnable() {
				public void run() {
					watch(dataFile, content);
				}
			});
	}

	private static Thread daemon(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/** Takes the data file's content, at start and after each change. */
	protected void load(String content) throws Exception {
	}

	protected abstract void handle(Client client, Message message) throws Exception;

	protected void print(String line) {
		printed.add(line);
		System.out.println(getClass().getSimpleName() + ": " + line);
	}

	protected static void reply(Client client, Message request, Message reply) {
		reply.setReferenceId(request.getReferenceId());
		client.send(reply);
	}

	private void accept() {
		while (!closed) {
			try {
				final Client client = new Client(serverSocket.accept());
				clients.add(client);
				daemon(new Runnable() {
					public void run() {
						serve(client);
					}
				});
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Client client) {
		try {
			ObjectInputStream in = new ObjectInputStream(client.socket.getInputStream());
			while (true)
				handle(client, (Message) in.readObject());
		} catch (Exception e) {
			// the client left
		}
		clients.remove(client);
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private void watch(File dataFile, String last) {
		while (!closed) {
			try {
				Thread.sleep(1000);
				String content = read(dataFile);
				if (!content.equals(last))
					load(content);
				last = content;
			} catch (Exception e) {
				print("can't read " + dataFile + ": " + e);
			}
		}
	}

	/** Stops listening and drops every client, as a server that goes down. */
	public void close() throws IOException, InterruptedException {
		closed = true;
		serverSocket.close();
		// The port is free only once the blocked accept has returned.
		acceptor.join(5000);
		for (Client client : clients)
			client.socket.close();
	}
}
