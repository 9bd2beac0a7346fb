/*
 * Shows a modal progress dialog for a software installation. The dialog holds a heading, a table
 * with one row per node, and Cancel and Disconnect buttons that post event codes to
 * SoftwareInstallationLogic. showInstallDialog builds a new panel, stores it in the static
 * instance and wraps it in a modal dialog owned by the given parent or by the framework window. It
 * schedules the dialog to show on the event queue, so the caller gets the panel back and can fill
 * the table through addRow and setCellValue. The constructor picks the table's columns from the
 * connected STE version, and column 1 is drawn by a progress renderer.
 */
package com.dradara.esra.winst.swinstall;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.service.ste.SteHandler;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ProgressCellRenderer;
import com.dradara.util.ui.ResolutionHandler;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class SWInstallPanel extends JPanel 
{
 
    /**
     * Holds Instance of SWInstallPanel dialog.
     */
    private static SWInstallPanel instance;
    
    /**
     * Shows a dialog with information about SW Installation and content global instance if it.
     * @param parent parent window.
     * @return Returns a global instance of SWInstallPanel.
     */
    public static SWInstallPanel showInstallDialog(JDialog parent)
    {
        // Each call replaces the static instance, so a panel returned by an earlier call can no
        // longer be reached through it.
        instance = new SWInstallPanel();

        if(parent != null)
        {
            instance.dialog = new JDialog(parent);
        }
        else
        {
            // With no parent, the calling thread polls every 100 ms until the framework window is
            // visible, so the dialog's owner is the shown main window; interrupts and other
            // exceptions during the sleep are ignored.
            while(!FrameWork.getInstance().getFrameWindow().isVisible())
            {
                try{Thread.sleep(100);}catch(Exception ex){}
            }
            instance.dialog = new JDialog(FrameWork.getInstance().getFrameWindow());
        }
        
        instance.dialog.setTitle(ResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Please_wait"));    
        instance.dialog.setContentPane(instance);
        // Packing comes before setLocationRelativeTo so that centring uses the final dialog size.
        instance.dialog.pack();
        // Because the dialog is modal, setVisible(true) blocks until it is hidden, which is why
        // showing it is deferred below.
        instance.dialog.setModal(true);
        // The window's close button does nothing, so the dialog closes only when code hides or
        // disposes it, for example through getDialog.
        instance.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        if(parent != null)
            instance.dialog.setLocationRelativeTo(parent);
        else
            instance.dialog.setLocationRelativeTo(FrameWork.getInstance().getFrameWindow());
        
        // Showing the dialog later on the event queue lets this method return the instance first;
        // calling setVisible here would hold the return until the modal dialog closes.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                instance.dialog.setVisible(true);
            }
        });
        
        return instance;
    }
    
    /**
     * Set only by showInstallDialog; a panel created with the constructor alone has a null dialog.
     */
    private JDialog dialog;
    
    /**
     * @return Returns the dialog.
     */
    public JDialog getDialog()
    {
        return dialog;
    }
    
    /**
     * Creates new SWInstallPanel dialog.
     */
    public SWInstallPanel() 
    {
        initComponents();
        // A white viewport makes the empty area below a short table match the white table panel.
        jScrollPane1.getViewport().setBackground(Color.WHITE);

        // Default codes posted by the Cancel and Disconnect buttons; setCancelEventCode can change
        // the cancel code before the next click.
        cancelEventCode = 74;
        disconnectEventCode = 101;
        
        // If the STE version lookup throws, the download and erase layout is used. If a bundle
        // lookup throws, the table gets three columns without headers.
        try
        {
            // STE version 3 shows a single status column, others show download and erase state
            Object[] des = null;
            boolean steVersion3 = false;
            try
            {
                // If the version lookup throws, steVersion3 stays false and the three-column
                // layout is used.
                steVersion3 = SteHandler.getSteVersion(ConnectionManager2.getInstance().getEthernetConnection()) == 3;
            }
            catch(Exception ex){}
            if (steVersion3)
                des = new String[]{KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Node"),KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Status")};
            else
                des = new String[]{KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Node"),KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_state"),KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erase_state")};
            // Replaces the empty placeholder model set in initComponents. The column count fixes
            // the valid indices for addRow and setCellValue: version 3 gives 2 columns (0 and 1),
            // any other version gives 3 columns (0 to 2).
            jTable1.setModel(new SWInstallTableModel(des));
        }
        catch(Exception ex)
        {
            // Fallback with three empty headers, so callers that use three columns still find
            // valid indices.
            jTable1.setModel(new SWInstallTableModel(new Object[]{"", "", ""}));
        }
        // Column 0 holds the node name; its width is 100 scaled for the current screen resolution.
        jTable1.getColumnModel().getColumn(0).setWidth(ResolutionHandler.calcSizeForResolution(100));
        
        setPreferredSize(new Dimension(400,200));
    }
    
    /**
     * A simple wrapper to support tables.
     */
    private class SWInstallTableModel extends DefaultTableModel
    {
        /**
         * Creates new model.
         * @param columns columns to add to the model.
         */
        public SWInstallTableModel(Object[] columns)
        {
            // The model starts with zero rows, and rows are added only through addRow.
            super(columns,0);
        }
        
        /**
         * Always returns <code>false</code>.
         * @param rowIndex row index.
         * @param columnIndex column index.
         * @return Always returns <code>false</code>.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Users cannot edit cells, but setCellValue still changes them through the model.
            return false;
        }
    };
    
    /**
     * Adds new row.
     * @param rowData row data.
     */
    public void addRow(Object[] rowData)
    {
        ((SWInstallTableModel)jTable1.getModel()).addRow(rowData);
    }

    /**
     * Sets value in cell of data table.
     * @param value new value to set.
     * @param row row index.
     * @param column column index.
     */
    public void setCellValue(Object value, int row, int column)
    {
        // Writing through the model fires a change event, so the table repaints that cell. The row
        // and column must exist in the current model, or DefaultTableModel throws an index
        // exception.
        jTable1.getModel().setValueAt(value,row,column);
    }

    /**
     * A progress cell renderer.
     */
    private TableCellRenderer progressRenderer = new ProgressCellRenderer();
    
    /**
     * Creates table.
     * @return new table.
     */
    private JTable createTable()
    {
        // progressRenderer is a field initializer, so it is already set when the constructor calls
        // initComponents and this table is created.
        return new JTable()
        {
            public TableCellRenderer getCellRenderer(int row, int column) 
            {
                switch(column)
                {
                    case 1:
                    {
                        // Column 1 shows the download state in the three-column layout and the
                        // status in the two-column layout; both use the shared progress renderer.
                        return progressRenderer;
                    }
                    default: 
                    {
                        return super.getCellRenderer(row, column);
                    }
                }
            }
            // Editing is also blocked at the view level, not only in the model.
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
    }
    
    /**
     * Posted to SoftwareInstallationLogic when Cancel is clicked; read at click time, so a change
     * made through setCancelEventCode takes effect on the next click.
     */
    private int cancelEventCode;
    private int disconnectEventCode;
    
    /**
     * Sets cancel event code.
     * @param event event code.
     */
    void setCancelEventCode(int event)
    {
        cancelEventCode = event;
    }
    
    /**
     * Lays out the panel on three grid rows: the heading on row 0, the table panel on row 1 with
     * full weights so it takes any extra space, and the button panel on row 2 spanning two
     * columns.
     */
    private void initComponents()//GEN-BEGIN:initComponents
        {
                jLabel1 = new JLabel();
                tablePanel = new JPanel();
                jScrollPane1 = new JScrollPane();
                jTable1 = createTable();
                statusPanel = new JPanel();
                cancelButton = new JButton();
                disconnectButton = new JButton();
                GridBagConstraints gridBagConstraints2;

                setOpaque(false);
                setPreferredSize(new Dimension(400,200));
                setLayout(new GridBagLayout());

                jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
                ResourceBundle bundle = ResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");
                jLabel1.setText(bundle.getString("Software_installation_in_progress"));
                jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
                gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.gridx = 0;
                gridBagConstraints2.gridy = 0;
                gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints2.insets = new Insets(5,5,0,5);
                add(jLabel1, gridBagConstraints2);

                tablePanel.setBackground(new Color(255,255,255));
                tablePanel.setPreferredSize(new Dimension(600,200));
                tablePanel.setRequestFocusEnabled(false);
                tablePanel.setLayout(new GridBagLayout());

                jScrollPane1.setBackground(new Color(255,255,255));
                jScrollPane1.setPreferredSize(new Dimension(300,200));
                // Placeholder model with no rows or columns; the constructor replaces it after
                // this method returns.
                jTable1.setModel(new DefaultTableModel(new Object[][] {
                                },
                                new String [] {
                                }));
                // A null preferred size lets the table size itself from its rows and columns, so
                // the scroll pane can scroll when there are many nodes.
                jTable1.setPreferredSize(null);
                jScrollPane1.setViewportView(jTable1);

                gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.fill = GridBagConstraints.BOTH;
                gridBagConstraints2.weightx = 1.0;
                gridBagConstraints2.weighty = 1.0;
                tablePanel.add(jScrollPane1, gridBagConstraints2);

                gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.gridx = 0;
                gridBagConstraints2.gridy = 1;
                gridBagConstraints2.fill = GridBagConstraints.BOTH;
                gridBagConstraints2.weightx = 1.0;
                gridBagConstraints2.weighty = 1.0;
                gridBagConstraints2.insets = new Insets(5,5,5,5);
                add(tablePanel, gridBagConstraints2);

                statusPanel.setPreferredSize(new Dimension(400,33));
                statusPanel.setLayout(new GridBagLayout());
                
                // Translating all names to working language
                cancelButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel"));
                cancelButton.addActionListener(new ActionListener()
                {
                        public void actionPerformed(ActionEvent evt)
                        {
                                onCancelClicked(evt);
                        }
                });

                gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.gridx = 0;
                gridBagConstraints2.gridy = 0;
                gridBagConstraints2.insets = new Insets(0,5,5,5);
                statusPanel.add(cancelButton, gridBagConstraints2);

                // Translating all names to working language
                disconnectButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Disconnect"));
                disconnectButton.addActionListener(new ActionListener()
                {
                        public void actionPerformed(ActionEvent evt)
                        {
                                onDisconnectClicked(evt);
                        }
                });

                gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.gridx = 1;
                gridBagConstraints2.gridy = 0;
                gridBagConstraints2.insets = new Insets(0,5,5,5);
                statusPanel.add(disconnectButton, gridBagConstraints2);

                gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.gridx = 0;
                // The button panel sits below the table and fills the width because of weightx
                // 1.0.
                gridBagConstraints2.gridy = 2;
                gridBagConstraints2.gridwidth = 2;
                gridBagConstraints2.fill = GridBagConstraints.BOTH;
                gridBagConstraints2.anchor = GridBagConstraints.WEST;
                gridBagConstraints2.weightx = 1.0;
                add(statusPanel, gridBagConstraints2);

            }//GEN-END:initComponents

        private void onCancelClicked(ActionEvent evt)//GEN-FIRST:event_onCancelClicked
        {//GEN-HEADEREND:event_onCancelClicked
            // Cancel is disabled before posting, so a second click cannot post the cancel event
            // again.
            cancelButton.setEnabled(false);
            SoftwareInstallationLogic.getInstance().postEvent(cancelEventCode);
        }//GEN-LAST:event_onCancelClicked
        
        private void onDisconnectClicked(ActionEvent evt)//GEN-FIRST:event_onDisconnectClicked
        {//GEN-HEADEREND:event_onDisconnectClicked
            // Disconnect disables both buttons, so no cancel can be posted after a disconnect
            // request.
            cancelButton.setEnabled(false);
            disconnectButton.setEnabled(false);
            SoftwareInstallationLogic.getInstance().postEvent(disconnectEventCode);
        }//GEN-LAST:event_onDisconnectClicked
        //GEN-BEGIN:variables
        // Variables declaration - do not modify
        private JButton cancelButton;
        private JButton disconnectButton;
        private JLabel jLabel1;
        private JScrollPane jScrollPane1;
        private JTable jTable1;
        private JPanel statusPanel;
        private JPanel tablePanel;
        // End of variables declaration//GEN-END:variables
    
    /**
     * @return Returns the cancelButton.
     */
    public JButton getCancelButton()
    {
        return cancelButton;
    }

    /**
     * Standalone preview; if the Windows look and feel cannot be set, the default one stays.
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        }
        catch(Exception ex){}
        
        // A new non-null owner skips the wait for the framework window.
        instance = showInstallDialog(new JDialog());
    }
}//KBGEN-END:class;
