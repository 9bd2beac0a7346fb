/*
 * Records channel renames and removals for later use: callers add each change, read the live map
 * and set returned by the getters, and call clear once the data sources have been updated.
 */
package com.dradara.measurement.configurationdata;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The channel renames and removals of a configuration since its data sources were last brought in
 * step with them.
 */
public class ChannelChangeContainer {

    private final Map<String, String> renamedChannels = new LinkedHashMap<String, String>();
    private final Set<String> removedChannels = new HashSet<String>();

    /**
     * Renaming the same old name again replaces the new name but keeps the entry at its first
     * position.
     */
    public void addRename(String oldName, String newName) {
        renamedChannels.put(oldName, newName);
    }

    public void addRemoval(String name) {
        removedChannels.add(name);
    }

    /**
     * Old name to new name.
     */
    public Map<String, String> getRenamedChannels() {
        return renamedChannels;
    }

    public Set<String> getRemovedChannels() {
        return removedChannels;
    }

    public void clear() {
        renamedChannels.clear();
        removedChannels.clear();
    }
}
