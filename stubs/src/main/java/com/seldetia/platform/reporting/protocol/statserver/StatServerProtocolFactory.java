// Replacement of the platform SDK class StatServerProtocolFactory, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.reporting.protocol.statserver;

public class StatServerProtocolFactory {
}
