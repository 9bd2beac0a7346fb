/*
 * Closes the event history window and releases what it holds. terminate closes the view for the
 * stored access right, stops and closes any running EhlLogic, unregisters this action from the
 * framework and clears the owner's reference to it. It then detaches the recorder it created from
 * the recording controller and the broadcaster before asking for garbage collection.
 */
package com.dradara.esra.winst.events.e_history;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.service.eventhistory.EhlLogic;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.util.KBResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class ExitEventHistoryAction extends ExitAction {
    private CreateAction owner;
    private EventHistoryRecorder recordingView = null;
	private int accessRight;

    /**
     * accessRight is set after delegating; the String constructor alone leaves it at 0.
     */
    public ExitEventHistoryAction(CreateAction owner, int accessRight) {
        this(owner,
            KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Event_History.Category"));
        this.accessRight = accessRight;
    }

    public ExitEventHistoryAction(CreateAction owner, String actionCategory) {
        super(owner, actionCategory + ".ExitAction",
            com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close"));

        int mnemonicKeyCode = KeyStroke.getKeyStroke(
            (KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close.Mnemonic"))).getKeyCode();
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));

        // owner must be a GridEventHistoryCreateAction, because terminate casts it to that type.
        this.owner = owner;
        recordingView = new EventHistoryRecorder();
    }

    @Override
    protected void terminate() {    
       BaseEventHistoryView.getInstance(this.accessRight).close();
       if (EhlLogic.getEhlLogic() != null) {
    	   EhlLogic.getEhlLogic().stopEventHistory(false);
    	   EhlLogic.closeEhlLogic();
       }
       FrameWork.getInstance().unregisterExitAction(this);
        ((GridEventHistoryCreateAction) owner).clearExitAction();

        // recordingView is set to null after removal, so a repeated terminate skips this step.
        if (recordingView != null) {
            DataRecordingController.getInstance().removeListener(recordingView);
            EventHistoryBroadcaster.getInstance().removeListener(recordingView);
            recordingView = null;
        }

        // Only a request to the JVM; collection is not guaranteed.
        System.gc();
    }
}
