// Replacement of the platform SDK class OutboundServerProtocolFactory, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.outbound.protocol.outboundserver;

public class OutboundServerProtocolFactory {
}
