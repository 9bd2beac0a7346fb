/*
 * Shows the log files of a data log configuration folder in a dialog and opens the one the user
 * picks. The static open method first lists the folder through mkFile and listLogFiles, which
 * reach either the unit's file service or this computer's file system, and only then builds the
 * dialog on the event thread. The panel's table reads the list of files by row index. The Open
 * button takes the selected row, copies that file with download into a folder under the system
 * temporary directory and hands the copy to the first OpenDlgAction the framework provides.
 */
package com.dradara.esra.winst.datalog.logbrowser;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.fst.IFile;
import com.dradara.esra.service.fst.LocalFile;
import com.dradara.esra.winst.datalog.actions.OpenDlgAction;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.esra.winst.datalog.logic.DataLogConfig;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Lists the log files of a data log configuration folder, on the unit or in a local copy, and
 * opens the chosen log: it is copied to a temporary file and opened like a log file of this
 * computer.
 */
public class LogBrowserPanel extends JPanel
{
    /**
     * Resource bundle of every label and message of the panel, looked up again at each use rather
     * than held in a field.
     */
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";
    /** The files of a configuration folder that are no logs. */
    private static final String CONFIG_FILE = "CONFIG.KCF";
    /**
     * Compared with the whole upper-cased file name, so only a file named exactly like this, in
     * any case, is left out of the logs.
     */
    private static final String HEAD_FILE = "DLG_HEAD.KCF";

    /**
     * Backs both the table model and the Open action, which read it by row index; the list is kept
     * as handed in, and the model fires no change events, so later changes to it are not announced
     * to the table.
     */
    private final List<IFile> logs;
    private final JTable table;

