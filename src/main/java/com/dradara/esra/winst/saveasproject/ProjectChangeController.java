/*
 * Tracks a set of messages describing unsaved project changes and keeps the frame window's
 * modified flag in step with whether that set is empty. A single shared controller is bound to one
 * FrameWindow, and callers add and remove messages as edits happen. Tracking can be suspended,
 * which snapshots and clears the set, and later either resumed or restored from the snapshot. On
 * exit, confirmExit shows a Yes/No/Cancel dialog listing the distinct messages, and Yes runs the
 * save-as action. When the dialog is opened off the event dispatch thread, its constructor waits
 * on the shared lock until a save path signals completion.
 */
package com.dradara.esra.winst.saveasproject;

import com.dradara.brick.framework.FrameWindow;
import com.dradara.brick.framework.FrameWork;
import com.dradara.data.XMLHandler.XMLWriterException;
import com.dradara.encrypted.ActivityAware;
import com.dradara.esra.winst.projectinfo.ProjectInfoCreateAction;
import com.dradara.project.InvalidEncryptionVersionException;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.MLSMessageContainer;
import com.dradara.util.ui.KBErrorDialog;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Servis za kontrolu nezałuvanih izmjena.
 */
public class ProjectChangeController {

    /**
     * Pending change messages; a non-empty container means unsaved changes and drives
     * frameWindow's modified flag unless tracking is suspended.
     */
    private MLSMessageContainer messages;
    private FrameWindow frameWindow = null;
    /**
     * Snapshot taken by suspend; restore consumes it and resume discards it, and it is null
     * otherwise.
     */
    private MLSMessageContainer suspendedMessages;
    /**
     * While true, add, remove and removeAll still change the messages but leave the window's
     * modified flag untouched.
     */
    private boolean suspended = false;
    private static ProjectChangeController instance;
    /**
     * Monitor shared by the dialog's waiting constructor and the save paths that set saveDone and
     * notify.
     */
    private Object lock = new Object();

    private ProjectChangeController(FrameWindow window) {
        messages = new MLSMessageContainer();

        this.frameWindow = window;
    }

    /**
     * Se kreira nova instanca ako frejmot ne se poklopuva
     */
    public static ProjectChangeController getOrCreate(FrameWindow window) {
        // With no controller yet, a null window yields null instead of a controller. Otherwise a
        // different window replaces the controller: with an instance bound to window A, a call
        // with B gives a fresh controller for B, and a call with null also replaces it, creating
        // one whose frameWindow is null.
        if (instance == null && window == null) {
            return null;
        }

        if (instance != null && window != instance.frameWindow)
        {
            instance = null;
        }

        // Assigns and returns in one expression, so repeated calls with the same window return the
        // same object.
        return instance == null ? instance = new ProjectChangeController(window) : instance;
    }

    /**
     * Returns the current controller without creating one, so it is null until getOrCreate has
     * built one.
     */
    public static ProjectChangeController getInstance() {
        return instance;
    }

    public void add(String bundle, String key) {
        addMessage(bundle, key, null);
    }

    public void addMessage(String bundle, String key, Object[] param) {
        messages.addMessage(bundle, key, param);

        // Marks the window modified once the container holds anything, unless suspended; the
        // refresh below runs even while suspended and stops at the first ProjectInfoCreateAction
        // found.
        if (messages.size() > 0 && !suspended) {
            frameWindow.setModified(true);
        }

        // refresh the project info action
        for (Object action : FrameWork.getInstance().findCreateActions(ActivityAware.class)) {
            if (action instanceof ProjectInfoCreateAction) {
                ((ProjectInfoCreateAction) action).refresh();
                break;
            }
        }
    }

    public void remove(String bundle, String key) {
        removeMessage(bundle, key, null);
    }

    public void removeMessage(String bundle, String key, Object[] param) {
        messages.removeMessage(bundle, key, param);

        // The flag is cleared only when the last message is gone, so removing one of several
        // leaves the window modified.
        if (messages.size() == 0 && !suspended) {
            frameWindow.setModified(false);
        }
    }

