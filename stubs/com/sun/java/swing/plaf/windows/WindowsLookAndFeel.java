/*
 * Stand-in for the Windows-only JDK look and feel, which this platform lacks:
 * a plain cross-platform (Metal) look and feel under the Windows class name.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * This class inherits Metal's isSupportedLookAndFeel, which is true on every platform, whereas the
 * JDK's Windows look and feel reports itself supported only on Windows.
 */
public class WindowsLookAndFeel extends MetalLookAndFeel {

    @Override
    public String getName() {
        return "Windows";
    }

    @Override
    public String getID() {
        return "Windows";
    }
}
