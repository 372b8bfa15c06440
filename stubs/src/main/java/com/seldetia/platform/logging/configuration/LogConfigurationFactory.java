// Replacement of the platform SDK class LogConfigurationFactory, written from this project's calls:
// reads a "log" section (verbose, one option per level naming its outputs, messagefile).
package com.seldetia.platform.logging.configuration;

import com.seldetia.platform.commons.collections.KeyValueCollection;
import com.seldetia.platform.commons.collections.KeyValuePair;
import com.seldetia.platform.logging.RootLogger;

import java.util.Arrays;
import java.util.Enumeration;

public class LogConfigurationFactory {
	/** A null or empty section gives the defaults. */
	public static LogConfigurationImpl parse(KeyValueCollection options, RootLogger logger) {
		LogConfigurationImpl configuration = new LogConfigurationImpl();
		if (options == null || options.size() == 0)
			return configuration;
		configuration.clearOutputs();
		Enumeration<KeyValuePair> en = options.getEnumeration();
		while (en.hasMoreElements()) {
			KeyValuePair option = en.nextElement();
			String key = option.getStringKey().trim().toLowerCase();
			if (key.equals("verbose"))
				configuration.setVerbose(option.getStringValue());
			else if (key.equals("messagefile"))
				configuration.setMessageFile(option.getStringValue().trim());
			else if (Arrays.asList("all", "debug", "trace", "standard").contains(key))
				configuration.setOutputs(key, option.getStringValue());
		}
		return configuration;
	}
}
