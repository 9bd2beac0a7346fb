/*
 * Wraps the given actions in one group action. It uses the "Import_from_project" text both as its
 * name and as its tooltip, and has no behaviour of its own beyond that.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.esra.winst.dlg.channelselection.GroupAction;
import com.dradara.util.KBResourceBundle;

import javax.swing.AbstractAction;

/**
 * Groups the uploads of the data log configurations of the project, one for each configuration.
 */
public class UploadConfigurationFromProjectMainAction extends GroupAction
{
    public UploadConfigurationFromProjectMainAction(AbstractAction[] actions)
    {
        super(actions);
        putValue(NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Import_from_project"));
        putValue(SHORT_DESCRIPTION, KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Import_from_project"));
    }
}
