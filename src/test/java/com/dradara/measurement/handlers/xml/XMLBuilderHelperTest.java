/*
 * XMLBuilderHelper numbers objects from a start value, gives each new object the next id and
 * repeats the id for an object it has seen. releaseIDMap forgets those assignments but not the
 * counter, so a gets 12, not 10, afterwards.
 */
package com.dradara.measurement.handlers.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XMLBuilderHelperTest {

    @Test
    public void eachObjectKeepsItsIdUntilTheMapIsReleased() {
        XMLBuilderHelper helper = new XMLBuilderHelper(10);
        Object a = new Object();
        Object b = new Object();
        assertEquals(10, helper.getID(a));
        assertEquals(11, helper.getID(b));
        assertEquals(10, helper.getID(a));
        helper.releaseIDMap();
        assertEquals(12, helper.getID(a));
    }
}
