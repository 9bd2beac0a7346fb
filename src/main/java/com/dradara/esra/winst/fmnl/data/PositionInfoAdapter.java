/*
 * JAXB adapter between a string map and a list of key/value Entry objects. marshal copies each map
 * entry into an Entry, and unmarshal rebuilds a map from the entries in document order. JAXB calls
 * these methods when it writes or reads a field that carries this adapter.
 */
package com.dradara.esra.winst.fmnl.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes the position information of a download as "positionInfo" elements with a key
 * attribute and the value as text.
 */
public class PositionInfoAdapter extends XmlAdapter<PositionInfoAdapter.Entries, Map<String, String>> {

    /**
     * The position information fields.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Entries {
        /**
         * Each entry becomes one repeated positionInfo element; the list starts empty so marshal
         * can add to it.
         */
        @XmlElement(name = "positionInfo")
        List<Entry> entries = new ArrayList<Entry>();
    }

    /**
     * One position information field.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Entry {
        @XmlAttribute(name = "key")
        String key;
        /**
         * The value is the element's body text, so an entry is written as its key attribute plus
         * that text.
         */
        @XmlValue
        String value;
    }

    @Override
    public Map<String, String> unmarshal(Entries entries) {
        // LinkedHashMap keeps the order of the elements in the file; a repeated key keeps its last
        // value at the first occurrence's position.
        Map<String, String> map = new LinkedHashMap<String, String>();
        // A missing Entries object yields an empty map, not null.
        if (entries != null) {
            for (Entry entry : entries.entries) {
                map.put(entry.key, entry.value);
            }
        }
        return map;
    }

    @Override
    public Entries marshal(Map<String, String> map) {
        Entries entries = new Entries();
        // A null map marshals to an empty Entries; otherwise the entries follow the map's
        // iteration order.
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                Entry entry = new Entry();
                entry.key = e.getKey();
                entry.value = e.getValue();
                entries.entries.add(entry);
            }
        }
        return entries;
    }
}
