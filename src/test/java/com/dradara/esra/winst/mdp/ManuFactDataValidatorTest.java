/*
 * Checks the messages ManuFactDataValidator gives for the STN, hardware revision and serial number
 * of a ManufactureData; an empty text means all fields pass, and each failing field adds its own
 * line.
 */
package com.dradara.esra.winst.mdp;

import static org.junit.Assert.assertEquals;

import com.dradara.esra.data.ManufactureData;

import org.junit.Test;

public class ManuFactDataValidatorTest {

    /**
     * Builds the data from the three fields and returns the validator's result as text, so a test
     * can compare it with the expected messages.
     */
    private static String validate(String stn, String revision, String serial) {
        ManufactureData data = new ManufactureData();
        data.setStn(stn);
        data.setBoardRevision(revision);
        data.setSerialNumber(serial);
        return new ManuFactDataValidator().validate(data).toString();
    }

    @Test
    public void eachFieldHasItsFormat() {
        assertEquals("", validate("12345", "AB1", "A1B2C3D"));
        assertEquals("", validate("12345ABCDE", "A07", "0000000"));
        // 4 or 11 characters, a space, a lower-case or digit-first revision, a short serial
        String stn = "The STN number must have 5 to 10 letters or digits.\n";
        String revision = "The hardware revision must be a capital letter, a capital letter or digit and a digit.\n";
        assertEquals(stn, validate("1234", "AB1", "A1B2C3D"));
        assertEquals(stn, validate("123456789AB", "AB1", "A1B2C3D"));
        assertEquals(stn, validate("12345 678", "AB1", "A1B2C3D"));
        assertEquals(revision, validate("12345", "ab1", "A1B2C3D"));
        assertEquals(revision, validate("12345", "1B1", "A1B2C3D"));
        // With all three fields failing, the messages come in the order STN, revision, serial,
        // each ending in a newline.
        assertEquals(stn + revision + "The serial number must have 7 letters or digits.\n", validate("", "", "A1B2C3"));
    }
}
