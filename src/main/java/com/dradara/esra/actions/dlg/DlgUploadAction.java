/*
 * Wraps an UploadAbstractAction for the panel, reusing its name, and on each event first checks
 * the tabs view, then saves the panel data through the mediator and finally delegates to the
 * wrapped upload.
 */
package com.dradara.esra.actions.dlg;

import com.dradara.esra.actions.MediatorAbstractAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * The upload entry of the data log configuration panel: the edits of the panel are saved into the
 * configuration first, then the configuration is uploaded.
 */
public class DlgUploadAction extends MediatorAbstractAction
{
    private final UploadAbstractAction upload;

    public DlgUploadAction(UploadAbstractAction upload)
    {
        this.upload = upload;
        // The name is copied once here; a later rename of the wrapped action is not followed.
        putValue(Action.NAME, upload.getValue(Action.NAME));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        actionPerformed(e, () -> {
            // When checkChanging() returns false, nothing is saved and the upload is not started.
            if (getMediator().getTabsView().checkChanging())
            {
                getMediator().saveCSPData();
                upload.actionPerformed(e);
            }
        });
    }
}
