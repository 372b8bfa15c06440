package com.seldetia.webapi.core;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads Configuration Server documents with XPath. The prefix "psdk" names the namespace of the
 * document's root element; paths are absolute on a Document and relative on a Node. A path that
 * can't be evaluated throws IllegalArgumentException.
 */
public class ConfigHelper {

	/**
	 * Each lookup replaces this XPath's namespace context, so lookups that run at the same time on
	 * one ConfigHelper share it.
	 */
	private final XPath xpath = XPathFactory.newInstance().newXPath();

	/**
	 * @return the "value" attribute of the first node matched, or null when nothing matches
	 */
	public String getLinkedObjectId(Node node, String strXPath) {
		NodeList nl = getLinkedObjectXml(node, strXPath);
		if (nl.getLength() == 0)
			return null;
		// The first node matched must be an element: other node kinds have no attributes, and this
		// then throws NullPointerException.
		Node value = nl.item(0).getAttributes().getNamedItem("value");
		return value == null ? null : value.getNodeValue();
	}

	/**
	 * @return the nodes matched
	 */
	public NodeList getLinkedObjectXml(Node node, String strXPath) {
		// A Document has no owner document, so it is used as it is.
		Document doc = node.getNodeType() == Node.DOCUMENT_NODE ? (Document) node : node.getOwnerDocument();
		final String strNamespace = doc.getDocumentElement().getNamespaceURI();
		xpath.setNamespaceContext(new NamespaceContext() {
			public String getNamespaceURI(String prefix) {
				// Any other prefix, or a root with no namespace, maps to the null namespace, where
				// "psdk:" steps match only unqualified elements.
				return "psdk".equals(prefix) && strNamespace != null ? strNamespace : XMLConstants.NULL_NS_URI;
			}

			public String getPrefix(String namespaceURI) {
				return null;
			}

			public Iterator<String> getPrefixes(String namespaceURI) {
				return null;
			}
		});
		try {
			return (NodeList) xpath.evaluate(strXPath, node, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			// Only the message is kept; the cause is not chained.
			throw new IllegalArgumentException("Can't evaluate " + strXPath + ": " + e.getMessage());
		}
	}

	/**
	 * @return the "value" attributes of the nodes matched
	 */
	public ArrayList<String> getMultipleLinkedObjectIds(Node node, String strXPath) {
		ArrayList<String> arValues = new ArrayList<String>();
		for (Node n : getMultipleLinkedNodes(node, strXPath))
			arValues.add(n.getAttributes().getNamedItem("value").getNodeValue());
		return arValues;
	}

	/**
	 * @return the nodes matched, as a list
	 */
	public ArrayList<Node> getMultipleLinkedNodes(Node node, String strXPath) {
		NodeList nl = getLinkedObjectXml(node, strXPath);
		ArrayList<Node> arNodes = new ArrayList<Node>();
		for (int i = 0; i < nl.getLength(); i++)
			arNodes.add(nl.item(i));
		return arNodes;
	}
}
