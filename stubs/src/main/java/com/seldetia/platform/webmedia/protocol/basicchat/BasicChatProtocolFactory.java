// Replacement of the platform SDK class BasicChatProtocolFactory, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.webmedia.protocol.basicchat;

public class BasicChatProtocolFactory {
}
