package com.dradara.esra.service.ste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HwRevisionTest {

    @Test
    public void theRevisionIsReadFromItsOffsetAsUnsignedBytes() {
        HwRevision revision = new HwRevision(new byte[] { 9, 1, 0, (byte) 200, 3 }, 1);
        assertFalse(revision.isZero());
        assertEquals("1.0.200.3", revision.toString());
        assertTrue(new HwRevision(new byte[4], 0).isZero());
    }
}
