/*
 * Builds an internal frame that shows the opened project's information panel, and registers a
 * recording state so the data recording controller can capture the panel's rows. One static
 * recorder is shared by every instance: each constructor unregisters any earlier recorder before
 * adding a new one, and close() unregisters it. The frame's size and position are read from user-
 * and machine-specific settings when the frame is built, column widths and the divider are read in
 * show(), and close() writes them all back. Callers create the window, call show(), then close();
 * recordProjectInfoRows() builds a frameless instance only to record the panel's cells.
 */
package com.dradara.esra.winst.projectinfo;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.ResolutionHandler;

import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * Shows the information of the currently loaded project.
 */
public class ProjectInformationWindow {

    /**
     * A value of -1 means no divider position is known yet; show() replaces it with the stored
     * "splitheight" value unless that value is -1 while a position is already held.
     */
    private int dividerLocation = -1;
    private ProjectInformationPanel projectInfoPanel;
    private IPanelContainer panelContainer;
    /**
     * Holds project info.
     */
    private static ProjectInfoRecordingState recorder = null;
    /**
     * The user and machine specific settings of this window
     */
    private Settings settings = new Settings(ProjectInformationWindow.class);

    private ProjectInformationWindow(ExitAction newExitAction) {
        projectInfoPanel = new ProjectInformationPanel(WinstContext.getProject());
        // Replacing rather than adding keeps a single recorder registered with the controller,
        // even when several windows are built in a row.
        if (recorder != null) {
            DataRecordingController.getInstance().removeRecordingState(recorder);
            recorder = null;
        }
        recorder = new ProjectInfoRecordingState();
        DataRecordingController.getInstance().addRecordingState(recorder);

        panelContainer = FrameWork.getInstance().createPanelContainer();

        // add help id to the panelContainer
        WinSTHelpService.setHelpIDString((JInternalFrame) panelContainer, "pro_projectinformation");

        // This must follow the container's creation, because restoreContainerBounds does nothing
        // while panelContainer is null.
        restoreContainerBounds();

        panelContainer.getContentPane().add(projectInfoPanel);
        panelContainer.setContainerIcon(ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/Information16.gif"))));
        panelContainer.setExitAction(newExitAction);
    }

    /**
     * creates the window without a panel container. Does not use framework.
     * Used for recording the project information.
     */
    private ProjectInformationWindow() {
        projectInfoPanel = new ProjectInformationPanel(WinstContext.getProject());
        if (recorder != null) {
            DataRecordingController.getInstance().removeRecordingState(recorder);
            recorder = null;
        }
        recorder = new ProjectInfoRecordingState();
        DataRecordingController.getInstance().addRecordingState(recorder);

        // panelContainer is still null here, so this call leaves no trace.
        restoreContainerBounds();

    }

    /**
     * Restores the size and location of the panel container
     */
    private void restoreContainerBounds() {
        if (panelContainer != null) {
            // With no stored values the frame gets the defaults of 700 by 490 at position 0,0.
            panelContainer.setSize(settings.getUserAndMachineSpecificValue("Panel container width", 700), settings.getUserAndMachineSpecificValue("Panel container height", 490));
            panelContainer.setLocation(settings.getUserAndMachineSpecificValue("Panel container X", 0), settings.getUserAndMachineSpecificValue("Panel container Y", 0));
        }
    }

    /**
     * Creates an instance of this class.
     *
     * @param newExitAction The exit action to be called when the associated panel is closed.
     */
    static ProjectInformationWindow create(ExitAction newExitAction) {
        return new ProjectInformationWindow(newExitAction);
    }

    /**
     * Reads the panel's cells and records them as rows of getColumnCount() cells each. For
     * example, 7 values with 3 columns give two rows, and the 7th value is not recorded. A column
     * count of 0 throws ArithmeticException at the modulo.
     */
    static void recordProjectInfoRows() {
        // Building this instance also replaces the static recorder, and the loop below writes into
        // that new recorder.
        ProjectInformationPanel projectPanel = new ProjectInformationWindow().projectInfoPanel;
        int cols = projectPanel.getColumnCount();
        Vector<String> projectInfo = projectPanel.getProjectInfo();
        Vector<String> currentProjectInfoRow = new Vector<String>();
        for (int i = 0; i < projectInfo.size(); i++) {
            currentProjectInfoRow.add(projectInfo.get(i));
            // A row is closed at the last index of each group of columns; for example, with cols =
            // 3 rows close at i = 2, 5 and 8.
            if ((i % cols) == (cols - 1)) {
                recorder.recordRow(currentProjectInfoRow);
                currentProjectInfoRow = new Vector<String>();
            }

        }
    }

    /**
     * Stores the window settings and closes the window.
     */
    void close() {
        // The casts truncate the double sizes to int; restoreContainerBounds reads these same keys
        // back.
        settings.setUserAndMachineSpecificValue("Panel container width", (int) panelContainer.getSize().getWidth());
        settings.setUserAndMachineSpecificValue("Panel container height", (int) panelContainer.getSize().getHeight());
        settings.setUserAndMachineSpecificValue("Panel container X", (int) panelContainer.getLocation().getX());
        settings.setUserAndMachineSpecificValue("Panel container Y", (int) panelContainer.getLocation().getY());

        // The divider and graphic flag are saved only in ESRA mode when the first hardware segment
        // has a rack, and the flag is always stored as true.
        if (hasRack()) {
            settings.setUserAndMachineSpecificValue("splitheight", projectInfoPanel.getDividerLocation());
            settings.setUserAndMachineSpecificValue("isGraphicDesired", true);
        }
        for (int i = 0; i < projectInfoPanel.getColumnCount(); i++) {
            settings.setUserAndMachineSpecificValue("ProjectInfoColumn[" + i + "]", projectInfoPanel.getColumnWidth(i));
        }

        panelContainer.setVisible(false);
        panelContainer.dispose();
        projectInfoPanel.clearTable();
        // Clearing the static field lets the next constructor skip the removal step.
        if (recorder != null) {
            DataRecordingController.getInstance().removeRecordingState(recorder);
            recorder = null;
        }
    }

    static boolean hasRack() {
        // The && short-circuits, so the project's segments are read only in ESRA mode; an empty
        // segment list would make get(0) throw.
        return WinstContext.getServiceMode() == ServiceMode.ESRA
                && WinstContext.getProject().getHardwareSegments().get(0).getRack() != null;
    }

    /**
     * Updates the window title.
     */
    synchronized void updateTitle(String prjInfo, String prjName) {
        // The title is the localized label, " - ", the project name and the project type, with no
        // separator before the type.
        panelContainer.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Project_information") + " - " + prjName
                + ProjectInformationPanel.getProjectType());
    }