    public void removeAll() {
        messages.clear();

        if (!suspended) {
            frameWindow.setModified(false);
        }
    }

    public void suspend() {
        // The flag is set before removeAll so that clearing the live messages does not clear the
        // window's modified flag, and the copy is taken first so the snapshot keeps the
        // pre-suspend messages.
        suspended = true;
        suspendedMessages = messages.copy();
        removeAll();
    }

    public void resume() {
        // Drops the snapshot and keeps whatever was added while suspended, deriving the flag from
        // that set: two messages added during suspension leave the window modified, none leaves it
        // unmodified.
        suspendedMessages = null;
        suspended = false;
        frameWindow.setModified(messages.size() == 0 ? false : true);
    }

    public void restore() {
        // Discards messages added while suspended and reinstates a copy of the snapshot; removeAll
        // runs after suspended is cleared, so the flag first goes false and then back to true if
        // the snapshot is non-empty. Without a prior suspend the snapshot is null, leaving an
        // empty set and the flag false.
        suspended = false;
        removeAll();

        if (suspendedMessages != null) {
            messages = suspendedMessages.copy();
            if (messages.size() > 0 && !suspended) {
                frameWindow.setModified(true);
            }
        }

        suspendedMessages = null;
    }

    public boolean confirmExit() {
        // Nothing pending means exit is allowed without asking.
        if (messages.size() == 0) {
            return true;
        }

        // The dialog is built, shown and, off the event thread, waited on inside its constructor;
        // getSelectedOption then reads whatever button type was recorded.
        ProjectChangeConfirmDialog confirmDialog = new ProjectChangeConfirmDialog(messages.getMessages());
        int retVal = confirmDialog.getSelectedOption();
        boolean canExit = false;

        // Yes (saved) and No (discard) both allow exit; Cancel and any other value, including the
        // initial -23 that no button sets, keep the application open.
        switch (retVal) {
        case JOptionPane.YES_OPTION:
            canExit = true;
            break;
        case JOptionPane.NO_OPTION:
            canExit = true;
            break;
        case JOptionPane.CANCEL_OPTION:
            canExit = false;
            break;
        default:
            canExit = false;
            break;
        }

        return canExit;
    }

    public MLSMessageContainer getSuspendedMessages() {
        return suspendedMessages;
    }

    public boolean hasChanges() {
        // Reports pending changes; during a suspension the set starts empty, so this returns false
        // until new messages arrive.
        return messages != null && messages.size() > 0;
    }

    /**
     * Yes/No/Cancel panel hosted in a dialog obtained from FrameWork; it records the pressed
     * option in pressedButtonType and coordinates with a waiting caller through the outer lock and
     * saveDone.
     */
    private class ProjectChangeConfirmDialog extends JPanel {

        private JDialog parent;
        private boolean closeByButton = false;
        /**
         * -23 matches none of the JOptionPane option constants, marking that no button has been
         * pressed yet.
         */
        private int pressedButtonType = -23;
        /**
         * Captured once at construction; decides whether the save runs on a new thread and whether
         * lock notifications are sent.
         */
        private boolean isEventDispatchTrhead = false;
        /**
         * Guarded by lock; the save paths set it true to release the constructor's wait loop.
         */
        private boolean saveDone = false;
        private javax.swing.JButton yesButton;
        private javax.swing.JLabel question1;
        private javax.swing.JButton cancelButton;
        private javax.swing.JLabel projectChangedLabel;
        private javax.swing.JButton noButton;
        private javax.swing.JPanel buttonsPanel;

        private ProjectChangeConfirmDialog(final Vector items) {
            isEventDispatchTrhead = SwingUtilities.isEventDispatchThread();

            // Drops duplicates by equals while keeping first-seen order, so a message added twice
            // is listed once.
            Vector<Object> messages = new Vector<Object>();

            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);

