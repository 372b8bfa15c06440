// Replacement of the platform SDK class LogConfigurationImpl, written from this project's calls: the
// level written, the outputs of each level and the message file; by default standard messages to stdout.
package com.seldetia.platform.logging.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogConfigurationImpl {
	private String verbose = "standard";
	private final Map<String, List<String>> outputs = new HashMap<String, List<String>>();
	private String messageFile;
	private String applicationName;
	private int applicationType;
	private int applicationId;
	private String applicationHost;
	private TimeUsage timeUsage;

	public LogConfigurationImpl() {
		setOutputs("all", "stdout");
	}

	public String getVerbose() {
		return verbose;
	}

	void setVerbose(String verbose) {
		this.verbose = verbose.trim().toLowerCase();
	}

	/** The outputs named for that level. */
	public List<String> getOutputs(String level) {
		List<String> list = outputs.get(level);
		return list == null ? Collections.<String> emptyList() : list;
	}

	/** Comma-separated: stdout, stderr, network, or a file name. */
	void setOutputs(String level, String commaSeparated) {
		List<String> list = new ArrayList<String>();
		for (String output : commaSeparated.split(","))
			if (!output.trim().isEmpty())
				list.add(output.trim());
		outputs.put(level, list);
	}

	void clearOutputs() {
		outputs.clear();
	}

	public String getMessageFile() {
		return messageFile;
	}

	void setMessageFile(String messageFile) {
		this.messageFile = messageFile;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setApplicationType(int applicationType) {
		this.applicationType = applicationType;
	}

	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	public void setApplicationHost(String applicationHost) {
		this.applicationHost = applicationHost;
	}

	public void setTimeUsage(TimeUsage timeUsage) {
		this.timeUsage = timeUsage;
	}
}
