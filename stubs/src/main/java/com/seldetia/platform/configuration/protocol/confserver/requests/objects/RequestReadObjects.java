// Replacement of the platform SDK class RequestReadObjects, written from this project's calls.
package com.seldetia.platform.configuration.protocol.confserver.requests.objects;

import com.seldetia.platform.commons.collections.KeyValueCollection;
import com.seldetia.platform.commons.protocol.Message;

public class RequestReadObjects extends Message {
	private int objectType;
	private KeyValueCollection filter;

	public static RequestReadObjects create(int objectType, KeyValueCollection filter) {
		RequestReadObjects request = new RequestReadObjects();
		request.objectType = objectType;
		request.filter = filter;
		return request;
	}

	public int getObjectType() {
		return objectType;
	}

	public KeyValueCollection getFilter() {
		return filter;
	}

	public int messageId() {
		return 3;
	}
}
