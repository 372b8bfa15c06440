// Local Control Agent stand-in (not the real agent): prints each status an application reports.
package com.seldetia.webapi.stubs;

import com.seldetia.platform.commons.protocol.Message;
import com.seldetia.platform.commons.util.SdkEnum;
import com.seldetia.platform.management.protocol.ApplicationStatus;
import com.seldetia.platform.management.protocol.localcontrolagent.requests.RequestUpdateStatus;

public class LcaStandIn extends StandInServer {
	public LcaStandIn(int port) throws Exception {
		super(port, null);
	}

	protected void handle(Client client, Message message) {
		if (message instanceof RequestUpdateStatus) {
			RequestUpdateStatus request = (RequestUpdateStatus) message;
			print(request.getApplicationName() + " "
					+ SdkEnum.getValue(ApplicationStatus.class, request.getControlStatus()));
		}
	}
}
