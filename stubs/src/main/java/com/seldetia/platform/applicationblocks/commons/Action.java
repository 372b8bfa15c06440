// Replacement of the platform SDK interface Action, written from this project's calls.
package com.seldetia.platform.applicationblocks.commons;

public interface Action<T> {
	void handle(T obj);
}
