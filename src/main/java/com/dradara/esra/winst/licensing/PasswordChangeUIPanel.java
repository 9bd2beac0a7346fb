/*
 * Shows the stored access-level passwords in an editable table and hands the edited list back to a
 * PasswordChangeView. The constructor loads the levels from the view into an
 * AccessLevelPasswordTableModel before any widget exists, then builds the layout and sizes the
 * columns. A load failure is recorded in a flag that init reads later to disable OK, so the load
 * must happen before init. OK passes the model's list to view.storeAccessLevels, while Cancel and
 * Escape both call view.cancel. The table subclass sends columns 0 and 2 to shared renderer/editor
 * objects and starts editing on every selection change.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.licensing.password.AccessLevelPassword;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.xml.bind.JAXBException;

public class PasswordChangeUIPanel extends JPanel 
{
    /**
     * Resource bundle path used for every button label and message in this panel.
     */
    private final String BUNDLE = "com/dradara/esra/winst/licensing/LicensingResourceBundle";
    
    private final PasswordChangeView view;
    private final AccessLevelPasswordTableModel model;
    private final PasswordCell passwordCell;
    private final CheckBoxRendererEditor checkBoxRendererEditor;
    /**
     * Holds the row passed to the most recent getCellEditor call, overwritten on each call.
     */
    private int editRow;
    /**
     * Has no initializer, so the true value set by loadAccessLevels during construction is not
     * reset before init reads it.
     */
    private boolean loadFailed;
    private JButton cancelBT;
    private JButton okBT;
    private JPanel panelFiller;
    private JScrollPane scrollPane;
    private JTable table;

    public PasswordChangeUIPanel(PasswordChangeView view) 
    {
        this.view = view;
        // Runs loadAccessLevels, which may set loadFailed; this must precede init, where the flag
        // decides whether OK is enabled.
        this.model = new AccessLevelPasswordTableModel(loadAccessLevels(view));
        this.passwordCell = new PasswordCell();
        this.checkBoxRendererEditor = new CheckBoxRendererEditor();
        
        initComponents();
        init();
        
        // Escape anywhere in the focused window cancels exactly as the Cancel button does; null is
        // passed because onCancel ignores its event.
        registerKeyboardAction(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                onCancel(null);
            }
        }, "command", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_IN_FOCUSED_WINDOW);
    }

    private void init()
    {
        scrollPane.getViewport().setBackground(Color.WHITE);
        // Base row height of 22 is scaled for the screen resolution so the check box and password
        // cells fit.
        table.setRowHeight(ResolutionHandler.calcSizeForResolution(22));
        // Setting preferred, max and min to the same value fixes column 0 at 40 and column 2 at
        // 200, leaving the other columns to share what remains.
        table.getColumnModel().getColumn(0).setPreferredWidth(40);
        table.getColumnModel().getColumn(0).setMaxWidth(40);
        table.getColumnModel().getColumn(0).setMinWidth(40);
        table.getColumnModel().getColumn(2).setPreferredWidth(200);
        table.getColumnModel().getColumn(2).setMaxWidth(200);
        table.getColumnModel().getColumn(2).setMinWidth(200);
        // Stops an edit in progress when the table loses focus, so a value typed into a cell is
        // handed to the editor before OK reads the model.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // An empty list from a failed load must not replace the stored access levels.
        okBT.setEnabled(!loadFailed);
    }
    
    private void initComponents() 
    {
        scrollPane = new JScrollPane();
        // Created through the overridable factory and given the model only afterwards, so a
        // subclass's table gets the same model and layout.
        table = createTable();
        okBT = new JButton();
        cancelBT = new JButton();
        panelFiller = new JPanel();

        setPreferredSize(new Dimension(400, 250));
        setLayout(new GridBagLayout());
        
        table.setModel(model);
        scrollPane.setViewportView(table);

        // The scroll pane spans all three grid columns of row 0 and takes all extra width and
        // height.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(scrollPane, gridBagConstraints);

        okBT.setText(KBResourceBundle.getBundle(BUNDLE).getString("OK"));
        okBT.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                saveAccessLevels(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(okBT, gridBagConstraints);

        cancelBT.setText(KBResourceBundle.getBundle(BUNDLE).getString("Cancel"));
        cancelBT.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                onCancel(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(cancelBT, gridBagConstraints);

        // The filler in column 0 of row 1 absorbs the spare width, which pushes OK and Cancel to
        // the right edge.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(panelFiller, gridBagConstraints1);
    }
    
    /**
     * Sends the model's current list to the view; on IOException only an error dialog is shown and
     * the panel stays open with the edits kept.
     */
    private void saveAccessLevels(ActionEvent evt)
    {
        try 
        {
            view.storeAccessLevels(model.getAccessLevelPasswords());
        } 
        catch (IOException ex) 
        {
            KBJOptionPane.showMessageDialog(getParent(), 
                                            KBResourceBundle.getBundle(BUNDLE).getString("Access_level_save_error"), 
                                            KBResourceBundle.getBundle(BUNDLE).getString("Error"), 
                                            JOptionPane.ERROR_MESSAGE
            );
        }   
    }
    
    private void onCancel(ActionEvent evt)
    {
        view.cancel();
    }
    
    /**
     * Read or parse failures yield an empty list, so construction never fails here. The table then
     * shows no rows, no message appears, and OK is disabled.
     */
    private List<AccessLevelPassword> loadAccessLevels(PasswordChangeView view)
    {
        List<AccessLevelPassword> accessLevels;
        
        try 
        {
            accessLevels = view.getAccessLevels();
        } 
        catch (IOException | JAXBException ex)
        {
            // Marks the failure so init disables OK and an empty list cannot be stored.
            loadFailed = true;
            accessLevels = new ArrayList<>();
        }
        
        return accessLevels;
    }
    
    /**
     * Returns a JTable whose editors and renderers for columns 0 and 2 come from this panel's
     * shared instances, with other columns using the defaults.
     */
    protected JTable createTable()
    {
        return new JTable()
        {
            @Override
            public TableCellEditor getCellEditor(int row, int column)
            {
                TableCellEditor editor;
                
                editRow  = row;
                // Columns 0 and 2 share one instance across all rows, which both paints and edits
                // every cell in its column; the password cell paints with a field of its own.
                switch(column)
                {
                    case 0:
                        editor = checkBoxRendererEditor;
                        break;
                    case 2:
                        editor = passwordCell;
                        break;
                    default:
                        editor = super.getCellEditor(row, column);
                }
                
                return editor;
            }
            
            @Override
            public TableCellRenderer getCellRenderer(int row, int column)
            {
                TableCellRenderer renderer;
                
                switch(column)
                {
                    case 0:
                        renderer = checkBoxRendererEditor;
                        break;
                    case 2:
                        // Because one passwordCell paints every row, its enabled state is reset on
                        // each call: a row whose password was changed paints enabled, the next
                        // unchanged row paints disabled.
                        passwordCell.setEnabled(model.getAccessLevelPasswords().get(row).isPasswordChanged());
                        renderer = passwordCell;
                        break;
                    default:
                        renderer = super.getCellRenderer(row, column);
                }
                
                return renderer;
            }
            
            @Override
            public void changeSelection(int row, int column, boolean toggle, boolean extend)
            {
                // After the normal selection update, editing starts on the selected cell and its
                // editor takes focus, so one click or arrow key is enough to type or toggle; cells
                // that refuse editing are only selected.
                super.changeSelection(row, column, toggle, extend);
                if (editCellAt(row, column))
                {
                    Component editor =  getEditorComponent();
                    editor.requestFocusInWindow();          
                }
            } 
        };
    }
}
