/*
 * Holds a rack's catalogue data and the backplane that each rack creates for itself.
 */
package com.dradara.data;

/**
 * A rack: its catalogue data and its backplane.
 */
public class Rack {

    private final CatalogInfo catalogInfo;
    /**
     * Created with the rack and never replaced, so callers all fill the same instance they get
     * from getBackPlane.
     */
    private final BackPlane backPlane = new BackPlane();

    public Rack(CatalogInfo catalogInfo) {
        this.catalogInfo = catalogInfo;
    }

    public CatalogInfo getCatalogInfo() {
        return catalogInfo;
    }

    public BackPlane getBackPlane() {
        return backPlane;
    }
}
