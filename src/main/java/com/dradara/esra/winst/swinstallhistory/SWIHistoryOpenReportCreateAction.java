/*
 * Opens a locally saved history report. The user picks a file with the "sih" extension, Encryption
 * decrypts it into memory, and SWIHistoryParser parses it with the OPEN action type before
 * showHistory displays it. No unit connection or progress dialog is used. create runs on whatever
 * thread calls it and uses the same isRunning and exitAction guard as the download action.
 */
package com.dradara.esra.winst.swinstallhistory;

import com.dradara.brick.framework.FrameWork;
import com.dradara.crypto.Encryption;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.io.KBByteArray;
import com.dradara.util.io.KBByteArrayOutputStream;
import com.dradara.util.standarddialog.StandardDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class SWIHistoryOpenReportCreateAction extends SWIHistoryCreateAction

{
    /**
     * Scaled the same way as the download action's icon, but from the report_open image.
     */
    private ImageIcon icon = ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource(
            "/com/dradara/brick/graphics/toolbarButtons/report_open.gif")));

    public SWIHistoryOpenReportCreateAction(String category, int executionType, AccessChecker checker)

    {

        super(category, executionType, checker);
        init();
    }

    public SWIHistoryOpenReportCreateAction(int executionType, AccessChecker checker)

    {
        super(executionType, checker);
        init();
    }

    private void init()

    {
        this.checker = checker;

        // init name
        putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                "Open_Report"));
        // init icon
        putValue("SmallIcon", icon);

        // init hotkey
        String key = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString(
                "swi_history_open_report_hotkey");

        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(key));

        // init mnemonic key
        String mnemonic = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                "swi_history_open_report.Mnemonic");
        int mnemonicKeyCode = KeyStroke.getKeyStroke(mnemonic).getKeyCode();
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));

        // init current menu list item

        menuList.add(actionCategory);

        setHelpIDString("ser_swinstallationhistory");

        // create later passes this type to the parser.
        setSwiActionType(SWIActionType.OPEN);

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

    public void create()

    {

        synchronized (this)
        {

            // exitAction is checked for null here, so an overlapping call with no exit action set
            // simply marks itself running.
            if (isRunning && exitAction != null)
                exitAction.terminate();
            isRunning = true;
        }

        StandardDialog standardDialog = new STStandardDialog(FrameWork.getInstance().getFrameWindow(), true,
                STStandardDialog.Function.SWI);
        standardDialog.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                "sih"), new String[] {"sih"});

        // A null result means the user closed the chooser without picking a file, so the flag is
        // cleared and nothing is read.
        File retVal = standardDialog.showDialogForFile();

        if (retVal == null)
        {
            isRunning = false;
            return;
        }

        InputStream in;
        try
        {

            in = new FileInputStream(retVal);
            KBByteArrayOutputStream os = new KBByteArrayOutputStream();
            // The whole decrypted content is held in the in-memory output stream, and the parser
            // only ever sees plaintext bytes.
            Encryption.decrypt(in, os);
            KBByteArray buffer = os.getBuffer();

            byte[] frameStream = buffer.getBytes(0, (int) buffer.getSize());

            // This parser is built from the action type alone, with no release status, because no
            // unit is queried when opening a saved file.
            SWIHistoryParser parser = new SWIHistoryParser(getSwiActionType());
            parser.parse(frameStream);
            // The second argument is false here, whereas the download action passes true.
            showHistory(parser, false);

        }
        catch (IOException ex)
        {

            // Any IOException from opening, decrypting or parsing ends the run here with the
            // localized open-failure message.
            isRunning = false;
            showErrorDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                    "Failed_to_open_the_software_installation_history_file"), ex);

        }
    }
}
