/*
 * Connects process-data events to one signal panel. Incoming long and string values go to
 * VisualSignalFactory, and the panel container is then refreshed. A failure in service mode shows
 * an error dialog naming the application and releases the panel's forcing. Other failures, forced
 * lists and triggers are ignored.
 */
package com.dradara.esra.winst.signal.processdata;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.BoardSignal;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.processdata.IPDNetVarServiceListener;
import com.dradara.esra.service.processdata.ProcessDataException;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.visualization.VisualSignalFactory;

import java.util.List;

class ProcessDataViewListener implements IPDNetVarServiceListener {

    ProcessDataSignalPanel view;

    public ProcessDataViewListener(ProcessDataSignalPanel view) {
        this.view = view;
    }

    @Override
    public void failureServiceMode(int node, com.dradara.esra.service.processdata.ProcessDataException pde,
            java.util.List pds) {
        // The message comes from the SignalProperties bundle with the application name filled in,
        // shown under the application's title with the main frame window as parent.
        KBErrorDialog.showMessageDialog(WinstContext.getInstance().getApplication().getName(),
                KBResourceBundle.getBundle("com.dradara.esra.winst.signal.SignalProperties").getString("processDataService_mode_is_turned_off",
                new Object[]{WinstContext.getInstance().getApplication().getName()}),
                FrameWork.getInstance().getFrameWindow(), null,
                false);
        // Here the dialog is shown before forcing is released, whereas the CommunicationException
        // variant releases forcing first.
        view.releaseForcing();
    }

    @Override
    public void failure(CommunicationException ce, List boardSignalList) {
    }

    @Override
    public void failure(int nodeNumber, ProcessDataException pde, List boardSignalList) {
    }

    @Override
    public void failureServiceMode(CommunicationException ce, List boardSignalList) {
        view.releaseForcing();
        KBErrorDialog.showMessageDialog(WinstContext.getInstance().getApplication().getName(),
                KBResourceBundle.getBundle("com.dradara.esra.winst.signal.SignalProperties").getString("processDataService_mode_is_turned_off",
                new Object[]{WinstContext.getInstance().getApplication().getName()}),
                FrameWork.getInstance().getFrameWindow(), null,
                false);
    }

    @Override
    public void setValue(int node, BoardSignal processData, long value, long timeStamp) {
        // Each value triggers a full refresh of the panel container, so a burst of values
        // refreshes it once per value.
        VisualSignalFactory.get().setCurrentValue(processData, value);
        view.getPanelContainer().refresh();
    }

    @Override
    public void setForcedSignalList(List forcedSignals, long timeStamp) {
    }

    @Override
    public void sendTrigger(int nodeNumber, long timeStamp) {
    }

    @Override
    public void setValue(int node, BoardSignal processData, String value, long timeStamp) {
        VisualSignalFactory.get().setCurrentValue(processData, value);
        view.getPanelContainer().refresh();
    }
}
