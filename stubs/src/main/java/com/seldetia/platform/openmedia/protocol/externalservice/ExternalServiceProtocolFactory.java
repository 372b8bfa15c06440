// Replacement of the platform SDK class ExternalServiceProtocolFactory, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.openmedia.protocol.externalservice;

public class ExternalServiceProtocolFactory {
}
