// Replacement of the platform SDK class KeyValuePair, written from this project's calls.
package com.seldetia.platform.commons.collections;

import java.io.Serializable;

public class KeyValuePair implements Serializable {
	private final String key;
	private final Object value;

	public KeyValuePair(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getStringKey() {
		return key;
	}

	/** The value as text; null for a nested list. */
	public String getStringValue() {
		return value instanceof KeyValueCollection ? null : String.valueOf(value);
	}

	public Object getValue() {
		return value;
	}
}
