// Replacement of the platform SDK class RequestRegisterNotification, written from this project's calls.
package com.seldetia.platform.configuration.protocol.confserver.requests.objects;

import com.seldetia.platform.commons.collections.KeyValueCollection;
import com.seldetia.platform.commons.protocol.Message;

public class RequestRegisterNotification extends Message {
	protected KeyValueCollection subscription;

	public static RequestRegisterNotification create(KeyValueCollection subscription) {
		RequestRegisterNotification request = new RequestRegisterNotification();
		request.subscription = subscription;
		return request;
	}

	/** One list per subscribed object, each with object_type and object_dbid. */
	public KeyValueCollection getSubscription() {
		return subscription;
	}

	public int messageId() {
		return 11;
	}
}
