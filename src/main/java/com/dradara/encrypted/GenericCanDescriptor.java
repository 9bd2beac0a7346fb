/*
 * Offers seven data-log viewing actions, each with its own fresh checker; the temporary-operator
 * flag reaches only the two open actions.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.datalog.actions.OpenDlgAction;
import com.dradara.esra.winst.datalog.bup.actions.DownloadedLogBrowserAction;
import com.dradara.esra.winst.datalog.configchooser.actions.OfflineDlgBrowserCreateAction;
import com.dradara.esra.winst.dlg.DataLogBrowserCreateAction;
import com.dradara.esra.winst.dlg.OpenLogCreateAction;
import com.dradara.esra.winst.dlg.SaveCreateAction;
import com.dradara.esra.winst.dlg.SaveLogCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the data log viewing actions (open and save logs, log browsers).
 */
public class GenericCanDescriptor extends LevelDescriptor {

    /** Whether the actions are offered as for a temporary operator license. */
    private final boolean tempOperatorLic;

    /**
     * The flag is kept for create() and for the copies made by createWithLevels.
     */
    public GenericCanDescriptor(int esraLevel, int dcuLevel, boolean tempOperatorLic) {
        super(esraLevel, dcuLevel, code6);
        this.tempOperatorLic = tempOperatorLic;
    }

    /**
     * The copy keeps the flag, so only the levels differ.
     */
    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new GenericCanDescriptor(esraLevel, dcuLevel, tempOperatorLic);
    }

    /**
     * OpenLogCreateAction gets both levels while the other actions that take a level get only the
     * ESRA level; the Vector keeps the order listed here.
     */
    @Override
    public Object create() {
        // The flag comes before the checker for OpenLogCreateAction but after it for
        // OpenDlgAction.
        return actions(
                new OpenLogCreateAction(getEsraLevel(), getDcuLevel(), tempOperatorLic, checker()),
                new DataLogBrowserCreateAction(checker()),
                new SaveLogCreateAction(checker()),
                new SaveCreateAction(checker()),
                new OpenDlgAction(getEsraLevel(), checker(), tempOperatorLic),
                new OfflineDlgBrowserCreateAction(getEsraLevel(), checker()),
                new DownloadedLogBrowserAction(getEsraLevel(), checker()));
    }
}
