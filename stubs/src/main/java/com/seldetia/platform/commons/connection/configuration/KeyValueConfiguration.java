// Replacement of the platform SDK class KeyValueConfiguration, written from this project's calls:
// connection options (transport, ADDP, TLS) as a key-value collection.
package com.seldetia.platform.commons.connection.configuration;

import com.seldetia.platform.commons.collections.KeyValueCollection;

public class KeyValueConfiguration {
	private final KeyValueCollection options;

	public KeyValueConfiguration(KeyValueCollection options) {
		this.options = options;
	}

	public KeyValueCollection getOptions() {
		return options;
	}
}
