package com.dradara.esra.service.framemeasurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dradara.measurement.configurationdata.MeasuredChannel;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class MeasurementServiceFactoryTest {

    /** A measurement message: the counter, then two bytes a channel, high byte first. */
    @Test
    public void decodeTakesTwoBytesAChannelAfterTheCounter() {
        Map<Integer, Long> values = MeasurementServiceFactory.decode(new short[] {0x11, 0x04, 0xE2, 0x00, 0x7D},
                Arrays.asList(new MeasuredChannel(7, null), new MeasuredChannel(8, null), new MeasuredChannel(9, null)));
        assertEquals(Long.valueOf(1250), values.get(7));
        assertEquals(Long.valueOf(125), values.get(8));
        // The message is too short for a third channel.
        assertFalse(values.containsKey(9));
    }
}
