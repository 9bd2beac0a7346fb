/*
 * Root of a parsed EEP descriptor, holding the header, the type table and the boards. All three
 * are created here and handed out live so callers can fill them in.
 */
package com.dradara.esra.winst.eepdescriptor.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An EEP descriptor: its header, its types and the boards whose memory areas it describes.
 */
public class Descriptor {

    private final Header header = new Header();
    /**
     * Types keyed by name, kept by LinkedHashMap in the order they were added; putting a second
     * type with the same name replaces the first.
     */
    private final Map<String, VariableType> types = new LinkedHashMap<String, VariableType>();
    private final List<BoardDescriptor> boards = new ArrayList<BoardDescriptor>();

    public Header getHeader() {
        return header;
    }

    public Map<String, VariableType> getTypes() {
        return types;
    }

    public List<BoardDescriptor> getBoards() {
        return boards;
    }
}
