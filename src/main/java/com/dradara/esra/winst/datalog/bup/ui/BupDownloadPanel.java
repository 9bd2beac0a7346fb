/*
 * Bulk-downloads every log of every configuration from the data log center into the local download
 * folder and tracks a state per log in a two-column table. Call readLogInformation first; it
 * builds the log list and resets the states. startDownload then walks the same list and sets each
 * row's state, and cleanUp forgets both and disposes the frame. The panel lives in its own JFrame,
 * and closing that frame is routed to the owning action.
 */
package com.dradara.esra.winst.datalog.bup.ui;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.encrypted.DownloadOptions;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.fst.IFile;
import com.dradara.esra.winst.datalog.configchooser.actions.AbstractCreateAction;
import com.dradara.esra.winst.datalog.handler.DlgConfigurationFileUtils;
import com.dradara.esra.winst.datalog.logbrowser.LogBrowserPanel;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.esra.winst.datalog.logic.DataLogConfig;
import com.dradara.util.IProgressListener;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Downloads all logs of all configurations of the data log center into the download folder of
 * this computer, one sub folder per configuration folder, and shows each log with its state.
 */
public class BupDownloadPanel extends JPanel
{
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";
    private static final String DOWNLOAD_PATH_KEY = "dlgDownloadPath";
    /**
     * Keyed to this class, so the download path is looked up under BupDownloadPanel's settings
     * wherever it is read.
     */
    private static final Settings settings = new Settings(BupDownloadPanel.class);

    private final AbstractCreateAction owner;
    private final int level;
    private final DataLogConfig dataLogConfig;
    private final JFrame frame = new JFrame();
    private final BupExitAction exitAction;
    /**
     * Null before reading, after a failed configuration read and after cleanUp; the table then
     * shows no rows and startDownload does nothing.
     */
    private List<IFile> logInformation = null;
    /**
     * Kept parallel to logInformation: entry i is the state of log i, so both lists must be
     * rebuilt together.
     */
    private final List<String> states = new ArrayList<String>();
    private final AbstractTableModel tableModel;

    /** Ends the bulk download and closes its window. */
    public class BupExitAction extends ExitAction
    {
        BupExitAction(CreateAction createAction)
        {
            super(createAction, createAction.getActionCategory() + ".ExitAction",
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close"));
        }

        @Override
        public void terminate()
        {
            cleanUp();
        }
    }