    /**
     * Builds a table of the given files with a single Open button below it, aligned to the right.
     */
    public LogBrowserPanel(List<IFile> logs)
    {
        super(new BorderLayout());
        this.logs = logs;
        // Read-only model with one row per file: the path in column 0 and the file size in column
        // 1.
        table = new JTable(new AbstractTableModel()
        {
            @Override
            public int getRowCount()
            {
                return LogBrowserPanel.this.logs.size();
            }

            @Override
            public int getColumnCount()
            {
                return 2;
            }

            @Override
            public String getColumnName(int column)
            {
                // Any column other than 0 gets the size heading.
                return KBResourceBundle.getBundle(BUNDLE).getString((column == 0) ? "Path_Column" : "Size");
            }

            @Override
            public Object getValueAt(int row, int column)
            {
                IFile log = LogBrowserPanel.this.logs.get(row);
                try
                {
                    // Both getters can throw IOException; the size is boxed so that the cell holds
                    // an object.
                    return (column == 0) ? log.getPath() : Long.valueOf(log.getFileSize());
                }
                catch (IOException e)
                {
                    // A file whose path or size cannot be read shows an empty cell instead of
                    // breaking the painting of the table.
                    return "";
                }
            }
        });
        // With at most one selected row, getSelectedRow names the only file the Open action can
        // mean.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(new JButton(new AbstractAction(KBResourceBundle.getBundle(BUNDLE).getString("Open"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // This is -1 when nothing is selected, and then the button does nothing; no row
                // sorter is set, so the view row equals the index into the list.
                int row = table.getSelectedRow();
                if (row >= 0)
                {
                    openLog(LogBrowserPanel.this.logs.get(row));
                }
            }
        }));
        add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Shows the logs of the configuration folder in a window beside the configuration chooser.
     *
     * @param level the licence level of the data log manager
     * @param mc the configuration the logs were made with
     * @param info the configuration folder
     * @param ccPanel the configuration chooser the folder was chosen in
     */
    public static void open(int level, final MeasurementContainer mc, final ConfigFileInfo info, final ConfigurationChooserPanel ccPanel)
    {
        // Listed before the dialog exists, on the caller's thread, so that a failure is reported
        // through the chooser and no empty dialog appears.
        final List<IFile> logs;
        try
        {
            // The folder path of the chosen configuration becomes a file on the unit or, when the
            // configuration set has no file service, a file on this computer.
            logs = listLogFiles(mkFile(ccPanel.getDataLogConfig(), info.getFolderPath()));
        }
        catch (IOException | CommunicationException ex)
        {
            // Listing errors and communication errors both end here, with the same message.
            ccPanel.showError(KBResourceBundle.getBundle(BUNDLE).getString("Data_log_information_is_not_available"), ex);
            return;
        }
        // The Swing components are built and shown on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            Window owner = ccPanel.getFrame();
            // The title names the configuration description when the container has one, and the
            // configuration folder otherwise, e.g. the log browser title, a dash and the folder
            // name.
            JDialog dialog = new JDialog(owner, KBResourceBundle.getBundle(BUNDLE).getString("Log_browser") + " - "
                    + ((mc.getMcd() != null) ? mc.getMcd().getName() : info.getFolderName()));
            dialog.getContentPane().add(new LogBrowserPanel(logs));
            dialog.pack();
            dialog.setLocationRelativeTo(owner);
            dialog.setVisible(true);
        });
    }

    /**
     * @return the file at the path, on the unit of the data log configuration set or, when it has
     *         no file service, on this computer
     */
    public static IFile mkFile(DataLogConfig config, String path) throws IOException, CommunicationException
    {
        // A set with no file service, such as the local copy made by DataLogFileInfo, gets a
        // LocalFile for the same path.
        return (config.getFileService() != null) ? config.getFileService().mkFile(path) : new LocalFile(path);
    }

    /**
     * Lists the log files in the folder and its sub folders: every file that is neither a
     * configuration file nor a head file.
     */
    public static List<IFile> listLogFiles(IFile folder) throws IOException
    {
        // Filters the recursive listing of listFiles, which already leaves out the configuration
        // files, so only the head file test is left here.
        List<IFile> logs = new ArrayList<IFile>();
        for (IFile file : listFiles(folder))
        {
            // Upper-casing with a fixed English locale makes the test ignore case in the same way
            // whatever the default locale is.
            if (!file.getName().toUpperCase(Locale.ENGLISH).equals(HEAD_FILE))
            {
                logs.add(file);
            }
        }
        return logs;
    }

    /**
     * Lists the files in the folder and its sub folders, except the configuration file.
     */
    public static List<IFile> listFiles(IFile folder) throws IOException
    {
        List<IFile> files = new ArrayList<IFile>();
        // Walks the folder's entries with the findFirst and findNext pair: findFirst starts the
        // listing with a pattern meant to match every entry, and findNext returns null when none
        // is left.
        for (IFile file = folder.findFirst("*.*"); file != null; file = folder.findNext())
        {
            String name = file.getName().toUpperCase(Locale.ENGLISH);
            if (file.isDirectory())
            {
                // The self and parent entries are skipped, since descending into them would
                // recurse forever.
                if (!name.equals(".") && !name.equals(".."))
                {
                    // Files of sub folders are added depth-first, in the order the listing returns
                    // them.
                    files.addAll(listFiles(file));
                }
            }
            else if (!name.equals(CONFIG_FILE))
            {
                // Only entries that are not folders and are not named CONFIG.KCF, in any case,
                // reach the result.
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Copies a file of the unit to a file of this computer.
     */
    public static void download(IFile source, File target) throws IOException
    {
        // Creates the missing folders of the target so that the output stream can be opened; an
        // existing target file is overwritten.
        target.getParentFile().mkdirs();
        // Both streams are closed when the copy ends or fails, the output first.
        try (InputStream in = source.createInputStream(); OutputStream out = new FileOutputStream(target))
        {
            byte[] buffer = new byte[4096];
            int read;
            // The loop ends when read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Copies the log to a temporary file with the same name and opens it.
     */
    private void openLog(IFile log)
    {
        // Opening is delegated to the open-log action the framework has; if there is none, the
        // click has no effect and shows no message.
        List<OpenDlgAction> openers = FrameWork.getInstance().findCreateActions(OpenDlgAction.class);
        if (openers.isEmpty())
        {
            return;
        }
        try
        {
            // The copy goes to a folder named dlg under the system temporary directory and keeps
            // the log's name, so opening a log of the same name again overwrites the earlier copy.
            File target = new File(new File(System.getProperty("java.io.tmpdir"), "dlg"), log.getName());
            download(log, target);
            // Registered only after a successful download; the copy stays until the virtual
            // machine exits normally.
            target.deleteOnExit();
            // Only the first open action found is used.
            openers.get(0).openFile(target);
        }
        catch (IOException ex)
        {
            // A failed download or open is shown with the exception's message, in a dialog owned
            // by this panel.
            KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(BUNDLE).getString("Error"), ex.getLocalizedMessage(), this, ex);
        }
    }
}