    /**
     * Restores the column widths, records the project information and shows the window.
     */
    void show(List allBoardsInfo) {
        // Each column without a stored width gets 80.
        for (int i = 0; i < projectInfoPanel.getColumnCount(); i++) {
            projectInfoPanel.setColumnWidth(i, settings.getUserAndMachineSpecificValue("ProjectInfoColumn[" + i + "]", 80));
        }

        // The whole info vector is recorded here as a single row, unlike recordProjectInfoRows,
        // which splits it by column count.
        recorder.recordRow(projectInfoPanel.getProjectInfo());

        // The frame is shown and its divider set later on the Swing event thread, and the divider
        // is applied only after the frame is visible.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                panelContainer.setVisible(true);
                if (hasRack()) {
                    int divLoc = settings.getUserAndMachineSpecificValue("splitheight", -1);
                    // On the first show the field is -1, so it takes the stored value even if that
                    // is -1; later, a stored -1 keeps a held position such as 250, while a stored
                    // 300 replaces it.
                    if ((dividerLocation == -1) || (divLoc != -1)) {
                        dividerLocation = divLoc;
                    }
                    boolean isGraphicDesired = settings.getUserAndMachineSpecificValue("isGraphicDesired", true);
                    projectInfoPanel.applyDividerState(dividerLocation, isGraphicDesired);
                }
            }
        });
    }

    void toFront() {
        panelContainer.toFront();
    }
}
