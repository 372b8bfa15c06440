// Replacement of the platform SDK class KeyValueCollection, written from this project's calls:
// an ordered list of pairs whose values are strings, integers or nested collections.
package com.seldetia.platform.commons.collections;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public class KeyValueCollection implements Serializable {
	private final ArrayList<KeyValuePair> pairs = new ArrayList<KeyValuePair>();

	public synchronized void addString(String key, String value) {
		pairs.add(new KeyValuePair(key, value));
	}

	public synchronized void addInt(String key, int value) {
		pairs.add(new KeyValuePair(key, Integer.valueOf(value)));
	}

	public synchronized void addList(String key, KeyValueCollection value) {
		pairs.add(new KeyValuePair(key, value));
	}

	/** The first pair with that key, or null. */
	public synchronized KeyValuePair getPair(String key) {
		for (KeyValuePair pair : pairs)
			if (pair.getStringKey().equals(key))
				return pair;
		return null;
	}

	/** The nested collection under that key, or null. */
	public KeyValueCollection getList(String key) {
		KeyValuePair pair = getPair(key);
		return pair != null && pair.getValue() instanceof KeyValueCollection ? (KeyValueCollection) pair.getValue() : null;
	}

	/** Removes every pair with that key. */
	public synchronized void remove(String key) {
		for (int i = pairs.size() - 1; i >= 0; i--)
			if (pairs.get(i).getStringKey().equals(key))
				pairs.remove(i);
	}

	public synchronized void clear() {
		pairs.clear();
	}

	public synchronized int size() {
		return pairs.size();
	}

	public int length() {
		return size();
	}

	/** The pairs in the order they were added, as they stand now. */
	public synchronized Enumeration<KeyValuePair> getEnumeration() {
		return Collections.enumeration(new ArrayList<KeyValuePair>(pairs));
	}
}
