/*
 * Checks that the SU06A device singleton, with no box attached, fails to open, reports itself not
 * connected and throws IOException when an analog output is set.
 */
package com.dradara.comm.su06a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class SU06ADeviceTest {

    @Test
    public void withoutAttachedBoxOpenFailsAndOutputsCannotBeSet() {
        assertFalse(SU06ADevice.get().open("test"));
        assertFalse(SU06ADevice.get().isConnected());
        try {
            SU06ADevice.get().setAnalogOutput(1, 100);
            fail();
        } catch (IOException e) {
            // expected: not connected
        } finally {
            // Runs even after the expected exception, releasing the open made under the same name
            // "test".
            SU06ADevice.get().close("test");
        }
    }
}
