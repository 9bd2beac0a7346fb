/*
 * Ties a basic software configuration to the boards that run it and to its features. addBoard and
 * addFeature set the back references on the board and the feature, so both are linked through this
 * class. Features sit in an insertion-ordered map keyed by name; a typed feature is keyed by its
 * class's simple name, which is how getFeature(Class) finds it again.
 */
package com.dradara.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The basic software configuration of a base board and its extension boards: generation,
 * catalogue data, events, event memory sections and the features it offers, each looked up by
 * its name.
 */
public class BSWConfig {

    private final int baseNodeNumber;
    private final BSWGeneration generation;
    private final CatalogInfo catalogInfo;
    private final Vector<Board> boards = new Vector<Board>();
    private final List<Event> events = new ArrayList<Event>();
    private final List<Section> fmnSections = new ArrayList<Section>();
    /**
     * A later feature under the same name replaces the earlier one.
     */
    private final Map<String, Object> features = new LinkedHashMap<String, Object>();

    public BSWConfig(int baseNodeNumber, BSWGeneration generation, CatalogInfo catalogInfo) {
        this.baseNodeNumber = baseNodeNumber;
        this.generation = generation;
        this.catalogInfo = catalogInfo;
    }

    public int getBaseNodeNumber() {
        return baseNodeNumber;
    }

    public BSWGeneration getGeneration() {
        return generation;
    }

    public CatalogInfo getCatalogInfo() {
        return catalogInfo;
    }

    /** Adds a board that runs this configuration. */
    public void addBoard(Board board) {
        boards.add(board);
        // Package-private back reference; this is where a board learns its configuration.
        board.setBSWConfig(this);
    }

    /** All boards of this configuration, the base board included, as a copy callers may change. */
    public List<Board> getBoards() {
        return new Vector<Board>(boards);
    }

    /** The board at the base node number, else the first board, or null without boards. */
    public Board getBaseBoard() {
        // Takes the first board, in adding order, whose node number matches; with boards at nodes
        // 3 and 5 and base node 7, none matches and the board at node 3 is returned.
        for (Board b : boards) {
            if (b.getNodeNumber() == baseNodeNumber) {
                return b;
            }
        }
        return boards.isEmpty() ? null : boards.get(0);
    }

    /**
     * Live lists: callers add events and sections here directly.
     */
    public List<Event> getEvents() {
        return events;
    }

    public List<Section> getFMNSections() {
        return fmnSections;
    }

    /**
     * Adds a feature under its class name; a feature that has no class of its own is added
     * under its name by addFeature(String, Object).
     */
    public void addFeature(BSWConfigFeature feature) {
        feature.setBSWConfig(this);
        addFeature(feature.getClass().getSimpleName(), feature);
    }

    public void addFeature(String name, Object feature) {
        features.put(name, feature);
    }

    /** The feature of that name, or null. */
    public Object getFeature(String name) {
        return features.get(name);
    }

    /** The feature of that class, or null. */
    public <T> T getFeature(Class<T> featureClass) {
        // A feature stored under the same simple name but of another type yields null rather than
        // a ClassCastException.
        Object f = features.get(featureClass.getSimpleName());
        return featureClass.isInstance(f) ? featureClass.cast(f) : null;
    }

    public boolean hasFeature(Class<?> featureClass) {
        return getFeature(featureClass) != null;
    }

    /** True when the configuration has a feature of that name. */
    public boolean hasFeature(String name) {
        return getFeature(name) != null;
    }

    public ApplicationFeature getApplicationFeature() {
        return getFeature(ApplicationFeature.class);
    }

    public Hcm2Feature getHcm2Feature() {
        return getFeature(Hcm2Feature.class);
    }
}
