/*
 * Subscribes one CAN listener per group of up to three channels. Each arriving message is decoded
 * into per-channel raw values, stamped to the start of its measurement cycle. createService
 * registers the listeners and returns a Runnable that removes exactly the ones it added. decode is
 * static and can be used without a subscription.
 */
package com.dradara.esra.service.framemeasurement;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.ICANListener;
import com.dradara.esra.comm.NetVarMessage;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.service.ServiceData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The factory of the frame measurement services of ESRA measurements. A unit sends the values of
 * its measured channels in measurement messages of scope 1 of its node: a message counter, then the
 * raw value of each channel in two bytes, high byte first, in the order of the channels. A message
 * of eight bytes holds three channels; the first three go to net variable 27, the next three to 28
 * and so on. The values are kept once a measurement cycle of 20 ms.
 */
public class MeasurementServiceFactory {

    private static final int MEASUREMENT_SCOPE = 1;
    private static final int MEASUREMENT_NET_VAR = 27;
    private static final int CHANNELS_A_MESSAGE = 3;
    private static final long CYCLE_MS = 20;

    /**
     * Listens to the measurement messages of the node on the connection and hands the values of
     * each on, time-stamped from the start of the measurement.
     *
     * @return how to stop listening
     */
    public Runnable createService(final AbstractTCHConnection connection, int node, final List<MeasuredChannel> channels, final long startTime,
            final Consumer<ServiceData> sink) throws CommunicationException {
        // Remembers each registered listener under its CAN ID, so the returned Runnable removes
        // exactly these.
        final Map<CanID, ICANListener> listeners = new HashMap<CanID, ICANListener>();
        // Groups channels by three. Seven channels give groups starting at 0, 3 and 6, sized 3, 3
        // and 1, on net variables 27, 28 and 29.
        for (int first = 0; first < channels.size(); first += CHANNELS_A_MESSAGE) {
            // subList is a view of the given list, so each listener sees its own slice without
            // copying.
            final List<MeasuredChannel> messageChannels = channels.subList(first, Math.min(first + CHANNELS_A_MESSAGE, channels.size()));
            final ICANListener listener = new ICANListener() {
                @Override
                public void receive(NetVarMessage message) {
                    // A message stamped before startTime is clamped to time 0 instead of going
                    // negative.
                    long time = Math.max(0, message.getTimeStamp() - startTime);
                    // Rounds down to the cycle start: 47 ms becomes 40, 60 stays 60.
                    sink.accept(new ServiceData(time - time % CYCLE_MS, decode(message.getData(), messageChannels)));
                }

                /** The measurement messages come one by one, never in raw frames. */
                @Override
                public void receive(byte[] frame) {
                }
            };
            // The group index picks the net variable: channels 3 to 5 go to 27 + 1 = 28.
            CanID canId = CanID.create(node, MEASUREMENT_SCOPE, MEASUREMENT_NET_VAR + first / CHANNELS_A_MESSAGE);
            // Registered with a length of 8, the eight-byte message size that holds one counter
            // and three values.
            connection.addCANListener(canId, 8, listener);
            listeners.put(canId, listener);
        }
        // Removes every listener registered above. Calling it twice removes the same listeners
        // again.
        return () -> listeners.forEach(connection::removeCANListener);
    }

    /**
     * The raw values of the channels in a measurement message, by measured channel ID; channels
     * the message is too short for get none.
     */
    public static Map<Integer, Long> decode(short[] data, List<MeasuredChannel> channels) {
        Map<Integer, Long> values = new HashMap<Integer, Long>();
        // Index 0 is the message counter, so channel i needs index 2 + 2i to exist. Eight bytes
        // fit three channels (6 < 8); five bytes fit two (4 < 5, but 6 is not below 5).
        for (int i = 0; i < channels.size() && 2 + 2 * i < data.length; i++) {
            // Each byte is masked to 0..255 before combining: 0x01 and 0x2C give 300. Channels
            // sharing an ID overwrite each other.
            values.put(channels.get(i).getId(), (long) (((data[1 + 2 * i] & 0xff) << 8) | (data[2 + 2 * i] & 0xff)));
        }
        return values;
    }
}
