/*
 * Checks how State.parseEsraInt maps raw values: 0 is NO_ERROR, 1 VOLATILE, and both 2 and 3
 * CURRENT, so value 2 wins when both low bits are set.
 */
package com.dradara.esra.service.eventmemory;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StateTest {

    @Test
    public void anActiveEventIsCurrentEvenWhenItAlsoCameAndWent() {
        assertEquals(State.NO_ERROR, State.parseEsraInt(0));
        assertEquals(State.VOLATILE, State.parseEsraInt(1));
        assertEquals(State.CURRENT, State.parseEsraInt(2));
        assertEquals(State.CURRENT, State.parseEsraInt(3));
    }
}
