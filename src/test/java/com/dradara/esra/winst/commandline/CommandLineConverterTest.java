/*
 * Checks that getString resolves the resource key for the missing-licence refusal to readable text
 * rather than returning the key itself.
 */
package com.dradara.esra.winst.commandline;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommandLineConverterTest {

    /** A converter refused for want of a licence printed the bare resource key. */
    @Test
    public void refusalWithoutLicenceIsText() {
        assertEquals("No appropriate license", CommandLineConverter.getString("No_appropriate_license"));
    }
}
