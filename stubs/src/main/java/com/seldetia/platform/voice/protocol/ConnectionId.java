// Replacement of the platform SDK class ConnectionId, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.voice.protocol;

public class ConnectionId {
}
