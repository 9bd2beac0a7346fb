package com.dradara.esra.winst.signal;

import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.esra.winst.ui.AbstractDeleteCell;

import java.awt.event.ActionEvent;

/**
 * Delete column with minus buttons.
 */
public class DeleteRenderer extends AbstractDeleteCell {

    /**
     * Reference to the view to use.
     */
    private final SignalViewBase view;

    /**
     * Constructor.
     *
     * @param view the view to use
     */
    public DeleteRenderer(SignalViewBase view) {
        this.view = view;
    }

    @Override
    public void onDeleteAction(ActionEvent e) {
        // Tracking is suspended during removal, so only the single custom-group change entry below
        // is recorded.
        ProjectChangeController.getInstance().suspend();
        view.removeCustomGroup();
        ProjectChangeController.getInstance().resume();
        ProjectChangeController.getInstance().add("com/dradara/esra/winst/WinstResourceBundle", "Change_custom_group_changed");

    }

}
