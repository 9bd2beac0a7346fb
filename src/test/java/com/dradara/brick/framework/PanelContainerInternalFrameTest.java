/*
 * Tests that a frame opens at its preferred width but no taller than its desktop. It also tests
 * that a close listener which disposes the frame again does not run twice.
 */
package com.dradara.brick.framework;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import javax.swing.JDesktopPane;
import javax.swing.JPanel;

import org.junit.Test;

public class PanelContainerInternalFrameTest {

    @Test
    public void aViewThatSetsNoSizeOpensAtItsPreferredSizeWithinTheDesktop() {
        JDesktopPane desktop = new JDesktopPane();
        desktop.setSize(300, 150);
        PanelContainerInternalFrame frame = new PanelContainerInternalFrame("", true, true, true, true);
        desktop.add(frame);
        JPanel view = new JPanel();
        view.setPreferredSize(new Dimension(200, 400));
        frame.getContentPane().add(view);
        frame.setVisible(true);
        // The view asks for 400 pixels of height, so 150 shows that the frame was cut to the
        // desktop's height.
        assertEquals(150, frame.getHeight());
        assertEquals(frame.getPreferredSize().width, frame.getWidth());
    }

    @Test
    public void aCloseListenerThatDisposesTheFrameAgainRunsOnce() {
        final PanelContainerInternalFrame frame = new PanelContainerInternalFrame("", true, true, true, true);
        // An array so the lambda can count; a local int could not be changed from inside it.
        final int[] runs = new int[1];
        frame.addCloseListener(e -> {
            runs[0]++;
            frame.dispose();
        });
        frame.dispose();
        assertEquals(1, runs[0]);
    }
}
