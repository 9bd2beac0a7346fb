/*
 * Exercises AddOnDescriptor's level arithmetic, equality and copying through Descriptor, a minimal
 * concrete subclass. Descriptor supplies only the abstract members. Each test builds its own
 * descriptors, so no state passes between tests.
 */
package com.dradara.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AddOnDescriptorTest {

    /** The smallest descriptor the rules of AddOnDescriptor can be tried on. */
    private static class Descriptor extends AddOnDescriptor {
        Descriptor(int esraLevel, int dcuLevel) {
            super(esraLevel, dcuLevel);
        }

        @Override
        public int getID() {
            return code24;
        }

        /**
         * withLevels relies on this factory. Returning the subclass here is what lets the copy at
         * the end of the file still be a Descriptor.
         */
        @Override
        protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
            return new Descriptor(esraLevel, dcuLevel);
        }

        @Override
        public String getSettingKey() {
            return "Descriptor";
        }

        @Override
        public String getDisplayName() {
            return "Descriptor";
        }
    }

    @Test
    public void levelDifferenceCountsTheLowFourBitsOfOneSide() {
        AddOnDescriptor high = new Descriptor(0x23, 8);
        AddOnDescriptor low = new Descriptor(0x11, 2);
        // The ESRA levels 0x23 and 0x11 have low four bits 3 and 1, so the expected difference is
        // 2. With true the DCU levels 8 and 2 are used instead, giving 6, and -6 with the sides
        // swapped.
        assertEquals(2, high.levelDifference(low, false));
        assertEquals(6, high.levelDifference(low, true));
        assertEquals(-6, low.levelDifference(high, true));
    }

    @Test
    public void crossLevelDifferenceComparesEsraWithDcuUnmasked() {
        // Unmasked, 0x23 is 35 and 0x11 is 17, so 35 - 17 = 18. Masking to four bits would have
        // given 3 - 1 = 2.
        assertEquals(18, new Descriptor(0x23, 0).crossLevelDifference(new Descriptor(0, 0x11)));
    }

    @Test
    public void equalDescriptorsHaveSameClassLevelsAndActivation() {
        AddOnDescriptor one = new Descriptor(4, 4);
        assertEquals(one, new Descriptor(4, 4));
        assertNotEquals(one, new Descriptor(4, 8));
        AddOnDescriptor deactivated = new Descriptor(4, 4);
        // Only the activation flag differs from one, yet the test expects the two to be unequal.
        deactivated.setActivated(false);
        assertNotEquals(one, deactivated);
        assertFalse(one.equals(null));
    }

    @Test
    public void withLevelsCopiesWithTheGivenLevels() {
        // The copy takes its levels from the first two arguments, not from the source's levels of
        // 1 and 1.
        AddOnDescriptor copy = new Descriptor(1, 1).withLevels(8, 2, new Descriptor(4, 4));
        assertTrue(copy instanceof Descriptor);
        assertEquals(8, copy.getEsraLevel());
        assertEquals(2, copy.getDcuLevel());
    }
}
