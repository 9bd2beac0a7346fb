/*
 * Swing action that takes a one-off snapshot of recorded data. Each call disables itself and the
 * recording action, and creates a fresh output stream. It lets the shared controller flush into
 * that stream, then converts the result under the SNAPSHOT function or shows a message that
 * nothing was written. Finally it closes the stream and enables both actions again. Like the
 * recording action, the last constructed instance is kept statically for getInstance.
 */
package com.dradara.esra.winst.view;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.data.transfer.DataRecordingInputStream;
import com.dradara.esra.winst.data.transfer.DataRecordingOutputStream;
import com.dradara.esra.winst.data.transfer.DefaultTextFileConverter;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.ResolutionHandler;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class DataRecordingFlushCreateAction extends CreateAction implements IPlugInInformation
{
    /**
     * Holds only the stream of the current or last flush; it is replaced on every create() call.
     */
    private DataRecordingOutputStream outputStream = null;
    private static DataRecordingFlushCreateAction instance;

    public DataRecordingFlushCreateAction(AccessChecker checker)
    {
        // Unlike the recording action, the superclass is called without the leading numeric
        // argument.
        super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Tools") + ".DefaultCreateActionGroup", checker);
        putValue(Action.NAME,
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Data_Recording_flush"));

        putValue(Action.SMALL_ICON,
                ResolutionHandler.resizeIcon(
                        new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Flush16.gif"))));

        String hotKey = KBResourceBundle
                .getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle")
                .getString("data_recording_flush_hotkey");
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(hotKey));

        String strMnemonic = KBResourceBundle
                .getBundle("com/dradara/esra/winst/WinstResourceBundle")
                .getString("data_recording_flush.Mnemonic");
        // The mnemonic entry must parse as a keystroke; its key code becomes the mnemonic.
        KeyStroke ks = KeyStroke.getKeyStroke(strMnemonic);
        int mnemonic = ks.getKeyCode();
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));

        setHelpIDString("int_snapshotanddatarecording");

        // Construction replaces the shared instance that the recording action uses to enable and
        // disable this action.
        instance = this;
    }

    public static DataRecordingFlushCreateAction getInstance()
    {
        // Without a prior construction, an instance with a null access checker is created on first
        // use.
        return instance == null ? instance = new DataRecordingFlushCreateAction(null) : instance;
    }

    public String getName()
    {
        return KBResourceBundle
                .getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Data_Recording_flush");
    }

    public String getVersion()
    {
        return "1.0.0 Beta";
    }

    public String getDescription()
    {
        return KBResourceBundle
                .getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Data_recording_flush.");
    }

    public Date getCreationDate()
    {
        try
        {
            // A fixed creation date is parsed from a literal; null is returned only if parsing
            // fails.
            return new SimpleDateFormat("MM/dd/yyyy").parse("04/03/2001");
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    public void create()
    {
        final DataRecordingController drc = DataRecordingController.getInstance();
        // Calling getInstance here may create the recording action if none exists. Disabling both
        // actions keeps a recording from starting or stopping during the snapshot.
        DataRecordingCreateAction.getInstance().setEnabled(false);
        setEnabled(false);
        try
        {
            outputStream = DataRecordingOutputStream.createStream();
        }
        catch (IOException ioe)
        {
            // On failure, both actions are enabled again and the method returns, so flush is never
            // called without a stream.
            ioe.printStackTrace();
            outputStream = null;
            DataRecordingCreateAction.getInstance().setEnabled(true);
            setEnabled(true);
            return;
        }

        // The new stream is handed to the controller's flush; the emptiness check below decides
        // whether anything is converted.
        drc.flush(outputStream);
        if (!outputStream.isEmpty())
        {
            DefaultTextFileConverter tfc = new DefaultTextFileConverter(
                    new DataRecordingInputStream(
                            outputStream.getDataFile(),
                            outputStream.getDataInfo()
                    ),
                    STStandardDialog.Function.SNAPSHOT);
            tfc.convert();
        }
        else
        {
            String dialogMessage = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Output_file_wasn't_created.");
            KBJOptionPane.showMessageDialog(
                    FrameWork.getInstance().getFrameWindow(),
                    dialogMessage,
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Data_recording_finished"),
                    JOptionPane.INFORMATION_MESSAGE);
        }

        try
        {
            // The null check guards the close, although the early return above already leaves a
            // stream here.
            if (outputStream != null)
            {
                outputStream.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // The actions are enabled again only after the stream is closed.
        DataRecordingCreateAction.getInstance().setEnabled(true);
        setEnabled(true);
    }

}
