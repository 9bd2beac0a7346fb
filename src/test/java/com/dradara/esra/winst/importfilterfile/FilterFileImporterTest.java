/*
 * Checks that the "file not found" messages for filter and hex files put the missing path into the
 * text. The lookup goes through `MessageFormat`, so each bundle value must hold an argument slot.
 */
package com.dradara.esra.winst.importfilterfile;

import static org.junit.Assert.assertEquals;

import java.text.MessageFormat;

import org.junit.Test;

import com.dradara.util.KBResourceBundle;

/**
 * A filter or hex file that is gone when the import starts is named in the message.
 */
public class FilterFileImporterTest {

    @Test
    public void theMissingFileIsNamedInTheMessage() {
        KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");
        // The key holds the literal text "<id>". The value must carry a `MessageFormat` argument,
        // since the path ends up inside the quotes.
        assertEquals("The FLT file \"/tmp/a.xflt\" was not found.",
                MessageFormat.format(bundle.getString("The_FLT_file_\"<id>\"_was_not_found."), "/tmp/a.xflt"));
        assertEquals("The HEX file \"/tmp/a.hex\" was not found.",
                MessageFormat.format(bundle.getString("The_HEX_file_\"<id>\"_was_not_found."), "/tmp/a.hex"));
    }
}
