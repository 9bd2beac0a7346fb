/*
 * Holds one lazily created panel container in static state, shared by all callers, together with
 * the mode it was created for. initContainer builds the container only when none exists, so a
 * later call with another mode gets the existing container and the first mode stays. reset clears
 * both, and the next initContainer then builds a new one.
 */
package com.dradara.esra.winst.fmnl.gui;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.esra.winst.fmnl.controll.Mode;

/**
 * Simple class for handling current panel container
 */
public class FMNLPanelContainer {
    private static IPanelContainer container = null;
    private static Mode currentMode = null;

    public static IPanelContainer initContainer(Mode mode) {
        if (container == null) {
            container = FrameWork.getInstance().createPanelContainer();
            currentMode = mode;
        }
        return container;
    }

    public static IPanelContainer getContainer() {
        return container;
    }

    public static void reset() {
        currentMode = null;
        container = null;
    }

    public static Mode getMode() {
        return currentMode;
    }
}
