/*
 * Checks the STN, board revision and serial number of a manufacture data record against fixed
 * patterns. It gathers one localized message for each field that fails.
 */
package com.dradara.esra.winst.mdp;

import com.dradara.esra.data.ManufactureData;
import com.dradara.util.KBResourceBundle;

import java.util.regex.Pattern;

/**
 * Class for validating the manufacturer data.
 *
 */
public class ManuFactDataValidator {
    private final KBResourceBundle manuFactBundle = KBResourceBundle.getBundle("com/dradara/esra/winst/mdp/ManuFactProgResourceBundle");

    /**
     * Five alphanumerics, then up to five more, so an STN is 5 to 10 characters; "AB12" fails.
     */
    private static final String STN_PATTERN = "^[0-9a-zA-Z]{5}([0-9a-zA-Z]{0,5})$";
    /**
     * An uppercase letter, then a digit or uppercase letter, then a digit; "A1B" fails.
     */
    private static final String BOARD_REVISION_PATTERN = "[A-Z][0-9A-Z][0-9]";
    private static final String SERIAL_NUMBER_PATTERN = "[0-9a-zA-Z]{7}";

    /**
     * Validates the given manufacturer data.
     * @param bean The ManufactureData object to be validated
     * @return 
     */
    public StringBuilder validate(ManufactureData bean) {
        StringBuilder builder = new StringBuilder();

        // Pattern.matches needs the whole string to match. Each field must be non-null.
        if (!Pattern.matches(STN_PATTERN, bean.getStn())) {
            builder.append(manuFactBundle.getString("stn_number_error"));
        }

        if (!Pattern.matches(BOARD_REVISION_PATTERN, bean.getBoardRevision())) {
            builder.append(manuFactBundle.getString("hw_revision_error"));
        }

        if (!Pattern.matches(SERIAL_NUMBER_PATTERN, bean.getSerialNumber())) {
            builder.append(manuFactBundle.getString("serial_no_error"));
        }

        // An empty builder means all three checks passed. Messages are appended in field order
        // with no separator.
        return builder;
    }
}
