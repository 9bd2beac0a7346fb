/*
 * Each connection holds one descriptor; the shown implementations each return a fresh properties
 * map whose only entry is "type".
 */
package com.dradara.measurement.configurationdata;

import java.util.Map;

/**
 * Describes how a connection of a measurement reaches its device: its properties ("type" names
 * the kind of connection) and the description shown to the user.
 */
public interface IConnectionDescriptor {

    Map<String, String> getProperties();

    String getDescription();
}
