// Replacement of the platform SDK class RootLogger, written from this project's calls: writes each
// message id with its text from the message file, to every output that the message's level admits.
package com.seldetia.platform.logging;

import com.seldetia.platform.commons.protocol.ChannelState;
import com.seldetia.platform.logging.configuration.LogConfigurationImpl;
import com.seldetia.platform.management.protocol.MessageServerProtocol;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RootLogger {
	/** Levels from the lowest; "all" writes every level and "none" writes nothing. */
	private static final List<String> LEVELS = Arrays.asList("all", "debug", "trace", "standard", "none");

	private volatile LogConfigurationImpl configuration = new LogConfigurationImpl();
	private volatile Map<Integer, String[]> catalog = new HashMap<Integer, String[]>();
	private volatile MessageServerProtocol networkProtocol;

	public void applyConfiguration(LogConfigurationImpl configuration) throws IOException {
		catalog = loadCatalog(configuration.getMessageFile());
		this.configuration = configuration;
	}

	public void setNetworkProtocol(MessageServerProtocol networkProtocol) {
		this.networkProtocol = networkProtocol;
	}

	/** The file's lines "id level text", where %1, %2 ... stand for the arguments. */
	private static Map<Integer, String[]> loadCatalog(String name) throws IOException {
		Map<Integer, String[]> map = new HashMap<Integer, String[]>();
		if (name == null || name.isEmpty())
			return map;
		InputStream in = RootLogger.class.getClassLoader().getResourceAsStream(name);
		if (in == null)
			in = new FileInputStream(name);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.trim().split("\\s+", 3);
				if (fields.length == 3 && !fields[0].startsWith("#"))
					map.put(Integer.valueOf(fields[0]), new String[] { fields[1].toLowerCase(), fields[2] });
			}
		}
		return map;
	}

	public void write(int id, Object... args) {
		String[] entry = catalog.get(id);
		String level = entry == null ? "standard" : entry[0];
		if (LEVELS.indexOf(level) < LEVELS.indexOf(configuration.getVerbose()))
			return;
		String text;
		if (entry == null) {
			text = Arrays.toString(args);
		} else {
			text = entry[1];
			for (int i = args.length; i > 0; i--)
				text = text.replace("%" + i, String.valueOf(args[i - 1]));
		}
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " "
				+ level.toUpperCase() + " " + id + " " + text;
		Set<String> outputs = new LinkedHashSet<String>(configuration.getOutputs("all"));
		outputs.addAll(configuration.getOutputs(level));
		for (String output : outputs)
			writeTo(output, line);
	}

	private void writeTo(String output, String line) {
		if (output.equals("stdout")) {
			System.out.println(line);
		} else if (output.equals("stderr")) {
			System.err.println(line);
		} else if (output.equals("network")) {
			MessageServerProtocol protocol = networkProtocol;
			if (protocol != null && protocol.getState() == ChannelState.Opened) {
				try {
					protocol.send(new LogMessage(line));
				} catch (IllegalStateException e) {
					// closed meanwhile
				}
			}
		} else {
			synchronized (this) {
				try (FileWriter writer = new FileWriter(new File(output), true)) {
					writer.write(line + System.lineSeparator());
				} catch (IOException e) {
					System.err.println(line);
				}
			}
		}
	}
}
