/*
 * Gives the data log manager's Swing actions a shared running flag, which keeps a second run from
 * starting while one is busy. It also offers helpers that fetch the panel's selection and ask for
 * delete confirmation. Subclasses check isRunning first. Then they either call startInBackground,
 * which sets the flag and wraps their work in a thread that clears it in a finally block, or they
 * call start and stop around the work themselves.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.util.KBResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Base of the actions of the data log manager window. An action runs once at a time: it is
 * started when it begins and stopped when its work is done.
 */
public abstract class AbstractAction extends javax.swing.AbstractAction
{
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";

    /**
     * Guarded by the object's monitor, because it is set on the event thread and cleared on a
     * background thread.
     */
    private boolean running = false;

    /**
     * @param mnemonic the mnemonic key code, or 0 for none
     * @param name the name of the action
     */
    public AbstractAction(int mnemonic, String name)
    {
        super(name);
        // Zero means no mnemonic, so MNEMONIC_KEY stays unset.
        if (mnemonic != 0)
        {
            putValue(Action.MNEMONIC_KEY, Integer.valueOf(mnemonic));
        }
    }

    public synchronized boolean isRunning()
    {
        return running;
    }

    public synchronized void start()
    {
        running = true;
    }

    public synchronized void stop()
    {
        running = false;
    }

    /**
     * @return the configuration selected in the panel; when none is selected the panel says so
     *         and null is returned
     */
    static ConfigFileInfo getSelectedConfig(ConfigurationChooserPanel ccPanel)
    {
        ConfigFileInfo selected = ccPanel.getSelectedConfig();
        if (selected == null)
        {
            // The message is shown before null is returned, so callers simply return on null
            // without a message of their own.
            ccPanel.showMessage(KBResourceBundle.getBundle(BUNDLE).getString("No_configuration_is_selected"));
        }
        return selected;
    }

    /**
     * Asks the user whether the configuration shall be deleted.
     *
     * @return true when the user answers yes
     */
    static boolean confirmDelete(ConfigurationChooserPanel ccPanel, ConfigFileInfo selected)
    {
        // The question names the configuration by its folder name. Answering no or closing the
        // dialog both give false, since only YES_OPTION counts.
        return JOptionPane.showConfirmDialog(ccPanel,
                KBResourceBundle.getBundle(BUNDLE).getString("Delete_configuration<0>", new Object[] {selected.getFolderName()}),
                KBResourceBundle.getBundle(BUNDLE).getString("Warning"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /**
     * Starts the action and gives the thread that does its work in the background: the thread
     * runs the work and then stops the action, also when the work fails.
     *
     * @param name the name of the thread
     * @param work the work of the action
     */
    protected Thread startInBackground(String name, final Runnable work)
    {
        // The flag is set here, before the thread exists, so a second click is refused even before
        // the caller starts the thread. The caller must start the returned thread; otherwise the
        // action stays running for good.
        start();
        return new Thread(name)
        {
            @Override
            public void run()
            {
                try
                {
                    work.run();
                }
                finally
                {
                    // In finally, so that an exception from the work still clears the flag;
                    // without it the action could never run again.
                    AbstractAction.this.stop();
                }
            }
        };
    }
}
