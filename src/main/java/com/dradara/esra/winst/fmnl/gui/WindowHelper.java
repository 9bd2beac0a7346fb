package com.dradara.esra.winst.fmnl.gui;

import com.dradara.brick.framework.FrameWindow;
import com.dradara.brick.framework.FrameWork;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.winst.fmnl.controll.IFMNLBusinessLogic;
import com.dradara.esra.winst.fmnl.controll.ImportThread;
import com.dradara.esra.winst.fmnl.posinfo.PositionInfoPanel;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.graphics.GraphicUtils;
import com.dradara.util.progress.DefaultProgressListener;
import com.dradara.util.progress.ProgressBarDialog;
import com.dradara.util.ui.KBErrorDialog;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class WindowHelper {

    public static final String FMNL_BUNDLE_NAME = "com/dradara/esra/winst/fmnl/FMNLResourceBundle";
    public static final String WINST_BUNDLE_NAME = "com/dradara/esra/winst/WinstResourceBundle";

    /**
     * Open mode offers only the fmnl filter, while save mode also offers csv. importFile treats a
     * null result as no selection.
     */
    public static File chooseFile(boolean isOpen) {
        KBResourceBundle fmnlBundle = KBResourceBundle.getBundle(FMNL_BUNDLE_NAME);
        FrameWindow parent = FrameWork.getInstance().getFrameWindow();
        FMNLFileSTSDialog dia = new FMNLFileSTSDialog(parent, STStandardDialog.Function.FMNL_FILES);
        dia.setOpenMode(isOpen);
        dia.addFilter(fmnlBundle.getString("FMNL_log"), new String[]{"fmnl"});
        if (!isOpen) {
            dia.addFilter(fmnlBundle.getString("CSV_log"), new String[]{"csv"});
        }
        return dia.showDialogForFile();
    }

    public static void showErrorDialog(String errorTextKey, String errorText, Throwable ex) {
        KBResourceBundle bundle = KBResourceBundle.getBundle(WINST_BUNDLE_NAME);
        KBResourceBundle fmnlBundle = KBResourceBundle.getBundle(FMNL_BUNDLE_NAME);
        FrameWindow parent = FrameWork.getInstance().getFrameWindow();
        KBErrorDialog.showMessageDialog(bundle.getString("Error"),
                fmnlBundle.getString(errorTextKey) + errorText, parent, ex);
    }

    public static void showWarning(String errorTextKey) {
        KBResourceBundle fmnlBundle = KBResourceBundle.getBundle(FMNL_BUNDLE_NAME);
        JOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(),
                fmnlBundle.getString(errorTextKey),
                fmnlBundle.getString("Warning"), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Shows PositionInfoDialog and returns current position information.
     * If user changes something in the dialog, the changes will be returned,
     * otherwise the current position info is returned.
     *
     * @param positionInfo - Current position info
     * @param panel - Parent panel
     * @return the position info from the dialog
     */
    public static PositionInfoDataContainer showPositionInfoDialog(
            PositionInfoDataContainer positionInfo, JPanel panel) {
        // Add position info dialog
        FrameWork fw = FrameWork.getInstance();
        JDialog dialog = fw.createDialog(true, GraphicUtils.getWindow(panel));
        PositionInfoPanel positionInfoPanel = new PositionInfoPanel(dialog, positionInfo);
        positionInfoPanel.pack();
        positionInfoPanel.setLocationRelativeTo(panel);
        positionInfoPanel.setVisible(true);
        // The result is read after setVisible returns. This relies on the dialog blocking until
        // the user closes it.
        return positionInfoPanel.getPositionInfoDataContainer();
    }


    /**
     * Open a JDialog for adding a .fmnl file.
     * If the import was not successful, a error message will be shown.
     *
     * @param businessLogic - receives the imported file
     * @param importTitle - title of the progress dialog
     * @param unCaughtExpectionHandler - handler for errors of the import thread
     */
    public static void importFile(IFMNLBusinessLogic businessLogic,
                                  String importTitle,
                                  Thread.UncaughtExceptionHandler unCaughtExpectionHandler) {
        File file = WindowHelper.chooseFile(true);
        // Cancelling the chooser does nothing: no thread and no progress dialog are created.
        if (file != null) {
            ProgressBarDialog dialog = new ProgressBarDialog(FrameWork.getInstance().getFrameWindow());
            DefaultProgressListener listener = new DefaultProgressListener(dialog, importTitle);
            Thread thread = new ImportThread(file, listener, businessLogic);
            // Exceptions in the import thread go to this handler and never reach the caller of
            // importFile.
            thread.setUncaughtExceptionHandler(unCaughtExpectionHandler);
            listener.startThread(thread);
        }
    }
}
