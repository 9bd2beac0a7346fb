/*
 * Subclass of the general position information panel that remembers the position it was opened
 * with and returns it when the dialog result is not OK.
 */
package com.dradara.esra.winst.fmnl.posinfo;

import com.dradara.data.PositionInfoDataContainer;

import java.awt.Dialog;

/**
 * The position information dialog for the position of one FMNL download.
 */
public class PositionInfoPanel extends com.dradara.esra.winst.positioninfo.PositionInfoPanel {

    private final PositionInfoDataContainer positionInfo;

    /**
     * @param owner the dialog's owner
     * @param positionInfo the position shown first, may be null
     */
    public PositionInfoPanel(Dialog owner, PositionInfoDataContainer positionInfo) {
        super(owner);
        this.positionInfo = positionInfo;
        // With null, the panel shows the base panel's initial state.
        if (positionInfo != null) {
            setPositionInfo(positionInfo);
        }
    }

    /**
     * @return the position the user applied, or the one shown first if the dialog was cancelled
     */
    public PositionInfoDataContainer getPositionInfoDataContainer() {
        // Without an initial position, getResult is returned even after cancel, since there is
        // nothing to fall back to.
        if (getDialogResult() == OK_RESULT || positionInfo == null) {
            return getResult();
        }
        return positionInfo;
    }
}
