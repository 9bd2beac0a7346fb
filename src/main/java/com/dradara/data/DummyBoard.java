/*
 * A placeholder board that carries only a node number and catalogue data to its base class.
 */
package com.dradara.data;

/**
 * A board that the project does not hold, made up to carry a node number that events name.
 */
public class DummyBoard extends Board {

    public DummyBoard(int nodeNumber, CatalogInfo catalogInfo) {
        super(nodeNumber, catalogInfo);
    }
}
