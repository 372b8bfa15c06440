// Replacement of the platform SDK class AttrXKVDataCodec, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.management.protocol.solutioncontrolserver.runtime.channel;

public class AttrXKVDataCodec {
}
