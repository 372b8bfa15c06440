// Replacement of the platform SDK's configuration event base, written from this project's calls: the
// configuration document travels as XML text and is parsed, namespace-aware, when it is read.
package com.seldetia.platform.configuration.protocol.confserver.events;

import com.seldetia.platform.commons.protocol.Message;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public abstract class ConfObjectEvent extends Message {
	private final String confXml;

	protected ConfObjectEvent(String confXml) {
		this.confXml = confXml;
	}

	public Document getConfObject() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(confXml)));
		} catch (Exception e) {
			throw new IllegalStateException("Bad configuration document: " + e);
		}
	}

	public String toString() {
		return super.toString() + " " + confXml;
	}
}
