// Replacement of the platform SDK class Log4JLoggerFactoryImpl, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.commons.log;

public class Log4JLoggerFactoryImpl {
}
