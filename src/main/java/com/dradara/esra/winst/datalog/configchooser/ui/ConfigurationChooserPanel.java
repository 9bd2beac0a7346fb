package com.dradara.esra.winst.datalog.configchooser.ui;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.winst.datalog.configchooser.actions.AbstractCreateAction;
import com.dradara.data.kcf.ContainerHeaderChunk;
import com.dradara.data.kcf.StringChunk;
import com.dradara.encrypted.ConfigLoadListener;
import com.dradara.encrypted.StateHolder;
import com.dradara.esra.handlers.kcf.ConfigKCFReader;
import com.dradara.esra.handlers.kcf.ConfigKCFWriter;
import com.dradara.esra.winst.datalog.handler.DlgConfigurationFileUtils;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.esra.winst.datalog.logic.DataLogConfig;
import com.dradara.esra.winst.datalog.logic.DataLogFileInfo;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.IProgressListener;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Lists the configuration folders of a data log center, on a unit or in a local copy, in a window
 * of its own, with a tool bar of the actions that work on the selected configuration.
 */
public class ConfigurationChooserPanel extends JPanel
{
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";

    private final AbstractCreateAction owner;
    private final int level;
    private final DataLogConfig dataLogConfig;
    private final boolean offline;
    private final JFrame frame;
    private final JToolBar toolBar = new JToolBar();
    private final ConfigTableModel tableModel = new ConfigTableModel();
    private final JTable table = new JTable(tableModel);
    private final Worker worker = new Worker();
    private List<ConfigFileInfo> configurations = null;

    /**
     * Stops the loading of a configuration list.
     */
    public static class Worker
    {
        private volatile boolean terminated = false;

        public void terminate()
        {
            terminated = true;
        }

        boolean isTerminated()
        {
            return terminated;
        }
    }

