/*
 * License add-on that passes its two levels and code29 to LevelDescriptor. create() builds a new
 * RTCCreateAction on each call and gives it only the checker, and createWithLevels rebuilds the
 * descriptor as this class.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.rtc.RTCCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the real-time clock.
 */
public class BaseBspCalcDescriptor extends LevelDescriptor {

    public BaseBspCalcDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code29);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new BaseBspCalcDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        return actions(
                new RTCCreateAction(checker()));
    }
}
