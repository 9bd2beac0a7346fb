package com.dradara.measurement.handlers.xml.jaxb.v2;

/**
 * Builds the connections of a version 2 configuration file; the key under which a file handler
 * registers its connection builder.
 */
public interface IXMLConnectionBuilder {
}