    private ConfigurationChooserPanel(AbstractCreateAction owner, int level, DataLogConfig dataLogConfig, ImageIcon icon, boolean offline)
    {
        super(new BorderLayout());
        this.owner = owner;
        this.level = level;
        this.dataLogConfig = dataLogConfig;
        this.offline = offline;
        toolBar.setFloatable(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(toolBar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        frame = new JFrame();
        if (icon != null)
        {
            frame.setIconImage(icon.getImage());
        }
        frame.getContentPane().add(this);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                ConfigurationChooserPanel.this.owner.close();
            }
        });
    }

    /**
     * The panel of the data log center of a unit.
     */
    public static ConfigurationChooserPanel create(AbstractCreateAction owner, int level, DataLogConfig dataLogConfig, ImageIcon icon)
    {
        return new ConfigurationChooserPanel(owner, level, dataLogConfig, icon, false);
    }

    /**
     * The panel of a data log copied to this computer.
     */
    public static ConfigurationChooserPanel createPanel(AbstractCreateAction owner, int level, DataLogFileInfo dataLogInfo, ImageIcon icon)
    {
        ConfigurationChooserPanel panel = new ConfigurationChooserPanel(owner, level, dataLogInfo, icon, true);
        panel.initialize();
        return panel;
    }

    /**
     * Shows the window of the panel.
     */
    public void initialize()
    {
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    public void setTitle(String title)
    {
        frame.setTitle(title);
    }

    public Window getDialog()
    {
        return frame;
    }

    public Window getFrame()
    {
        return frame;
    }

    public DataLogConfig getDataLogConfig()
    {
        return dataLogConfig;
    }

    /**
     * @return the licence level the panel was opened with
     */
    public int getLevel()
    {
        return level;
    }

    /**
     * Shows the configurations again after they were changed.
     */
    public void configurationsChanged()
    {
        tableModel.fireTableDataChanged();
    }

    /**
     * Drops a configuration from the list.
     */
    public void removeConfiguration(ConfigFileInfo info)
    {
        if (configurations != null)
        {
            configurations.remove(info);
        }
        tableModel.fireTableDataChanged();
    }

    public Worker getWorker()
    {
        return worker;
    }

    public Worker getProgressHandler()
    {
        return worker;
    }

    /**
     * Reads the list of configurations. The list is null when reading failed or was stopped.
     *
     * @param listener shows the progress of the reading
     * @param loadListener tells whether the reading may go on
     * @throws CommunicationException when the unit cannot be reached
     */
    public void loadConfigurations(IProgressListener listener, final ConfigLoadListener loadListener) throws CommunicationException
    {
        if (offline)
        {
            configurations = readLocalConfigurations();
        }
        else
        {
            configurations = DlgConfigurationFileUtils.readConfigurationList(level, level >= 4, dataLogConfig, listener, new StateHolder()
            {
                @Override
                public boolean getState()
                {
                    return !worker.isTerminated() && loadListener.getState();
                }
            });
        }
        tableModel.fireTableDataChanged();
    }

    /**
     * Lists the configuration folders of the local copy: its folders whose names start with "C",
     * each with the name and description in the header of its configuration file.
     */
    private List<ConfigFileInfo> readLocalConfigurations()
    {
        File[] folders = new File(dataLogConfig.getDlgLocation()).listFiles();
        if (folders == null)
        {
            return null;
        }
        List<ConfigFileInfo> list = new ArrayList<ConfigFileInfo>();
        for (File folder : folders)
        {
            if (worker.isTerminated())
            {
                return null;
            }
            if (folder.isDirectory() && folder.getName().toUpperCase(Locale.ENGLISH).startsWith("C"))
            {
                ConfigFileInfo info = new ConfigFileInfo(folder.getPath(), folder.getName());
                File configFile = new File(info.getPath());
                try (InputStream in = new FileInputStream(configFile))
                {
                    ContainerHeaderChunk header = new ConfigKCFReader().readHeaderChunk(in, level);
                    info.setConfigName(header.getStringValue(StringChunk.StringType.CFG_NAME));
                    String comment = header.getStringValue(StringChunk.StringType.COMMENT);
                    if (comment != null)
                    {
                        info.setDescription(ConfigKCFWriter.getDescriptionFromHeader(comment));
                    }
                    info.setLength(configFile.length());
                    list.add(info);
                }
                catch (IOException e)
                {
                    // a folder without a readable configuration file is no configuration
                }
            }
        }
        return list;
    }

    public List<ConfigFileInfo> getConfigurations()
    {
        return configurations;
    }

    public List<ConfigFileInfo> getResults()
    {
        return configurations;
    }

    /**
     * @return the selected configuration, or null when none is selected
     */
    public ConfigFileInfo getSelectedConfig()
    {
        int row = table.getSelectedRow();
        return ((configurations != null) && (row >= 0)) ? configurations.get(table.convertRowIndexToModel(row)) : null;
    }

    /**
     * Makes the folder of the selected configuration the one the next operations work on.
     */
    public void prepareConfiguration()
    {
        ConfigFileInfo selected = getSelectedConfig();
        if (selected != null)
        {
            dataLogConfig.setActiveFolder(selected.getFolderName());
        }
    }

    /**
     * Adds a configuration to the list, in place of the given one if that is in the list.
     */
    public void addConfiguration(ConfigFileInfo info, ConfigFileInfo replaced)
    {
        if (configurations == null)
        {
            configurations = new ArrayList<ConfigFileInfo>();
        }
        int index = (replaced != null) ? configurations.indexOf(replaced) : -1;
        if (index >= 0)
        {
            configurations.set(index, info);
        }
        else
        {
            configurations.add(info);
        }
        tableModel.fireTableDataChanged();
    }

    /**
     * Replaces the actions of the tool bar.
     */
    public void setActions(List<AbstractAction> actions)
    {
        toolBar.removeAll();
        addActions(actions);
    }

    public void addActions(List<AbstractAction> actions)
    {
        for (AbstractAction action : actions)
        {
            JButton button = toolBar.add(action);
            button.setToolTipText((String)action.getValue(AbstractAction.SHORT_DESCRIPTION));
        }
        toolBar.revalidate();
        frame.pack();
    }

    public void showError(String message, Exception e)
    {
        KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(BUNDLE).getString("Error"), message, frame, e);
    }

    public void showMessage(String message)
    {
        KBJOptionPane.showMessageDialog(frame, message, frame.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Stops a running load and closes the window.
     */
    public void release()
    {
        worker.terminate();
        frame.dispose();
    }

    public void dispose()
    {
        release();
    }

    /** The configurations as rows: name, description, folder, active. */
    private class ConfigTableModel extends AbstractTableModel
    {
        private final String[] columns = {"Configuration_name", "Description", "Path_Column", "Activate_configuration"};

        @Override
        public int getRowCount()
        {
            return (configurations == null) ? 0 : configurations.size();
        }

        @Override
        public int getColumnCount()
        {
            return columns.length;
        }

        @Override
        public String getColumnName(int column)
        {
            return KBResourceBundle.getBundle(BUNDLE).getString(columns[column]);
        }

        @Override
        public Class<?> getColumnClass(int column)
        {
            return (column == 3) ? Boolean.class : String.class;
        }

        @Override
        public Object getValueAt(int row, int column)
        {
            ConfigFileInfo info = configurations.get(row);
            switch (column)
            {
                case 0:
                    return info.getName();
                case 1:
                    return info.getDescription();
                case 2:
                    return info.getFolderPath();
                default:
                    return Boolean.valueOf(info.isActive());
            }
        }
    }
}
