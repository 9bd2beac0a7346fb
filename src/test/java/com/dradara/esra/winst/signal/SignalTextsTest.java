/*
 * Loads the bundle by its resource path and, for each key that the signal tables and the custom
 * group dialog use, fails if getString hands back the key text itself instead of a distinct value.
 */
package com.dradara.esra.winst.signal;

import static org.junit.Assert.assertNotEquals;

import com.dradara.util.KBResourceBundle;

import org.junit.Test;

public class SignalTextsTest {

    /** The column headers of the signal tables and the texts of the custom group dialog. */
    @Test
    public void theSignalViewsShowTextsNotKeys() {
        KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");
        for (String key : new String[] {"Channel_Name", "Read_Value", "Set_Value", "SignalSelectorPanel.okJButton.text",
                "SignalSelectorPanel.cancelJButton.text", "SignalSelectorPanel.selectedSignalJLabel.text",
                "SignalSelectorPanel.selectSignalJDialog.title"}) {
            assertNotEquals(key, bundle.getString(key));
        }
    }
}
