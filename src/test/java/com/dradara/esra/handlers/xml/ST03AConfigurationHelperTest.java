/*
 * Checks that ST03AConfigurationHelper keeps alias names unique per channel id, rewrites a channel
 * name in an expression to the alias of the channel it resolves to, and maps an original data type
 * number to a name.
 */
package com.dradara.esra.handlers.xml;

import static org.junit.Assert.assertEquals;

import com.dradara.measurement.configurationdata.datasource.IDSChannel;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionChannel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ST03AConfigurationHelperTest {

    @Test
    public void aliasNamesAreUniqueAndExpressionsUseThem() {
        HashMap<Integer, String> aliases = new HashMap<>();
        assertEquals("Speed", ST03AConfigurationHelper.checkName(aliases, 1, "Speed"));
        // A second id asking for the same name gets the suffix _2, while id 1 asking again keeps
        // its plain name instead of a new suffix.
        assertEquals("Speed_2", ST03AConfigurationHelper.checkName(aliases, 2, "Speed"));
        assertEquals("Speed", ST03AConfigurationHelper.checkName(aliases, 1, "Speed"));
        IDSChannel second = new ExpressionChannel(2, "Speed", "", null, "1");
        Map<String, IDSChannel> builder = Collections.singletonMap("Speed", second);
        // Speed resolves through the builder to the channel with id 2, whose alias is Speed_2, so
        // it is written in brackets; an expression that does not parse, such as Speed*(, comes
        // back unchanged.
        assertEquals("[Speed_2]*2", ST03AConfigurationHelper.getMinimumPathExpression(null, null, builder, aliases, "Speed*2"));
        assertEquals("Speed*(", ST03AConfigurationHelper.getMinimumPathExpression(null, null, builder, aliases, "Speed*("));
        assertEquals("NONE", ST03AConfigurationHelper.getOriginalDataType(9));
    }
}
