/*
 * Base Swing panel for a BCU detail view, laid out with GridBagLayout. The constructor builds the
 * navigation and option panels, asks the subclass for its main panel through createMainPanel, and
 * adds a checkbox when createOptionAction returns an action. Subclasses supply createMainPanel and
 * createTree and may override the node factories that buildTreeNodes uses to make a BCU root with
 * one child per board. Error messages are shown as dialogs on the event dispatch thread. close
 * hides the popup menu that subclasses may store in panelPopupMenu.
 */
package com.dradara.esra.winst.unitinfo.detailview.gui;

import com.dradara.brick.WinSTHelpService;
import com.dradara.esra.service.multiswi.data.SwiBcu;
import com.dradara.esra.service.multiswi.data.SwiBoard;
import com.dradara.esra.service.multiswi.data.SwiTrain;
import com.dradara.esra.service.multiswi.ui.ISoftwareInstallationView;
import com.dradara.esra.winst.unitinfo.detailview.treenodes.BCUTreeNode;
import com.dradara.esra.winst.unitinfo.detailview.treenodes.BoardTreeNode;
import com.dradara.util.ui.IActionDisplayer;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.KBJPopupMenu;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

public abstract class AbstractWizardPanel extends JPanel implements ISoftwareInstallationView, IActionDisplayer {
    protected JPanel panel;
    protected SwiBcu swiBCU;

    protected JLabel interruptLabel;
    protected KBJPopupMenu panelPopupMenu;

    private JPanel navigationPanel;
    private JPanel optionPanel;

    /**
     * Creates a new AbstractWizardPanel.
     */
    public AbstractWizardPanel(SwiBcu swiBCU) {
        this.swiBCU = swiBCU;

        // Must run first: it sets the GridBagLayout that addMainPanel's constraints rely on, and
        // it creates optionPanel, which is used below.
        initComponents();
        // createMainPanel is called from this constructor, so a subclass implementation runs
        // before that subclass's own field initializers and constructor body.
        addMainPanel(swiBCU);

        WinSTHelpService.setHelpIDString(this, "ser_bcuinformation");

        // The checkbox fills cell 0,0 of optionPanel with a 10-pixel margin on every side.
        Action option = createOptionAction();
        if (option != null) {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.anchor = GridBagConstraints.CENTER;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.insets = new Insets(10, 10, 10, 10);
            optionPanel.add(new JCheckBox(option), gridBagConstraints);
        }
    }

    @Override
    public void close() {
        hidePopupMenu();
    }

    public void setSwiBCU(SwiBcu swiBCU) {
        this.swiBCU = swiBCU;
    }

    protected Action createOptionAction() {
        return null;
    }

    protected abstract JPanel createMainPanel(SwiBcu bcu);

    protected BCUTreeNode buildTreeNodes(SwiBcu swiBCU) {
        BCUTreeNode bcuNode = null;

        // The result is dereferenced at once, so an override of createBcuTreeNode must not return
        // null. Board nodes may be null and are skipped.
        bcuNode = createBcuTreeNode(swiBCU);
        bcuNode.setSelected(true);

        for (SwiBoard board : swiBCU.getSwiBoards()) {
            // Only entries that report isBoard get a child node.
            if (board.isBoard()) {
                BoardTreeNode boardNode = createBoardTreeNode(board);
                if (boardNode != null)
                    bcuNode.add(boardNode); // boards are children of the BCU node
            } // if
        } // for

        return bcuNode;
    }

    protected BCUTreeNode createBcuTreeNode(SwiBcu bcu) {
        // The icon is loaded from the classpath and scaled for the screen resolution.
        return new BCUTreeNode(bcu, ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/TargetInformation16.gif"))));
    }

    protected BoardTreeNode createBoardTreeNode(SwiBoard board) {
        return new BoardTreeNode(board, null);
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    private void addMainPanel(SwiBcu swiBCU) {
        panel = createMainPanel(swiBCU);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 1, spanning two columns, with weight 1.0 both ways so the main panel takes all extra
        // space.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(panel, gridBagConstraints);
    }

    protected abstract JTree createTree();

    @Override
    public void onTrainChanged(SwiTrain train) {
        // updateUI only reinstalls the look-and-feel delegate; no data is reloaded here.
        updateUI();
    }

    private JFrame getParentFrame() {
        // Walks up the containment hierarchy to the nearest JFrame and returns null if the panel
        // is not inside one.
        Container parent = this;
        while (parent != null) {
            if (parent instanceof JFrame)
                return (JFrame) parent;
            parent = parent.getParent();
        }

        return null;
    }

    @Override
    public void showErrorMessage(final String message) {
        if (SwingUtilities.isEventDispatchThread()) {
            KBJOptionPane.showMessageDialog(getParentFrame(), message, "Software upload", JOptionPane.ERROR_MESSAGE);
        } else {
            // From other threads, invokeAndWait blocks the caller until the dialog code has run.
            // An interrupt or an exception thrown inside the Runnable ends the call silently.
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        KBJOptionPane.showMessageDialog(getParentFrame(), message, "Software upload", JOptionPane.ERROR_MESSAGE);
                    }
                });
            } catch (InterruptedException e) {
                //ignore
            } catch (InvocationTargetException e) {
                //same as above
            }
        }
    }

    public void hidePopupMenu() {
        // panelPopupMenu is never assigned in this class, so it stays null unless a subclass sets
        // it.
        if (panelPopupMenu != null && panelPopupMenu.isVisible()) {
            panelPopupMenu.setVisible(false);
        }
    }

    private void initComponents() {

        navigationPanel = new JPanel();
        optionPanel = new JPanel();

        setLayout(new GridBagLayout());

        navigationPanel.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Navigation panel goes in row 2, spanning two columns, with no weight.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(navigationPanel, gridBagConstraints);

        optionPanel.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        // Option panel goes in row 2 with horizontal fill and weightx 1.0, so it stretches across.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(optionPanel, gridBagConstraints);
    }

}
