/*
 * Builds a software installation history report by reading the history file from a unit over the
 * ethernet connection and showing it. init sets up the action's name, icon, hotkey, mnemonic, menu
 * category and help ID, and registers the action as a connection state listener. performAction
 * runs create on a new thread. create checks that SteHandler reports version 4 or higher, opens a
 * progress dialog, reads and parses the file, adds BCU infos, and then calls showHistory. The
 * isRunning flag is shared between the worker and the dialog's Cancel button, and the worker
 * checks it after each long step.
 */
package com.dradara.esra.winst.swinstallhistory;

import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.IConnectionStateListener;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.fst.FstInputStream;
import com.dradara.esra.service.ste.SteHandler;
import com.dradara.esra.service.ste.SteHandlerV4;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.ui.ProgressBarDialog;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.io.KBByteArray;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * The report create action class to be executed on ethernet
 * 
 */
public class SWIHistoryDownloadReportCreateAction extends SWIHistoryCreateAction implements IConnectionStateListener

{
    /**
     * Loaded from the classpath and scaled by ResolutionHandler once per instance, then stored by
     * init as the action's small icon.
     */
    private ImageIcon icon = ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource(
            "/com/dradara/brick/graphics/toolbarButtons/report_download.gif")));

    /**
     * Both constructors call init after super, so menuList and actionCategory from the superclass
     * already exist when init adds to them.
     */
    public SWIHistoryDownloadReportCreateAction(String category, int executionType, AccessChecker checker)

    {
        super(category, executionType, checker);
        init();
    }

    public SWIHistoryDownloadReportCreateAction(int executionType, AccessChecker checker)

    {
        super(executionType, checker);
        init();
    }

    private void init()

    {
        putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                "Download_Report"));
        // init icon
        putValue("SmallIcon", icon);

        // init hotkey
        String key = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString(
                "swi_history_download_report_hotkey");
        // The bundle string must follow KeyStroke.getKeyStroke syntax, which reads a modifier list
        // followed by a key name.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(key));

        // init mnemonic key
        String mnemonic = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                "swi_history_download_report.Mnemonic");
        int mnemonicKeyCode = KeyStroke.getKeyStroke(mnemonic).getKeyCode();
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));

        // init current menu list item

        menuList.add(actionCategory);

        setHelpIDString("ser_swinstallationhistory");
        setSwiActionType(SWIActionType.DOWNLOAD);
        // Registration is static and happens once per constructed instance.
        AbstractConnection.addConnectionStateListener(this);
    }

    public String getName()

    {
        return (String) getValue(Action.NAME);
    }

    public String getVersion()

    {
        return "1.0.0 Beta";
    }

    public String getDescription()

    {
        return getName();
    }

    public Date getCreationDate()

    {
        return null;
    }

    /**
     * The download shows its progress dialog and talks to the unit while the event dispatch thread
     * goes on, so it runs on a thread of its own.
     */
    @Override
    public void performAction(ActionEvent e)
    {
        new Thread(this::create, "Software installation history download").start();
    }

    public void create()

    {

        // Locking on this makes a second create call see the first call's flag. If a run is
        // already marked active, exitAction.terminate() is called before the new run marks itself
        // running.
        synchronized (this)
        {
            if (isRunning)
                exitAction.terminate();

            isRunning = true;
        }

        ProgressBarDialog progressBarDialog = new ProgressBarDialog(FrameWork.getInstance().getFrameWindow());
        FstInputStream in = null;

        try
        {

            // The version check runs before the dialog is set up. A reply of 3 throws and goes
            // straight to a catch block, which clears isRunning and shows an error, while 4 or
            // more carries on.
            int steResponse = SteHandler.getSteVersion(ConnectionManager2.getInstance().getEthernetConnection());
            if (steResponse < 4)
                throw new CommunicationException("Feature is not supported!");

            progressBarDialog.setActions(new Action[]
            {new AbstractAction(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Cancel"))
            {
                public void actionPerformed(ActionEvent evt)

                {
                    // Cancel only clears the flag. The worker stops at its next isRunning check,
                    // so a read that is already in progress runs to its end first.
                    isRunning = false;
                }
            }});

            progressBarDialog.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                    "Creating_history_report"));

            progressBarDialog.startProgress(true);

            progressBarDialog.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Downloading_history_report"));

            // ** Read History file
            final SWIHistoryParser parser = new SWIHistoryParser(SteHandlerV4.get(
                    ConnectionManager2.getInstance().getEthernetConnection()).getSwReleaseStatus(),
                    getSwiActionType());

            KBByteArray historyFileByteArray = readHistoryFile(progressBarDialog);

            // ** Parse the History File
            if (isRunning)
            {
                // The whole buffer is copied from offset 0. The size is cast to int, so a file
                // over Integer.MAX_VALUE bytes would not fit.
                byte[] historyFile = historyFileByteArray.getBytes(0, (int) historyFileByteArray.getSize());
                parser.parse(historyFile);

                // ** Collect the System BCU infos
                parser.setSystemBCUInfos(collectBcuInfo(parser, progressBarDialog));

                // This second check drops the report if Cancel was pressed while the BCU infos
                // were being collected.
                if (isRunning)
                {
                    showHistory(parser, true);
                }
            }
        }
        catch (IOException ioe)
        {
            // An IOException shows its own message, while any other exception gets the localized
            // generic failure text.
            isRunning = false;
            showErrorDialog(ioe.getMessage(), ioe);
        }
        catch (Exception ex)
        {
            isRunning = false;
            showErrorDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Failed_to_download_the_software_installation_history_file"), ex);
        }
        finally
        {
            // This runs on success, cancel and error alike, so the progress dialog is always
            // finished.
            progressBarDialog.finishProgress();
            try
            {
                if (in != null)
                    in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