    private BupDownloadPanel(AbstractCreateAction owner, int level, DataLogConfig dataLogConfig)
    {
        super(new BorderLayout());
        this.owner = owner;
        this.level = level;
        this.dataLogConfig = dataLogConfig;
        this.exitAction = new BupExitAction(owner);
        // The model reads the fields on each call, so it shows whatever list is current once a
        // fireTableDataChanged call prompts a repaint.
        tableModel = new AbstractTableModel()
        {
            @Override
            public int getRowCount()
            {
                return (logInformation == null) ? 0 : logInformation.size();
            }

            @Override
            public int getColumnCount()
            {
                return 2;
            }

            @Override
            public String getColumnName(int column)
            {
                return KBResourceBundle.getBundle(BUNDLE).getString((column == 0) ? "Path_Column" : "Type");
            }

            @Override
            public Object getValueAt(int row, int column)
            {
                // Column 0 is the log path and column 1 is its state text.
                return (column == 0) ? logInformation.get(row).getPath() : states.get(row);
            }
        };
        add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
        frame.getContentPane().add(this);
        // The frame does not close itself; windowClosing hands the close to the owner, so the
        // close goes through the owning action.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                BupDownloadPanel.this.owner.close();
            }
        });
    }

    public static BupDownloadPanel createPanel(AbstractCreateAction owner, int level, DataLogConfig dataLogConfig)
    {
        return new BupDownloadPanel(owner, level, dataLogConfig);
    }

    /**
     * @return the folder of this computer the logs are downloaded to
     */
    public static File getDownloadFolder()
    {
        // Without a user-specific value, logs go to "DataLogs" in the user's home folder.
        return new File(settings.getUserSpecificValue(DOWNLOAD_PATH_KEY, new File(System.getProperty("user.home"), "DataLogs").getPath()));
    }

    public Window getWindow()
    {
        return frame;
    }

    public BupExitAction getExitAction()
    {
        return exitAction;
    }

    /**
     * Lists the logs of every configuration folder. The list is null when the configurations can
     * not be read.
     */
    public void readLogInformation(IProgressListener listener, DownloadOptions options)
    {
        List<ConfigFileInfo> configurations = DlgConfigurationFileUtils.readConfigurationList(level, false, dataLogConfig, listener, options);
        // A failed configuration read leaves the list null and keeps the old states and table.
        if (configurations == null)
        {
            logInformation = null;
            return;
        }
        List<IFile> logs = new ArrayList<IFile>();
        for (ConfigFileInfo configuration : configurations)
        {
            try
            {
                logs.addAll(LogBrowserPanel.listLogFiles(LogBrowserPanel.mkFile(dataLogConfig, configuration.getFolderPath())));
            }
            catch (IOException | CommunicationException ex)
            {
                // A folder that cannot be listed is logged and skipped, so one bad configuration
                // does not stop the others.
                listener.fireInternalLogMessage("Cannot list the logs of " + configuration.getFolderPath() + ": " + ex.getLocalizedMessage());
            }
        }
        logInformation = logs;
        // Every log starts with an empty state, one entry per log at the same index.
        states.clear();
        for (int i = 0; i < logs.size(); i++)
        {
            states.add("");
        }
        tableModel.fireTableDataChanged();
    }

    public List<IFile> getLogInformation()
    {
        return logInformation;
    }

    /**
     * Downloads the listed logs, keeping the path below the DLG folder, until the options say to
     * stop. A log that fails is marked and the others are still downloaded.
     */
    public void startDownload(IProgressListener listener, DownloadOptions options)
    {
        if (logInformation == null)
        {
            return;
        }
        File folder = getDownloadFolder();
        // options.getState is checked before each log, so a stop request ends the loop between
        // downloads, not during one.
        for (int i = 0; (i < logInformation.size()) && options.getState(); i++)
        {
            IFile log = logInformation.get(i);
            // Percent is taken before each download: with 4 logs, log index 2 reports 50.
            listener.setPercent(100 * i / logInformation.size());
            String path = log.getPath();
            // Logs under the DLG location keep their path below it; any other path drops
            // everything up to its first backslash, so "X\cfg1\a.log" becomes "cfg1\a.log".
            String relative = path.startsWith(dataLogConfig.getDlgLocation()) ? path.substring(dataLogConfig.getDlgLocation().length())
                    : path.substring(path.indexOf('\\') + 1);
            try
            {
                // Backslashes become the local separator, so the sub folders are rebuilt under the
                // download folder.
                LogBrowserPanel.download(log, new File(folder, relative.replace('\\', File.separatorChar)));
                states.set(i, KBResourceBundle.getBundle(BUNDLE).getString("Downloaded"));
            }
            catch (IOException ex)
            {
                // A failed log is marked and logged, and the loop goes on with the next one.
                states.set(i, KBResourceBundle.getBundle(BUNDLE).getString("Error"));
                listener.fireInternalLogMessage("Cannot download " + path + ": " + ex.getLocalizedMessage());
            }
        }
        // Progress is set to 100 and finished even when the loop stopped early.
        listener.setPercent(100);
        listener.finishProgress();
        tableModel.fireTableDataChanged();
    }

    public void showWindow(String title)
    {
        frame.setTitle(title);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Closes the window and forgets the logs.
     */
    public void cleanUp()
    {
        // Both lists are cleared together, which keeps them parallel, and the table then shows no
        // rows.
        logInformation = null;
        states.clear();
        frame.dispose();
    }
}
