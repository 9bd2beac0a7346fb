/*
 * Builds and manages one shared internal window that shows the software installation history read
 * from the connected control unit, together with the save, release, print, print preview and close
 * actions attached to it. readHistoryFile and collectBcuInfo fetch data and report progress into
 * one dialog: the file read fills 0 to progressOffset percent and the unit poll continues from
 * there. showHistory then displays a parsed SWIHistoryParser and keeps it in builder, which the
 * inner actions read. The static panelContainer and isRunning fields are shared by all instances,
 * so only one history window is open at a time and both read loops stop once isRunning is false.
 * The exit action clears that shared state so the next showHistory call builds a fresh window.
 */
package com.dradara.esra.winst.swinstallhistory;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.FrameWorkProperties;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.brick.framework.PanelContainerInternalFrame;
import com.dradara.crypto.Encryption;
import com.dradara.data.Project;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.EsraLicense;
import com.dradara.encrypted.HistoryPageTemplate;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.service.fst.Cb12File;
import com.dradara.esra.service.fst.FstHandler;
import com.dradara.esra.service.fst.FstInputStream;
import com.dradara.esra.service.par.ParameterFileServiceHandler;
import com.dradara.esra.service.ste.BCUInfo;
import com.dradara.esra.service.ste.BCUInfoStatusResponse;
import com.dradara.esra.service.ste.SteHandlerV4;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.ui.ProgressBarDialog;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.licensing.License;
import com.dradara.licensing.LicenseManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.io.KBByteArray;
import com.dradara.util.io.KBByteArrayInputStream;
import com.dradara.util.io.KBByteArrayOutputStream;
import com.dradara.util.pdfprint.PdfPanel;
import com.dradara.util.pdfprint.PrintPdf;
import com.dradara.util.standarddialog.StandardDialog;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.PleaseWaitDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Action for creating and displaying a Software Installation history panel.
 */
