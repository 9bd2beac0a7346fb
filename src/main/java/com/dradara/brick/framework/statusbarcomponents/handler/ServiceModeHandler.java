/*
 * Shows a service-mode icon in the status bar while signal forcing is active on either of two
 * broadcasters. create() builds two handlers that share one bit mask held by the returned handler:
 * the I/O handler owns bit 1 and the process-data handler owns bit 2. Each forcing event sets or
 * clears its bit and refreshes the owner's label.
 */
package com.dradara.brick.framework.statusbarcomponents.handler;

import com.dradara.data.BoardSignal;
import com.dradara.esra.winst.signal.SignalListener;
import com.dradara.esra.winst.signal.iochannel.SignalStateBroadcaster;
import com.dradara.esra.winst.signal.processdata.ProcessDataBroadcaster;
import com.dradara.util.ui.ResolutionHandler;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ServiceModeHandler extends AbstractStatusBarElementHandler<JLabel> implements SignalListener {

    public static ServiceModeHandler create() {
        // Only this handler is returned; the process-data handler is not returned and writes its
        // bit into this handler's mask.
        ServiceModeHandler handler = new ServiceModeHandler(1);
        ServiceModeHandler processDataHandler = new ServiceModeHandler(2);
        processDataHandler.forceMaskOwner = handler;
        SignalStateBroadcaster.getInstance().addListener(handler);
        ProcessDataBroadcaster.getInstance().addListener(processDataHandler);
        return handler;
    }
    
    /**
     * Read only on the owner. Example: I/O forcing on gives 1, process-data forcing on gives 3,
     * I/O forcing off leaves 2 so the icon stays shown, and only 0 hides it.
     */
    private int activeForceMask = 0;
    
    private ServiceModeHandler forceMaskOwner = this;
    
    private int forceBitMask;
    
    private ServiceModeHandler() {
        forceBitMask = 3;
    }
    
    @Override
    protected JLabel newUIElement() {
        JLabel label = new JLabel(ResolutionHandler.resizeIcon(new ImageIcon(ServiceModeHandler.class
                .getResource("/com/dradara/brick/graphics/toolbarButtons/ServiceMode16.gif"))));
        label.setVisible(false);
        return label;
    }

    public void register() {
        // Don't do anything. create() has already added this handler as a listener to SignalStateBroadcaster and
        // ProcessDataBroadcaster.
    }

    private ServiceModeHandler (int forceBitMask) {
        this.forceBitMask = forceBitMask;
    }
    
    @Override
    public void onReadingChanged(boolean reading, List<BoardSignal> signals) {
        // Not interested
    }

    @Override
    public synchronized void onForcingChanged(boolean forcing, List<BoardSignal> signals) {
        if (forcing) {
            // The method lock guards only this instance, so the owner's monitor is taken as well,
            // because both handlers write the same field.
            synchronized (forceMaskOwner) {
                forceMaskOwner.activeForceMask |= forceBitMask;
            }
        } else {
            synchronized (forceMaskOwner) {
                forceMaskOwner.activeForceMask &= ~forceBitMask;
            }
        }
        // The refresh goes through the owner because the label that is shown belongs to it.
        forceMaskOwner.updateAll();
    }

    @Override
    protected void updateUIElement(JLabel label) {
        label.setVisible(activeForceMask != 0);
    }

}
