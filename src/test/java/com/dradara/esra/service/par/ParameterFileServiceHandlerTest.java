/*
 * Tests reading a node's parameter data set with service 9: after a status word the reply is a
 * semicolon-separated text of name, a second field, version, creation date and build id. A missing
 * reply or a failed status gives null, and the date is written back as "yyyy-MM-dd HH:mm:ss".
 */
package com.dradara.esra.service.par;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dradara.esra.service.FakeUnit;

import java.util.Calendar;

import org.junit.Test;

public class ParameterFileServiceHandlerTest {

    private static short[] answer(String text) {
        // Word 0 stays 0 as the OK status, and each character follows in its own word.
        short[] data = new short[text.length() + 1];
        for (int i = 0; i < text.length(); i++) {
            data[1 + i] = (short) text.charAt(i);
        }
        return data;
    }

    @Test
    public void theDataSetOfANodeIsReadFromItsFields() {
        FakeUnit unit = new FakeUnit(m -> answer("BRAKE-PAR;1234567;1.02;2021-06-30 12:00:00;B17"));
        ParameterFileServiceDataSet set = new ParameterFileServiceHandler(unit).getParServiceDataSet(4);
        assertEquals(4, set.getNode());
        assertEquals("BRAKE-PAR", set.getName());
        assertEquals("1.02", set.getVersion());
        assertEquals("B17", set.getBuildId());
        Calendar c = Calendar.getInstance();
        c.setTime(set.getCreationDate());
        assertEquals(2021, c.get(Calendar.YEAR));
        assertEquals(9, unit.sent.get(0).getServiceId());
    }

    @Test
    public void aNodeWithoutAnswerOrWithAFailureHasNoDataSet() {
        // No reply at all gives null rather than an exception.
        assertNull(new ParameterFileServiceHandler(new FakeUnit(m -> null)).getParServiceDataSet(4));
        // A nonzero status also gives null, just like no reply.
        assertNull(new ParameterFileServiceHandler(new FakeUnit(m -> new short[] {1})).getParServiceDataSet(4));
    }

    @Test
    public void aDataSetWithoutNodeTextWritesItsDateInTheNodeFormat() {
        Calendar c = Calendar.getInstance();
        // clear zeroes every field, so seconds and milliseconds are 0 and the text ends in 00.
        c.clear();
        c.set(2024, Calendar.FEBRUARY, 29, 8, 5, 0);
        ParameterFileServiceDataSet set = new ParameterFileServiceDataSet(2, "N", "S", "V", c.getTime(), "B");
        // The date is written in the same form the node sends, for example 2024-02-29 08:05:00.
        assertEquals("2024-02-29 08:05:00", set.getCreationDateText());
        // A data set without a creation date gives an empty text, not null.
        assertEquals("", new ParameterFileServiceDataSet(2, "N", "S", "V", null, "B").getCreationDateText());
    }
}
