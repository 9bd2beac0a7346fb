/*
 * Names a group and keeps its channels in insertion order; the list starts empty and is filled
 * through the live reference the getter returns.
 */
package com.dradara.su06a.configurationdata.datasource.su06a;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of the channels of an SU06A unit.
 */
public class SU06AFolder<T> {

    private final String name;
    private final List<T> channels = new ArrayList<T>();

    public SU06AFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<T> getChannels() {
        return channels;
    }
}
