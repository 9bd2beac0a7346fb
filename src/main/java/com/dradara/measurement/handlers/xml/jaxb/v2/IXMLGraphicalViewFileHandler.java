package com.dradara.measurement.handlers.xml.jaxb.v2;

/**
 * Reads and writes the graphical views of a version 2 configuration file; the key under which a
 * file handler registers its view handler.
 */
public interface IXMLGraphicalViewFileHandler {
}
