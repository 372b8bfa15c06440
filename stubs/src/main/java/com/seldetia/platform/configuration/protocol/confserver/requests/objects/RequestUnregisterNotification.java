// Replacement of the platform SDK class RequestUnregisterNotification, written from this project's calls.
package com.seldetia.platform.configuration.protocol.confserver.requests.objects;

import com.seldetia.platform.commons.collections.KeyValueCollection;

public class RequestUnregisterNotification extends RequestRegisterNotification {
	public static RequestUnregisterNotification create(KeyValueCollection subscription) {
		RequestUnregisterNotification request = new RequestUnregisterNotification();
		request.subscription = subscription;
		return request;
	}

	public int messageId() {
		return 12;
	}
}
