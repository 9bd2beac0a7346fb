/*
 * Checks that SwiBoard.isStnEquals matches a raw ten-digit article with trailing spaces to the
 * shown form "STN 12345/67890", and rejects the same digits in another order.
 */
package com.dradara.esra.service.multiswi.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SwiBoardTest {

    @Test
    public void rawUnitArticleMatchesTheProjectArticleItIsShownAs() {
        assertTrue(SwiBoard.isStnEquals("1234567890  ", "STN 12345/67890"));
        assertFalse(SwiBoard.isStnEquals("5432167890  ", "STN 12345/67890"));
    }
}
