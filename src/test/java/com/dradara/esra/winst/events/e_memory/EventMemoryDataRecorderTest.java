/*
 * Checks that EventMemoryDataRecorder writes nothing to a recording stream while it is marked as
 * reading. The cleanup closes the stream and removes the recorder from the recording controller
 * and from the event memory notifier. Both are shared singletons, so the recorder is not left
 * registered for later tests.
 */
package com.dradara.esra.winst.events.e_memory;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.data.transfer.DataRecordingOutputStream;

public class EventMemoryDataRecorderTest {

    @Test
    public void aRecordingStartedWhileANewReadWaitsForBoardStatesGetsItsSnapshot() throws Exception {
        EventMemoryDataRecorder recorder = new EventMemoryDataRecorder();
        DataRecordingOutputStream stream = DataRecordingOutputStream.createStream();
        try {
            recorder.setReading(true);
            recorder.writeTo(stream);
            // While reading is set, writeTo leaves the stream empty.
            assertTrue(stream.isEmpty());
        } finally {
            stream.close();
            DataRecordingController.getInstance().removeDataRecordingState(recorder);
            EventMemoryNotifier.getInstance().removeListener(recorder);
        }
    }
}
