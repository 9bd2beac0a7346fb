/*
 * Checks that closeView on a ProcessDataCreateAction unhooks its recording view from the
 * ProcessDataBroadcaster.
 */
package com.dradara.esra.winst.signal.processdata;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;

import sun.misc.Unsafe;

/**
 * Closing the process data view.
 */
public class ProcessDataCreateActionTest {

    @Test
    public void theRecorderOfAClosedViewGetsNoMoreSignalChanges() throws Exception {
        // the action without its menu entry (its icons need a screen)
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        // allocateInstance skips every constructor, so recordingView is set by hand before
        // closeView.
        ProcessDataCreateAction action = (ProcessDataCreateAction) ((Unsafe) unsafe.get(null)).allocateInstance(ProcessDataCreateAction.class);
        ProcessDataRecorder recorder = new ProcessDataRecorder();
        action.recordingView = recorder;

        action.closeView();

        // The broadcaster's ProcessDataRecorder elements must no longer include this recorder.
        assertFalse(ProcessDataBroadcaster.getInstance().elements(ProcessDataRecorder.class).contains(recorder));
    }
}
