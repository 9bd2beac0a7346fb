/*
 * Checks CheckerBuilder. With no checkers it grants access. build joins checkers so the result
 * grants only when each one grants, and it takes the cause of the first checker that refuses. The
 * helper makes an AccessChecker with a fixed answer and cause.
 */
package com.dradara.encrypted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckerBuilderTest {

    private static AccessChecker checker(final boolean granted, String cause) {
        AccessChecker checker = new AccessChecker() {
            @Override
            public boolean check() {
                return granted;
            }
        };
        // The cause is stored on the checker so a joined checker can report it.
        checker.setCause(cause);
        return checker;
    }

    @Test
    public void withoutCheckersAccessIsGranted() {
        assertTrue(new CheckerBuilder().check());
    }

    @Test
    public void everyCheckerMustGrantAndTheFirstRefusalGivesTheCause() {
        CheckerBuilder builder = new CheckerBuilder();
        assertTrue(builder.build(new AccessChecker[] { checker(true, "a"), checker(true, "b") }).check());
        // Of the two refusals, the earlier one's cause is reported, not the later one's.
        AccessChecker joined = builder.build(new AccessChecker[] { checker(true, "a"), checker(false, "no project"), checker(false, "no unit") });
        assertFalse(joined.check());
        assertEquals("no project", joined.getCause());
    }
}
