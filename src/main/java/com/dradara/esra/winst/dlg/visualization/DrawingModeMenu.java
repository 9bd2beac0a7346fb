/*
 * Radio menu item that carries the int drawing mode it selects; DrawingModeGroup in GraphicPanel
 * reads it to mark and set the current mode.
 */
package com.dradara.esra.winst.dlg.visualization;

import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;

/**
 * Menu item that chooses a drawing mode of the curves of a plot.
 */
public class DrawingModeMenu extends JRadioButtonMenuItem
{
    private final int mode;

    public DrawingModeMenu(String text, Icon icon, int mode)
    {
        super(text, icon);
        this.mode = mode;
    }

    public int getMode()
    {
        return mode;
    }
}
