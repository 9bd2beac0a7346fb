/*
 * Tests how a board's error container merges what it is given. It drops an exact repeat of an
 * error and keeps a single OK entry. An error replaces the OK, a notice leaves the errors as they
 * are, and a new OK replaces all errors. Each test builds a fresh container for board "BCU" on
 * node 3.
 */
package com.dradara.esra.winst.internalerror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dradara.esra.service.internalerrors.BoardInternalError;

import org.junit.Test;

public class BoardErrorContainerTest {

    /**
     * Wraps a board error of the given service, fault, cause and time as an ERROR entry. The first
     * two text fields are always "group".
     */
    private static InternalErrorData error(int service, int fault, int cause, long time) {
        return new InternalErrorData("group", "group", InternalErrorData.ERROR, new BoardInternalError(service, fault, cause, time));
    }

    @Test
    public void anErrorReadAgainIsKeptOnce() {
        BoardErrorContainer container = new BoardErrorContainer("BCU", 3);
        container.addError(error(5, 3, 1, 1000));
        // Same service, fault, cause and time as the line above, so it counts as the same error
        // and is not added again.
        container.addError(error(5, 3, 1, 1000));
        // Only the cause differs (2 instead of 1), which is enough to make a second entry.
        container.addError(error(5, 3, 2, 1000));
        assertEquals(2, container.getErrors().size());
    }

    @Test
    public void anErrorReplacesAnOkEntryAndAnOkEntryKeepsTheFirst() {
        BoardErrorContainer container = new BoardErrorContainer("BCU", 3);
        InternalErrorData ok = new InternalErrorData("OK", "", InternalErrorData.OK);
        container.addError(ok);
        // A second OK is a different object, but the container keeps the first one.
        container.addError(new InternalErrorData("OK", "", InternalErrorData.OK));
        assertSame(ok, container.getErrors().get(0));

        InternalErrorData first = error(1, 2, 3, 4);
        // An error replaces the lone OK entry instead of joining it, so the size stays 1.
        container.addError(first);
        assertEquals(1, container.getErrors().size());
        assertSame(first, container.getErrors().get(0));
    }

    @Test
    public void aLaterNoticeLeavesTheErrorsAndAnOkReadReplacesThem() {
        BoardErrorContainer container = new BoardErrorContainer("BCU", 3);
        container.addError(error(5, 3, 1, 1000));
        container.addError(error(6, 1, 2, 2000));
        // A notice arriving after errors leaves the two errors in place and is not added among
        // them.
        container.addError(new InternalErrorData("No answer from node 3", "", InternalErrorData.NOTICE));
        assertEquals(2, container.getErrors().size());

        InternalErrorData ok = new InternalErrorData("OK", "", InternalErrorData.OK);
        // A later OK clears the errors and becomes the only entry.
        container.addError(ok);
        assertEquals(1, container.getErrors().size());
        assertSame(ok, container.getErrors().get(0));
    }
}