                if (!messages.contains(item)) {
                    messages.add(item);
                }
            }

            initComponents();

            // Escape anywhere in the focused window counts as Cancel, as does the key listener on
            // the dialog below.
            registerKeyboardAction(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    onCancel(null);
                }
            }, "command", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

            // A single message is shown as a label and must be a String for this cast; two or more
            // go into a scrolling list. Both use row 1, between the header at row 0 and the
            // question at row 2.
            if (messages.size() == 1) {
                JLabel message = new JLabel((String)messages.get(0));
                GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 1;
                gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
                add(message, gridBagConstraints);
            } else if (messages.size() > 1) {
                JList messagesList = new JList();
                messagesList.setModel(new DefaultComboBoxModel());

                for (int i = 0; i < messages.size(); i++) {
                    ((DefaultComboBoxModel)messagesList.getModel()).addElement(messages.get(i));
                }

                JScrollPane jScrollPane1 = new JScrollPane();
                jScrollPane1.setViewportView(messagesList);
                GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 1;
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.gridwidth = 1;
                gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
                gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
                add(jScrollPane1, gridBagConstraints);
            }

            parent = FrameWork.getInstance().createDialog(true);
            parent.getContentPane().add(this);

            // Enter triggers Yes through the root pane's default button.
            parent.getRootPane().setDefaultButton(yesButton);
            parent.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    // Closing the window from its frame is treated as Cancel.
                    if (!closeByButton) {
                        onCancel(null);
                    }
                }
            });
            parent.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        onCancel(null);
                    }
                }
            });

            parent.setTitle(frameWindow.buildTitle());
            parent.pack();

            JLabel sizeLabel = new JLabel();
            sizeLabel.setFont((Font)UIManager.get("InternalFrame.titleFont"));
            sizeLabel.setText(frameWindow.buildTitle());
            // Widens the dialog so the title fits: a packed width of 300 and a title measuring 220
            // pixels in the internal-frame title font give max(300, 370) = 370.
            parent.setSize(Math.max(parent.getSize().width, sizeLabel.getPreferredSize().width + 150), parent.getSize().height);
            parent.setResizable(false);

            parent.setLocationRelativeTo(frameWindow);
            parent.setVisible(true);

            // off the event dispatch thread, wait until the save has finished
            if (!isEventDispatchTrhead && pressedButtonType != JOptionPane.CANCEL_OPTION && pressedButtonType != JOptionPane.NO_OPTION) {
                // The loop rechecks saveDone after each wakeup, and an interrupt ends the wait
                // with saveDone possibly still false.
                synchronized (lock) {
                    try {
                        while (!saveDone) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        int getSelectedOption() {
            return pressedButtonType;
        }

        private void initComponents() {
            question1 = new javax.swing.JLabel();
            projectChangedLabel = new javax.swing.JLabel();
            buttonsPanel = new javax.swing.JPanel();
            yesButton = new javax.swing.JButton();
            noButton = new javax.swing.JButton();
            cancelButton = new javax.swing.JButton();

            setLayout(new java.awt.GridBagLayout());
            question1.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                    "Do_you_want_to_save_it?"));
            question1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
            add(question1, gridBagConstraints);
            projectChangedLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                    "The_project_file_has_been_modified."));
            projectChangedLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 10);
            add(projectChangedLabel, gridBagConstraints);
            yesButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Yes"));
            yesButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    onYes(evt);
                }
            });
            buttonsPanel.add(yesButton);
            noButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("No"));
            noButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    onNo(evt);
                }
            });
            buttonsPanel.add(noButton);
            cancelButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                    "Cancel"));
            cancelButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    onCancel(evt);
                }
            });
            buttonsPanel.add(cancelButton);
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 3;
            add(buttonsPanel, gridBagConstraints);
        }

        private void onCancel(ActionEvent evt) {
            pressedButtonType = JOptionPane.CANCEL_OPTION;
            close();
        }

        private void onNo(ActionEvent evt) {
            pressedButtonType = JOptionPane.NO_OPTION;
            close();
        }

        private void onYes(ActionEvent evt) {
            pressedButtonType = JOptionPane.YES_OPTION;

            // Off the event thread the save runs on a new thread, so the thread blocked in the
            // constructor is not the one saving; on the event thread the save runs inline.
            if (!isEventDispatchTrhead) {
                Thread t = new Thread() {
                    public void run() {
                        saveProject();
                    }
                };

                t.start();
            } else {
                saveProject();
            }
        }

        private boolean saveProject() {
            boolean saved = false;

            SaveAsProjectCreateAction saveAction = SaveAsProjectCreateAction.getInstance();

            // The dialog is disabled while the file chooser is up; a null file leaves saved false,
            // re-enables the dialog and sends no notification, so the user can pick another
            // button.
            parent.setEnabled(false);

            try {
                File file = saveAction.chooseSaveFile(parent);

                if (file != null) {
                    parent.setVisible(false);
                    saved = saveAction.saveProjectToFile(file);

                    // A save that returns false is reported as Cancel, and off the event thread
                    // the waiting constructor is woken so confirmExit keeps the application open.
                    if (!saved) {
                        markSaveFailed();
                    }
                }
            } catch (InvalidEncryptionVersionException ex) {
                // Each encryption or write failure shows the error dialog with the exception
                // message and downgrades the choice to Cancel, releasing any waiting constructor.
                KBErrorDialog.showMessageDialog(
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                        "Error_during_saving_a_file"), ex.getMessage(), null);
                markSaveFailed();
            } catch (IllegalBlockSizeException ex) {
                KBErrorDialog.showMessageDialog(
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                        "Error_during_saving_a_file"), ex.getMessage(), null);
                markSaveFailed();
            } catch (BadPaddingException ex) {
                KBErrorDialog.showMessageDialog(
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                        "Error_during_saving_a_file"), ex.getMessage(), null);
                markSaveFailed();
            } catch (XMLWriterException writerEx) {
                KBErrorDialog.showMessageDialog(
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                        "Error_during_saving_a_file"), writerEx.getMessage(), null);
                // Same effect as markSaveFailed, written out inline.
                pressedButtonType = JOptionPane.CANCEL_OPTION;

                if (!isEventDispatchTrhead) {
                    synchronized (lock) {
                        saveDone = true;
                        lock.notify();
                    }
                }
            } catch (IOException ioEx) {
                KBErrorDialog.showMessageDialog(
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                        "Error_during_saving_a_file"), ioEx.getMessage(), null);
                pressedButtonType = JOptionPane.CANCEL_OPTION;

                if (!isEventDispatchTrhead) {
                    synchronized (lock) {
                        saveDone = true;
                        lock.notify();
                    }
                }
            }

            // On success close() runs with YES set, which signals the waiter; otherwise the dialog
            // is re-enabled and refocused.
            if (saved) {
                pressedButtonType = JOptionPane.YES_OPTION;
                close();
            } else {
                parent.setEnabled(true);
                parent.requestFocus();
            }

            return saved;
        }

        private void close() {
            // Only a Yes close notifies; Cancel and No rely on the constructor's wait condition
            // already excluding those options.
            if (!isEventDispatchTrhead && pressedButtonType == JOptionPane.YES_OPTION) {
                synchronized (lock) {
                    saveDone = true;
                    lock.notify();
                }
            }

            parent.setVisible(false);
            // dispose releases the dialog's native window resources after hiding it.
            parent.dispose();
        }

        /**
         * Reports a failed save as Cancel and, off the event thread, wakes the waiting constructor
         * so that confirmExit returns false.
         */
        private void markSaveFailed() {
            pressedButtonType = JOptionPane.CANCEL_OPTION;

            if (!isEventDispatchTrhead) {
                synchronized (lock) {
                    saveDone = true;
                    lock.notify();
                }
            }
        }
    }
}
