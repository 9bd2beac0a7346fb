/*
 * Makes the open and download actions for the software installation history reports, handing each
 * the value of level() and checker() rather than the two separate levels.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.swinstallhistory.SWIHistoryDownloadReportCreateAction;
import com.dradara.esra.winst.swinstallhistory.SWIHistoryOpenReportCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the software installation history reports (open, download).
 */
public class ReadApplicationDownloadDescriptor extends LevelDescriptor {

    public ReadApplicationDownloadDescriptor(int esraLevel, int dcuLevel) {
        // The ID code7 is shared with ReportDescriptor.
        super(esraLevel, dcuLevel, code7);
    }

    /**
     * A copy with new levels keeps the class and its ID.
     */
    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new ReadApplicationDownloadDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        return actions(
                new SWIHistoryOpenReportCreateAction(level(), checker()),
                new SWIHistoryDownloadReportCreateAction(level(), checker()));
    }
}
