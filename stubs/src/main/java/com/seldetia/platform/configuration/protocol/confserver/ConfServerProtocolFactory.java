// Replacement of the platform SDK class ConfServerProtocolFactory, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.configuration.protocol.confserver;

public class ConfServerProtocolFactory {
}
