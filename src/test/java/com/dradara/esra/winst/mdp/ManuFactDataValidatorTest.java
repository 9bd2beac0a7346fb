package com.dradara.esra.winst.mdp;

import static org.junit.Assert.assertEquals;

import com.dradara.esra.data.ManufactureData;

import org.junit.Test;

public class ManuFactDataValidatorTest {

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
        assertEquals("Stn number error", validate("1234", "AB1", "A1B2C3D"));
        assertEquals("Stn number error", validate("123456789AB", "AB1", "A1B2C3D"));
        assertEquals("Stn number error", validate("12345 678", "AB1", "A1B2C3D"));
        assertEquals("Hw revision error", validate("12345", "ab1", "A1B2C3D"));
        assertEquals("Hw revision error", validate("12345", "1B1", "A1B2C3D"));
        assertEquals("Stn number errorHw revision errorSerial no error", validate("", "", "A1B2C3"));
    }
}
