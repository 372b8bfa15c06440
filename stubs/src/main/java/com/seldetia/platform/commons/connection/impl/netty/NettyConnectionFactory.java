// Replacement of the platform SDK class NettyConnectionFactory, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.commons.connection.impl.netty;

public class NettyConnectionFactory {
}
