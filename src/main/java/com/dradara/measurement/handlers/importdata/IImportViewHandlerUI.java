/*
 * Callbacks an ImportViewHandler receives as its mediator. The dialog gets both channel lists with
 * the pairs found so far and returns an ImportViewResult, while recreateUI takes and returns
 * nothing.
 */
package com.dradara.measurement.handlers.importdata;

import com.dradara.measurement.configurationdata.IDisplayableChannel;

import java.util.List;
import java.util.Map;

/**
 * The user interface an import-view handler works through: the pairing dialog and the rebuild of
 * the views after the import.
 */
public interface IImportViewHandlerUI {

    ImportViewResult showImportViewDialog(List<IDisplayableChannel> channelsToBeImported,
            List<IDisplayableChannel> channelsCurrent, Map<IDisplayableChannel, IDisplayableChannel> pairs);

    void recreateUI();
}
