// Configuration Server replacement (not the real server): serves the CfgApplication, CfgHost and CfgTenant
// objects of an XML data file, and tells the clients registered for an application when it changes there.
package com.seldetia.webapi.stubs;

import com.seldetia.platform.commons.collections.KeyValueCollection;
import com.seldetia.platform.commons.collections.KeyValuePair;
import com.seldetia.platform.commons.protocol.Message;
import com.seldetia.platform.commons.util.SdkEnum;
import com.seldetia.platform.configuration.protocol.confserver.events.EventError;
import com.seldetia.platform.configuration.protocol.confserver.events.EventNotificationRegistered;
import com.seldetia.platform.configuration.protocol.confserver.events.EventObjectUpdated;
import com.seldetia.platform.configuration.protocol.confserver.events.EventObjectsRead;
import com.seldetia.platform.configuration.protocol.confserver.requests.objects.RequestReadObjects;
import com.seldetia.platform.configuration.protocol.confserver.requests.objects.RequestRegisterNotification;
import com.seldetia.platform.configuration.protocol.confserver.requests.objects.RequestUnregisterNotification;
import com.seldetia.platform.configuration.protocol.types.CfgObjectType;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ConfigServerStandIn extends StandInServer {
	private volatile Element root;
	/** Each application's XML by DBID, to see which changed. */
	private Map<String, String> applications;

	public ConfigServerStandIn(int port, File dataFile) throws Exception {
		super(port, dataFile);
	}

	protected synchronized void load(String content) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(content)));
		// Only elements reach a client: the reader takes every child of an options section as an option.
		keepElementsOnly(document.getDocumentElement());
		Map<String, String> loaded = new HashMap<String, String>();
		for (Node n = document.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getLocalName().equals("CfgApplication"))
				loaded.put(value((Element) n, "DBID"), toXml(n));
		Map<String, String> before = applications == null ? loaded : applications;
		Set<String> dbids = new HashSet<String>(before.keySet());
		dbids.addAll(loaded.keySet());
		root = document.getDocumentElement();
		for (String dbid : dbids) {
			if (loaded.get(dbid) != null && loaded.get(dbid).equals(before.get(dbid)))
				continue;
			for (Client client : clients) {
				if (client.subscriptions.contains(dbid)) {
					print("application " + dbid + " changed");
					client.send(new EventObjectUpdated("<ConfData xmlns=\"" + root.getNamespaceURI()
							+ "\"><CfgDeltaApplication><CfgApplication><DBID value=\"" + dbid
							+ "\"/></CfgApplication></CfgDeltaApplication></ConfData>"));
				}
			}
		}
		applications = loaded;
	}

	private static void keepElementsOnly(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.ELEMENT_NODE)
				keepElementsOnly(child);
			else
				node.removeChild(child);
			child = next;
		}
	}

	/** The value attribute of the named child, or null. */
	private static String value(Element element, String childName) {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getLocalName().equals(childName))
				return ((Element) n).getAttribute("value");
		return null;
	}

	private static String toXml(Node node) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(node), new StreamResult(writer));
		return writer.toString();
	}

	protected void handle(Client client, Message message) throws Exception {
		if (message instanceof RequestReadObjects) {
			RequestReadObjects request = (RequestReadObjects) message;
			Element found = find(request.getObjectType(), request.getFilter());
			if (found == null) {
				reply(client, message, new EventError());
			} else {
				Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				Element confData = document.createElementNS(found.getNamespaceURI(), "ConfData");
				document.appendChild(confData);
				confData.appendChild(document.importNode(found, true));
				reply(client, message, new EventObjectsRead(toXml(document)));
			}
		} else if (message instanceof RequestRegisterNotification) {
			Enumeration<KeyValuePair> en = ((RequestRegisterNotification) message).getSubscription().getEnumeration();
			while (en.hasMoreElements()) {
				KeyValuePair dbidPair = ((KeyValueCollection) en.nextElement().getValue()).getPair("object_dbid");
				// The protocol takes an object's DBID as an integer.
				if (!(dbidPair.getValue() instanceof Integer)) {
					reply(client, message, new EventError());
					return;
				}
				String dbid = dbidPair.getStringValue();
				if (message instanceof RequestUnregisterNotification)
					client.subscriptions.remove(dbid);
				else
					client.subscriptions.add(dbid);
			}
			reply(client, message, new EventNotificationRegistered());
		}
	}

	/** The object of that type whose children match every pair of the filter ("name", "dbid"). */
	private synchronized Element find(int objectType, KeyValueCollection filter) {
		String elementName = "Cfg" + SdkEnum.getValue(CfgObjectType.class, objectType).toString().substring(3);
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!n.getLocalName().equals(elementName))
				continue;
			boolean matches = true;
			Enumeration<KeyValuePair> en = filter.getEnumeration();
			while (en.hasMoreElements()) {
				KeyValuePair pair = en.nextElement();
				String childName = pair.getStringKey().equals("dbid") ? "DBID" : pair.getStringKey();
				matches &= pair.getStringValue().equals(value((Element) n, childName));
			}
			if (matches)
				return (Element) n;
		}
		return null;
	}
}
