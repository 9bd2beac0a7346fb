/*
 * Writes each Connection of the configuration as a DOM connection element under the given parent
 * and reads such elements back. read collects the property elements into an ordered map and lets
 * createDescriptor choose the descriptor class from the "type" property, so the properties write
 * puts out come back through that same map.
 */
package com.dradara.esra.handlers.xml.jaxb.v2;

import com.dradara.esra.configurationdata.connection.CanConnectionDescriptor;
import com.dradara.esra.configurationdata.connection.EthernetConnectionDescriptor;
import com.dradara.esra.configurationdata.connection.SerialConnectionDescriptor;
import com.dradara.esra.winst.measurement.connection.ST03ADefaultConnectionDescriptor;
import com.dradara.measurement.configurationdata.IConnectionDescriptor;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.connection.Connection;
import com.dradara.measurement.handlers.xml.jaxb.v2.IXMLConnectionBuilder;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the connections of a version 2 configuration: each connection element holds
 * the name, the description and the properties of the connection's descriptor.
 */
public class XMLV2ConnectionBuilder implements IXMLConnectionBuilder {

    public void write(MeasurementConfigurationData mcd, Document doc, Element parent) {
        for (Connection connection : mcd.getConnections()) {
            Element e = doc.createElement("connection");
            e.setAttribute("name", connection.getName());
            IConnectionDescriptor descriptor = connection.getDescriptor();
            // A connection without a descriptor is written with its name only; read then sees an
            // empty property map, which selects the anonymous default descriptor.
            if (descriptor != null) {
                // A null description leaves the attribute out, and read turns a missing attribute
                // back into null.
                if (descriptor.getDescription() != null) {
                    e.setAttribute("description", descriptor.getDescription());
                }
                for (Map.Entry<String, String> p : descriptor.getProperties().entrySet()) {
                    Element pe = doc.createElement("property");
                    pe.setAttribute("key", p.getKey());
                    pe.setAttribute("value", p.getValue());
                    e.appendChild(pe);
                }
            }
            parent.appendChild(e);
        }
    }

    public void read(MeasurementConfigurationData mcd, Element parent) {
        // getElementsByTagName searches all descendants, not only children, in document order.
        NodeList nodes = parent.getElementsByTagName("connection");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            final Map<String, String> properties = new LinkedHashMap<String, String>();
            NodeList props = e.getElementsByTagName("property");
            for (int j = 0; j < props.getLength(); j++) {
                Element pe = (Element) props.item(j);
                // A repeated key keeps its first position but takes the later value; a missing
                // attribute reads as an empty string.
                properties.put(pe.getAttribute("key"), pe.getAttribute("value"));
            }
            final String description = e.hasAttribute("description") ? e.getAttribute("description") : null;
            mcd.getConnections().add(new Connection(e.getAttribute("name"), createDescriptor(properties, description)));
        }
    }

    /**
     * The descriptor of the kind the "type" property names; the default connection is the one
     * over the device the program uses.
     */
    private static IConnectionDescriptor createDescriptor(final Map<String, String> properties, final String description) {
        // String.valueOf turns a missing type into the text "null", so the switch never sees null
        // and such maps reach the default branch.
        switch (String.valueOf(properties.get("type"))) {
            case "defaultConnection":
                // This branch uses neither the properties nor the description.
                return new ST03ADefaultConnectionDescriptor();
            case "ethernetConnection":
                return new EthernetConnectionDescriptor(properties);
            case "canConnection":
                return new CanConnectionDescriptor(properties);
            case "serialConnection":
                return new SerialConnectionDescriptor(properties);
            default:
                // Any other type keeps the read properties and description as they are, with the
                // map handed out as an unmodifiable view.
                return new IConnectionDescriptor() {
                    @Override
                    public Map<String, String> getProperties() {
                        return Collections.unmodifiableMap(properties);
                    }

                    @Override
                    public String getDescription() {
                        return description;
                    }
                };
        }
    }
}
