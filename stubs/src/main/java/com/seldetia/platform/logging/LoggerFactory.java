// Replacement of the platform SDK class LoggerFactory, written from this project's calls.
package com.seldetia.platform.logging;

import com.seldetia.platform.logging.runtime.LoggerException;

public class LoggerFactory {
	public RootLogger getRootLogger() throws LoggerException {
		return new RootLogger();
	}
}
