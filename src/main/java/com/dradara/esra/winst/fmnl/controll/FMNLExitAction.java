package com.dradara.esra.winst.fmnl.controll;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.fmnl.gui.FMNLMainPanel;
import com.dradara.esra.winst.fmnl.gui.FMNLPanelContainer;
import com.dradara.util.KBResourceBundle;

/**
 * <code>FMNLExitAction</code> is a <code>ExitAction</code> implementation
 * for the FMNL module.
 */

class FMNLExitAction extends ExitAction {

    private final KBResourceBundle fmnlBundle;
    private final FMNLMainPanel panel;

    /**
     * Initialise a new instance.
     *
     * @param creator
     * @param panel
     */
    FMNLExitAction(final CreateAction creator, final FMNLMainPanel panel) {
        // The creator is kept as owner, which terminate casts back to FMNLCreateAction.
        super(creator, "", "");
        this.panel = panel;
        this.fmnlBundle = KBResourceBundle.getBundle("com/dradara/esra/winst/fmnl/FMNLResourceBundle");
    }
    
    /*
     Returns true, if the execution of this <code>ExitAction</code> is allowed
     at the moment.
     @return True, if this exit action can be executed at the moment.

     */
    @Override
    public boolean isExitAllowed() {
        // The window closes only if the panel's save confirmation returns true.
        return panel.confirmSaveBeforeContinue(fmnlBundle.getString("Do_you_want_to_save_FMNL_data?"), false);
    }

    @Override
    public void changeLanguage() {
        // A language change closes the window.
        exit();
    }
    
    @Override
    protected void terminate() {
        // Store frame size and position
        FMNLCreateAction.SETTINGS.setUserAndMachineSpecificValue(
                FMNLCreateAction.FRAME_SIZE,
                FMNLPanelContainer.getContainer().getSize());
        // The size and location are stored before dispose, while the container still exists.
        FMNLCreateAction.SETTINGS.setUserAndMachineSpecificValue(
                FMNLCreateAction.FRAME_POSITION,
                FMNLPanelContainer.getContainer().getLocation());
        if (FMNLPanelContainer.getContainer() != null) {
            FMNLPanelContainer.getContainer().dispose();
        }
        ((FMNLCreateAction) owner).clearFile();
        // Reset after dispose so that the next create builds a new container.
        FMNLPanelContainer.reset();
        FrameWork.getInstance().unregisterExitAction(this, false);
        FrameWork.getInstance().refresh();
    }
}
