/*
 * License add-on that passes its two levels and code17 to LevelDescriptor, the same code
 * AccessDescriptor passes. create() returns eight newly built objects through actions(), and
 * createWithLevels rebuilds the descriptor with other levels.
 */
package com.dradara.encrypted;

import com.dradara.brick.framework.options.RetrofitOptionHandler;
import com.dradara.esra.winst.options.OptionsCreateAction;
import com.dradara.esra.winst.sendreport.CollectInternalLogsCreateAction;
import com.dradara.esra.winst.systeminfo.SystemInformationCreateAction;
import com.dradara.esra.winst.update.UpdateSt03aCreateAction;
import com.dradara.esra.winst.view.DataRecordingCreateAction;
import com.dradara.esra.winst.view.DataRecordingFlushCreateAction;
import com.dradara.esra.winst.view.LanguageSettingsProvider;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the system information, the data recording, the online update, the
 * options, with their language and board configuration database pages, and the collection of the
 * internal logs.
 */
public class DefaultFeatureDescriptor extends LevelDescriptor {

    public DefaultFeatureDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code17);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new DefaultFeatureDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        // Only the system information, data recording and flush actions receive checker(); the
        // update, options, language, retrofit and log collection entries are built without one.
        // The system information action also gets a flag that is true when level() is 4 or more,
        // so level 3 gives false.
        return actions(
                new SystemInformationCreateAction(getEsraLevel(), getDcuLevel(), level() >= 4, checker()),
                new DataRecordingCreateAction(checker()),
                new DataRecordingFlushCreateAction(checker()),
                new UpdateSt03aCreateAction(),
                new OptionsCreateAction(),
                new LanguageSettingsProvider(),
                new RetrofitOptionHandler(),
                new CollectInternalLogsCreateAction());
    }
}