public abstract class SWIHistoryCreateAction extends CreateAction implements IPlugInInformation, ConnectionAware,
        ActivityAware
{
    /**
     * Access level given to each new SWIHistoryPanel; set only by the constructors.
     */
    protected int level;

    /**
     * Read from the resource bundle once at class load and shared by all instances; the protected
     * constructor's parameter of the same name hides it, so super receives the parameter rather
     * than this value.
     */
    protected static String actionCategory = KBResourceBundle.getBundle(
            "com/dradara/esra/winst/WinstResourceBundle").getString("Software_Installation.Category");

    /**
     * Shared by all instances: null means no window is open and showHistory creates one, while
     * terminate resets it to null.
     */
    private static IPanelContainer panelContainer = null;

    /**
     * Per-instance panel inside the shared container; the release, print and preview actions read
     * it, and terminate nulls it.
     */
    private SWIHistoryPanel historyPanel;

    /**
     * Static, so each newly built window overwrites it with its own exit action.
     */
    protected static SWIHistoryExitAction exitAction;

    /**
     * Shared stop flag: the poll loop in collectBcuInfo and the read loop in readHistoryFile only
     * continue while it is true, and terminate clears it.
     */
    protected static boolean isRunning = false;

    protected SWIHistorySaveAction saveAction;

    /**
     * Split point of the one progress dialog: readHistoryFile scales its progress to 0–25 and
     * collectBcuInfo adds half of each response's progress on top of 25.
     */
    static int progressOffset = 25;

    /**
     * Keeps the window size under the key "size"; terminate writes it and showHistory reads it
     * back.
     */
    private Settings settings = new Settings();

    /**
     * Null until setSwiActionType is called; passed to the parser that the release action builds.
     */
    private SWIActionType swiActionType;

    /**
     * Parser of the history on screen; set when showHistory builds the window, replaced after a
     * release, and read by save, print and preview.
     */
    private SWIHistoryParser builder;

    public enum SWIActionType
    {
        OPEN, DOWNLOAD
    }

    /**
     * Builds the group string "<Service>.<Software_Installation>.DefaultCreateActionGroup" from
     * two resource bundles and delegates to the protected constructor.
     */
    public SWIHistoryCreateAction(int level, AccessChecker checker)
    {
        this(WinstContext.getBundle().getString("Service") + "."
                + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                        "Software_Installation")
                + ".DefaultCreateActionGroup", level, checker);
    }

    /**
     * Lets subclasses choose their own action group instead of the default one.
     */
    protected SWIHistoryCreateAction(String actionCategory, int level, AccessChecker checker)
    {
        super(actionCategory, checker);
        this.level = level;
    }

    protected String getLastStoragePath()
    {
        // Last directory stored for the SWI dialog function; used as the save dialog's starting
        // folder.
        return StandardDialog.getLastPathStorage().getPath(STStandardDialog.Function.SWI.getName());
    }

    public SWIActionType getSwiActionType()
    {
        return swiActionType;
    }

    public void setSwiActionType(SWIActionType swiActionType)
    {
        this.swiActionType = swiActionType;
    }

    /**
     * Shows the software installation history panel
     */
    protected void showHistory(SWIHistoryParser builder, boolean save)
    {
        // If the panel is already present then bring it to the
        // front. Otherwise, create a new panel.
        if (panelContainer == null) {
            // Stored only when a new window is built; if the window already exists the builder
            // argument is ignored and the old history stays on screen.
            this.builder = builder;
            panelContainer = FrameWork.getInstance().createPanelContainer();
            historyPanel = new SWIHistoryPanel(builder.getHistory(), level);
            // The save flag applies only here, so a later call that finds the window open cannot
            // change it.
            historyPanel.setSaveEnabled(save);

            // Add help support
            WinSTHelpService.setHelpIDString((JComponent) panelContainer, "ser_swinstallationhistory");

            // Add historyPanel to panelContainer
            panelContainer.getContentPane().add(historyPanel);

            String title = WinstContext.getInstance().getProductInfo().getLastProductName();

            panelContainer.setTitle(title);

            ImageIcon icon = ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource(
                    "/com/dradara/brick/graphics/toolbarButtons/report.gif")));
            panelContainer.setFrameIcon(icon);

            // One exit action is shared by the container, the panel and the framework, so every
            // way of closing runs the same terminate.
            exitAction = new SWIHistoryExitAction(this);
            panelContainer.setExitAction(exitAction);

            historyPanel.setDividerLocation(.25);
            historyPanel.addExitListener(exitAction);

            // Kept in a field, unlike the release, print and preview listeners created below.
            saveAction = new SWIHistorySaveAction();
            historyPanel.addSaveListener(saveAction);

            historyPanel.addReleaseListener(new SWIHistoryReleaseAction());

            historyPanel.addPrintListener(new SWIHistoryPrintAction());
            
            historyPanel.addPrintPreviewListener(new SWIHistoryPrintPreviewAction());

            // The history panel is intended to be only one instance. Register
            // its exit action at the FrameWork.
            FrameWork.getInstance().registerExitAction(exitAction);

            // Default 800x600 scaled for the screen resolution; a size stored by terminate under
            // "size" replaces it, and the null check keeps the container's own size if none comes
            // back.
            Dimension size = new Dimension(ResolutionHandler.calcSizeForResolution(800),
                    ResolutionHandler.calcSizeForResolution(600));
            size = settings.getUserAndMachineSpecificValue("size", size);
            if (size != null) {
                panelContainer.setSize(size);
            }

            // Shown last, after content, icon, listeners and size are in place.
            panelContainer.setVisible(true);
        }
        else {
            // Raises the open window; the builder and save arguments are not used on this path.
            panelContainer.toFront();
        }
    }

    /**
     * Collects the BCU info's from the controlunit
     * 
     * @return array of BCUInfo's
     * @throws CommunicationException If there was a problem during communication with the controlunit
     */
    protected BCUInfo[] collectBcuInfo(SWIHistoryParser builder, ProgressBarDialog dialog)
            throws CommunicationException
    {
        // Restarts the dialog's time estimate for this phase, which follows the file read.
        dialog.resetTimeCalc();
        dialog.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                .getString("Analyzing_the_system"));

        // Only units that answer with status 0 are collected, in node order.
        ArrayList<BCUInfo> info = new ArrayList<BCUInfo>();

        // Sent once before the polling loop starts.
        SteHandlerV4.get(ConnectionManager2.getInstance().getEthernetConnection()).getBCUInfoTCH();

        // Get BCUInfo from all BCU's
        int j = 0;
        // Reset each time the loop moves to the next node, so every node gets its own two-minute
        // limit.
        long startMonitoringTime = System.currentTimeMillis();
        BCUInfoStatusResponse response = null;
        Project project = WinstContext.getProject();
        // Without a project the parameter-file step below is skipped.
        boolean isTheProjectHCMType = project == null ? false : project.hasHCM2Feature();
        
        // Polls node indices 0 through 30 one at a time; if isRunning is cleared the loop ends
        // early and returns what was gathered so far.
        while (j < 31 && isRunning) {
            response = SteHandlerV4.get(ConnectionManager2.getInstance().getEthernetConnection())
                    .getBCUInfoStatusTCH(j, WinstContext.getEEC().getEsraBoards());
            
            // Integer math: a response progress of 40 gives 25 + 20 = 45 percent, and 41 also
            // gives 45.
            int percent = progressOffset + (response.getProgress() / 2);
            dialog.setPercent(percent);

            switch (response.getStatus()) {
                // For HCM2 projects, the unit whose node number equals the connected node also
                // gets its parameter-file data set attached before it is stored.
                case 0:
                    if (isTheProjectHCMType) {
                        if (ConnectionManager2.getInstance().getEthernetConnection().getNodeNumber() == j) {
                            ParameterFileServiceHandler parameterFileServiceHandler = new ParameterFileServiceHandler(
                                    ConnectionManager2.getInstance().getEthernetConnection());
                            response.getBcuInfo().setParameterFileServiceDataSet(
                                parameterFileServiceHandler.getParServiceDataSet(ConnectionManager2.getInstance()
                                        .getEthernetConnection().getNodeNumber()));
                        }
                    }
                    // No break: status 0 falls through to the advance below, just like 2 and 5,
                    // which advance without storing anything.
                    info.add(response.getBcuInfo());
                    // fall...
                case 2:
                    // fall...
                case 5:
                    // Continue with the next node
                    j++;
                    startMonitoringTime = System.currentTimeMillis();
                    break;
                // Statuses 3 and 4 leave j unchanged, so the same node is polled again.
                case 3:
                    // fall...
                case 4:
                    // Retry the same node until the timeout is reached
                    if (System.currentTimeMillis() - startMonitoringTime > 2 * 60 * 1000) {
                        // Thrown after more than 120000 ms (2 * 60 * 1000) on one node, ending the
                        // whole collection.
                        throw new TimeoutException();
                    }
                    try {
                        // A 500 ms pause between polls allows about 240 polls of one node before
                        // the timeout.
                        Thread.sleep(500);
                    }
                    catch (InterruptedException ex) {
                        throw new CommunicationException(ex.getMessage());
                    }

                    break;
                default:
                    // Any other status aborts the whole collection and discards units already
                    // gathered.
                    throw new CommunicationException("Error while parsing Unit Info (SWI History)");
            }
        }

        // Correctly sized array, so toArray fills it instead of allocating a new one.
        BCUInfo[] array = new BCUInfo[info.size()];

        return info.toArray(array);
    }

    /**
     * Reads the software installation history file from the active connection
     * 
     * @param dialog Reference to a progress dialog to update the progress to the user, may be null
     * @return A KBByteArray filled with the data from the file
     * @throws CommunicationException If reading the file failed
     */
    KBByteArray readHistoryFile(ProgressBarDialog dialog) throws CommunicationException
    {
        FstInputStream in = null;
        KBByteArrayOutputStream out = new KBByteArrayOutputStream();

        try {
            // Get the history info
            SteHandlerV4.SWIHistoryFileInfo info = SteHandlerV4.get(
                    ConnectionManager2.getInstance().getEthernetConnection()).getSWIHistoryFileInfo();
            FstHandler fstHandler = FstHandler.get(ConnectionManager2.getInstance().getEthernetConnection());
            // The path comes from the unit's history file info; the file size from Cb12File bounds
            // both the stream and the loop.
            Cb12File cb12HistoryFile = new Cb12File(fstHandler, info.getPath());
            in = new FstInputStream(fstHandler, cb12HistoryFile.getPath(), (int) cb12HistoryFile.getFileSize());

            // Reads in 4096-byte blocks; size counts the bytes still to read and readLength keeps
            // the total for the percentage.
            byte[] buffer = new byte[4096];
            int lastPercent = -1; // Force update
            int currentPercent = 0;
            int size = (int) cb12HistoryFile.getFileSize();
            long readLength = size;

            do {
                // The last block is shorter than the buffer when the size is not a multiple of
                // 4096.
                long blockSize = Math.min(buffer.length, size);
                size -= blockSize;
                in.read(buffer, 0, (int) blockSize);
                out.write(buffer, 0, (int) blockSize);

                // Only update percent if the value has change
                currentPercent = (int) (((double) (readLength - size) / readLength) * progressOffset);
                // The dialog is touched only when the truncated percentage changes; lastPercent
                // starts at -1 so the first pass always updates it.
                if (lastPercent != currentPercent) {
                    if (dialog != null) {
                        dialog.setPercent(currentPercent);
                    }
                    lastPercent = currentPercent;
                }
            } while ((size != 0) && isRunning);
            out.close();

            // If isRunning was cleared mid-read, the buffer holds only the blocks read so far.
            return out.getBuffer();
        }
        catch (IOException ex) {
            // Only the message of the I/O error is carried into the CommunicationException.
            throw new CommunicationException(ex.getMessage());
        }
        finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close; such errors are only printed.
            try {
                if (in != null) {
                    in.close();
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shows error dialog with the appropriate error message.
     */
    protected void showErrorDialog(String message, Exception e)
    {
        // obtain last product name
        KBErrorDialog.showMessageDialog(WinstContext.getInstance().getProductInfo().getLastProductName(), message,
                FrameWork.getInstance().getFrameWindow(), e);
    }

    /**
     * Shows info dialog
     */
    protected void showInfoMessage(String message)
    {
        // obtain last product name
        KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(), message, WinstContext.getInstance()
                .getProductInfo().getLastProductName(), JOptionPane.INFORMATION_MESSAGE);
    }

    public int getLevel()
    {
        return level;
    }

    /**
     * This class implements an action for saving the contents of the software installation history to a permanent
     * location.
     */
    class SWIHistorySaveAction extends KBAbstractAction
    {
        /**
         * Recreated on every save, so each save opens a fresh dialog.
         */
        private StandardDialog saveDialog = null;

        public SWIHistorySaveAction()
        {
            super(0, "");
            putValue(Action.SHORT_DESCRIPTION, ""); 
        }

        /**
         * Handles the Save Action.
         * 
         * @param e The event generated by user action
         */
        public void actionPerformed(ActionEvent e)
        {
            try {
                saveDialog = new STStandardDialog(FrameWork.getInstance().getFrameWindow(), false,
                        STStandardDialog.Function.SWI);
                // Limits the dialog to files with the sih extension.
                saveDialog.addFilter(
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("sih"),
                    new String[] { "sih" });
                saveDialog.setInitialPath(getLastStoragePath());

                // Null when the user cancels; nothing is written then.
                File file = saveDialog.showDialogForFile();
                if (file == null) {
                    return;
                }

                // Uses the current builder, so after a release the re-read history is saved.
                byte[] data = builder.getData();

                KBByteArrayInputStream in = new KBByteArrayInputStream(new KBByteArray(data));

                FileOutputStream out = new FileOutputStream(file);

                // The data reaches the file through Encryption.encrypt, given the bytes of the
                // string "Header" as its third argument.
                byte[] header = "Header".getBytes();
                Encryption.encrypt(in, out, header);
            }
            catch (IOException ex) {
                // An I/O error while creating or writing the file shows the localized save-failure
                // message.
                showErrorDialog(
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                            "Failed_to_save_the_software_installation_history_file"), ex);
            }
        }
    }

    class SWIHistoryReleaseAction extends KBAbstractAction
    {
        /**
         * Written by the background thread; 0 counts as success in the check below, and it stays
         * -1 until a reply arrives.
         */
        private short result = -1;

        public SWIHistoryReleaseAction()
        {
            super(0, "");
            putValue(Action.SHORT_DESCRIPTION, ""); 
        }

        public void actionPerformed(ActionEvent e)
        {
            // Display a please wait dialog
            final PleaseWaitDialog dialog = new PleaseWaitDialog(
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                            "Please_wait"), KBResourceBundle.getBundle(
                            "com/dradara/esra/winst/WinstResourceBundle").getString("Please_wait"));
            // Every path of the thread below hides and disposes this dialog on the event thread.
            dialog.display();

            // Start the release process in a thread
            Thread releaseThread = new Thread("SWHistoryRelease") {
                public void run()
                {
                    try {
                        // Sends the product name, product version and the ESRA plug-in license key
                        // with the release request.
                        result = SteHandlerV4.get(ConnectionManager2.getInstance().getEthernetConnection())
                                .releaseLastSwInstallation(
                            FrameWorkProperties.getProductName(), FrameWorkProperties.getProductVersion(),
                            LicenseManager.getInstance().getPluginLicenseKey(EsraLicense.class,
                                    License.LICENSE_TYPE.ESRA));
                        // A non-zero code is turned into a failure dialog that names the code.
                        if (result != 0) {
                            throw new CommunicationException("Failed to release the software. Error code: " + result);
                        }

                        try {
                            // The unit infos come from the old parser, because the new one is
                            // built from the release status only.
                            BCUInfo[] bcuInfo = builder.getSystemBCUInfos();
                            // Replaces the shared builder, so save, print and preview use the new
                            // history afterwards.
                            builder = new SWIHistoryParser(SteHandlerV4.get(
                                    ConnectionManager2.getInstance().getEthernetConnection()).getSwReleaseStatus(),
                                    getSwiActionType());
                            // Passes no dialog, so no progress is shown; readHistoryFile reads
                            // past its first block only while isRunning is true.
                            KBByteArray historyFile = readHistoryFile(null);
                            builder.setSystemBCUInfos(bcuInfo);
                            builder.parse(historyFile.getBytes(0, (int) historyFile.getSize()));

                            // The panel update and dialogs run on the Swing event thread, not the
                            // release thread.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run()
                                {
                                    historyPanel.setHistory(builder.getHistory());
                                    dialog.setVisible(false);
                                    dialog.dispose();

                                    showInfoMessage(KBResourceBundle.getBundle(
                                            "com/dradara/esra/winst/WinstResourceBundle").getString(
                                        "Software_installation_is_successfully_released"));
                                }
                            });
                        }
                        catch (IOException ex) {
                            throw new CommunicationException(ex.getMessage());
                        }
                    }
                    catch (final CommunicationException ex) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run()
                            {
                                dialog.setVisible(false);
                                dialog.dispose();

                                showErrorDialog(KBResourceBundle.getBundle(
                                        "com/dradara/esra/winst/WinstResourceBundle").getString(
                                    "Failed_to_release_the_software_installation"), ex);
                            }
                        });
                    }
                    catch (Throwable e) {
                    	// Any other error only closes the wait dialog, with no message to the
                    	// user.
                    	SwingUtilities.invokeLater(new Runnable() {
                            public void run()
                            {
                                dialog.setVisible(false);
                                dialog.dispose();
                            }
                        });
					}
                }
            };
            // Returns at once; the outcome is reported by the runnables posted above.
            releaseThread.start();

        }
    }

    class SWIHistoryPrintAction extends KBAbstractAction
    {
        public SWIHistoryPrintAction()
        {
            super(0,"");
            putValue(Action.SHORT_DESCRIPTION, ""); 
        }

        public void actionPerformed(ActionEvent e)
        {
            // Writing and printing run on a new thread, away from the event thread.
            Thread t = new Thread()
            {
                public void run()
                {
                    try
                    {
                        // The selected row picks the history entry and is also passed to the page
                        // template.
                        int index = historyPanel.getSelectedRow();        
                        String fileName = "st03a_swihistory_" + index + "_printing.pdf";
                        new File(fileName);
                        // Temporary PDF with prefix st03a_, deleted when the JVM exits.
                        File tempFile = File.createTempFile("st03a_", ".pdf");
                        tempFile.deleteOnExit();
                        FileOutputStream fout = new FileOutputStream(tempFile);

                        HistoryPageTemplate pageTemplate = HistoryPageTemplate.create(
                                builder.getHistory().get(index),index);
                        pageTemplate.write(fout);
                        // The stream is closed only after PrintPdf.main returns.
                        PrintPdf.main(tempFile);
                        fout.close();
                    }
                    catch (IOException ioe)
                    {
                        // Errors are only written to standard error; the user sees no dialog.
                        System.err.println(ioe.getMessage());
                    }
                }
            };
            t.start();
        }
    }

    class SWIHistoryPrintPreviewAction extends KBAbstractAction
    {
        public SWIHistoryPrintPreviewAction() 
        {
            super(0,"");
            putValue(Action.SHORT_DESCRIPTION, "");
        }

        public void actionPerformed(ActionEvent e)
        {
            try
            {
                // Unlike printing, preview runs on the calling thread.
                int index = historyPanel.getSelectedRow();
                JDialog myDialog = FrameWork.getInstance().createDialog(true);
                String fileName = "default";
                FileOutputStream fout = null;
                File tempFile = null;
                try {
                    fileName ="PrintPreviewAction_" + Integer.toString(this.hashCode()) + "_preview";
                    new File(fileName);
                    tempFile = File.createTempFile("st03a_pp_",".pdf");
                    tempFile.deleteOnExit();
                    fout = new FileOutputStream(tempFile);
                }
                catch (Exception ex)
                {
                    // Fallback when the first temp file cannot be created: retries with prefix
                    // "st03a" and suffix "pdf"; a failure here goes to the outer catch.
                    tempFile = File.createTempFile("st03a", "pdf");
                    tempFile.deleteOnExit();
                    fout = new FileOutputStream(tempFile);
                }

                HistoryPageTemplate pageTemplate = HistoryPageTemplate.create(
                        builder.getHistory().get(index),index);
                pageTemplate.write(fout);

                // The PDF written above is shown inside the dialog from createDialog.
                PdfPanel panel = new PdfPanel(myDialog);
                panel.showPdf(tempFile);
                fout.close();
            }
            catch (IOException ioe)
            {
                System.err.println(ioe.getMessage());
            }
        }
    }

    /**
     * Exit action<br>
     */
    class SWIHistoryExitAction extends ExitAction
    {
        public SWIHistoryExitAction(CreateAction createAction)
        {
            // Labeled with the category and the localized Close text.
            super(createAction, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Software_Installation.Category"), KBResourceBundle.getBundle(
                    "com/dradara/esra/winst/WinstResourceBundle").getString("Close"));
            // The mnemonic comes from the "Close.Mnemonic" resource, parsed by
            // KeyStroke.getKeyStroke.
            int mnemonicKeyCode = KeyStroke.getKeyStroke(
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                        "Close.Mnemonic")).getKeyCode();
            putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
            // Copies the name of the enclosing create action.
            putValue("Name", SWIHistoryCreateAction.this.getValue("Name"));
        }

        /**
         * Handles the Exit Action.
         * 
         * @param e The event generated by user action
         */
        public void actionPerformed(ActionEvent e)
        {
            terminate();
        }

        protected void terminate()
        {
            // The cast requires the framework to have built the container as a
            // PanelContainerInternalFrame.
            FrameWork.getInstance().getFrameWindow().removeInternalFrame(
                (PanelContainerInternalFrame) panelContainer);

            // Stored before panelContainer is cleared; showHistory reads it back as the next
            // window's size.
            settings.setUserAndMachineSpecificValue("size", panelContainer.getSize());

            // Remove this action from the list of the exit listeners
            FrameWork.getInstance().unregisterExitAction(this);

            panelContainer.setVisible(false);
            // Clearing the shared field lets the next showHistory build a new window instead of
            // raising this one.
            panelContainer = null;
            historyPanel = null;

            // Stops any poll or read loop still running for this window.
            isRunning = false;
        }
    }
}
