/*
 * Parses an XML file into a DOM once and checks it against a W3C XML Schema when the schema file
 * exists. It then answers XPath queries against that same DOM, so every query sees the file as it
 * was read at construction.
 */
package com.dradara.util.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * An XML file, checked against its schema, whose nodes are found by XPath expressions.
 */
public class XPathXmlFileHandler {

	private final Document document;

	public XPathXmlFileHandler(String xmlPath, String schemaPath)
			throws ParserConfigurationException, SAXException, IOException {
		this(new File(xmlPath), schemaPath);
	}

	/**
	 * @param schemaPath the schema the file must follow; when there is no such file, the
	 *                   file is read without the check
	 */
	public XPathXmlFileHandler(File xmlFile, String schemaPath)
			throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Validating a DOM against a schema needs namespace-aware parsing, since the schema
		// matches elements by namespace.
		factory.setNamespaceAware(true);
		document = factory.newDocumentBuilder().parse(xmlFile);
		File schema = schemaPath == null ? null : new File(schemaPath);
		if (schema != null && schema.isFile()) {
			// A file that breaks the schema throws SAXException here, so no handler is made for
			// it; parse errors surface the same way from the line above.
			SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema).newValidator()
					.validate(new DOMSource(document));
		}
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * @return the nodes that the XPath expression selects
	 */
	public NodeList getNodeList(String xPath) throws TransformerException {
		try {
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xPath, document, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			// Wrapped so callers only deal with TransformerException; the cause keeps the
			// expression error.
			throw new TransformerException(e);
		}
	}
}
