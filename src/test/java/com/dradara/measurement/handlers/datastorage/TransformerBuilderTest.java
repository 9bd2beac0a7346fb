/*
 * TransformerBuilder.build turns a channel into a DoubleUnaryOperator. A GtmAnalogChannel gets a
 * linear factor and offset, and the other channels shown get the identity.
 */
package com.dradara.measurement.handlers.datastorage;

import static org.junit.Assert.assertEquals;

import com.dradara.gtm.configurationdata.datasource.GtmAnalogChannel;
import com.dradara.gtm.configurationdata.datasource.GtmDataSource;
import com.dradara.measurement.configurationdata.datasource.IDSChannel;
import com.dradara.measurement.configurationdata.datasource.IDataSource;

import java.util.function.DoubleUnaryOperator;

import org.junit.Test;

public class TransformerBuilderTest {

    @Test
    public void transformedChannelGetsFactorAndOffsetTakenAtBuildTime() {
        GtmAnalogChannel channel = new GtmAnalogChannel(1, "T", "C", new GtmDataSource(1, "gtm", null, null));
        channel.setFactor(0.5);
        channel.setOffset(-40);
        DoubleUnaryOperator transformer = new TransformerBuilder().build(channel);
        // Changed after build. The expected 100 * 0.5 - 40 = 10 shows the old factor was captured;
        // reading it live would give 60.
        channel.setFactor(1);
        assertEquals(10.0, transformer.applyAsDouble(100), 1e-9);
    }

    @Test
    public void otherChannelsKeepTheRawValue() {
        // A bare IDSChannel with channel type 0, not an analog channel, so its values pass through
        // unchanged.
        IDSChannel plain = new IDSChannel() {
            public int getId() { return 2; }
            public String getName() { return "raw"; }
            public String getUnit() { return null; }
            public int getChannelType() { return 0; }
            public IDataSource getDataSource() { return null; }
        };
        assertEquals(42.0, new TransformerBuilder().build(plain).applyAsDouble(42), 0);
    }
}
