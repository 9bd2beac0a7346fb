/*
 * Builds a Swing panel split top and bottom: the top holds the terminal channel table with buttons
 * to insert, delete, move, import and export rows, and the bottom holds the answers table with
 * clear and pause buttons and a checkbox for showing only received data. The constructor runs
 * initComponents first to create and lay out every widget, then creates both tables and binds each
 * button to one of the inner AbstractAction classes. All actions share the two tables and one
 * Settings object that remembers the last chosen TCH path. Actions that change the channel table
 * first cancel any open cell edit. Deleting channels also removes their answers, matched by the
 * TransmissionId held in column 0. Import reads a TCH file through TchMessageFile and appends
 * rows, and export writes columns 2 to 7 of each row back out as messages.
 */
package com.dradara.esra.winst.ftca;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.standarddialog.StandardDialog;
import com.dradara.util.type.ItemField;
import com.dradara.util.type.TwoStateLong;
import com.dradara.util.ui.KBComboButton;
import com.dradara.util.ui.KBJScrollPane;
import com.dradara.util.ui.ResolutionHandler;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Panel with terminal channels and answers  table and several scroll bars.
 * It contains also buttons for loading/saving TCH files, scroll lock and
 * clear log.
 */
public class FTCAPanel extends JPanel
{
  /**
   * Key for the <code>Settings.getUserAndMachineSpecificValue()</code> call to read
   * and store the previuos directory of a selected TCH file.
   */
  public static final String TCH_DIRECTORY_KEY = "tchDirectory"; //$NON-NLS-1$
  /**
   * Table with all selected terminal channels
   */
  private TerminalChannelsTable terminalChannelTable;
  /**
   * Table with all answers from the line for the currently selected terminal channels
   */
  private AnswersTable answersTable;
  /**
   * Settings used to remember the last TCH directory
   */
  private Settings setting = new Settings();
  /**
   * Widgets created and laid out by initComponents. jScrollPane1 shows the terminal channel table
   * and jScrollPane2 the answers table once the constructor sets their viewports; the buttons get
   * their text and icons only from the actions bound in the constructor.
   */
  private JPanel answerActionButtonPanel;
  private JPanel answersPanel;
  private JPanel buttonPanels;
  private JButton deleteButton;
  private JPanel exitButtons;
  private JButton exportButton;
  private JButton importButton;
  private JButton insertButton;
  private JScrollPane jScrollPane1;
  private JScrollPane jScrollPane2;
  private JSplitPane jSplitPane1;
  private JButton logClear;
  private JToggleButton logPause;
  private JButton moveDownButton;
  private JButton moveUpButton;
  private JPanel settingButtons;
  private JCheckBox showChekBox;
  private JPanel terminalChannelActionButtonPanel;
  private JPanel terminalChannelPanel;
  
  /**
   * Constructor
   */
  public FTCAPanel(ActionListener closeActionListener)
  {
    // Must run before anything else here, because it creates the scroll panes and buttons that the
    // following lines use; until it runs those fields are null.
    initComponents();
    
    terminalChannelTable = new TerminalChannelsTable();
    answersTable = new AnswersTable();

    // add tables to the scrollpanes
    jScrollPane1.setViewportView(terminalChannelTable);
    jScrollPane2.setViewportView(answersTable);

    // Colours the viewport white so the empty area below the last table row matches the table
    // background.
    jScrollPane1.getViewport().getAccessibleContext().
      getAccessibleComponent().
        setBackground(Color.white);
    jScrollPane2.getViewport().getAccessibleContext().
      getAccessibleComponent().
        setBackground(Color.white);

    insertButton.setAction(new InsertRowAction());
    deleteButton.setAction(new DeleteRowAction());
    exportButton.setAction(new ExportAction());
    // The import button is a combo button that holds two actions, plain import and
    // delete-all-then-import. DeleteAndImportAction sets no icon, so the icon of the plain import
    // action is put on the button itself.
    Action def = new ImportAction();
    ((KBComboButton)importButton).addAction(def);
    ((KBComboButton)importButton).addAction(new DeleteAndImportAction());
    ((KBComboButton)importButton).setIcon((Icon)def.getValue(Action.SMALL_ICON));
    logClear.setAction(new LogClearAction());
    logPause.setAction(new LogPauseAction());
    moveUpButton.setAction(new MoveUpAction());
    moveDownButton.setAction(new MoveDownAction());
    showChekBox.setAction(new ShowOnlyReceivedDataAction());
    // The checkbox means "only received", so its state is the inverse of the table's current
    // show-all mode.
    showChekBox.setSelected(!answersTable.isShowAllData());
    // Gives the import combo button the same size as the delete button so the column of action
    // buttons lines up.
    importButton.setPreferredSize(deleteButton.getPreferredSize());
    importButton.setMinimumSize(deleteButton.getMinimumSize());
  }
  /**
   * @return Returns the answersTable.
   */
  /* package */AnswersTable getAnswersTable()
  {
    return answersTable;
  }
  /**
   * @return ScrollPane which the answerTable lies in
   */
  /* package */JScrollPane getAnswersScrollPane()
  {
    return jScrollPane2;
  }
  /**
   * @return Returns the terminalChannelTable.
   */
  /* package */TerminalChannelsTable getTerminalChannelTable()
  {
    return terminalChannelTable;
  }
  /**
   * Laedt die Kanaele aus der TCH Datei
   * 
   * @param f TCH DAtei
   */
  private void loadChannelsFromFile(File f)
  {
    // A null file, as when the dialog was cancelled, leaves the table unchanged. Rows read from
    // the file are appended after the existing rows and do not replace them.
    if (f != null)
    {
      // load TCH files
      TchMessageFile messageFile = new TchMessageFile(f, true);

      // copy messgae to the table
      TchMessageFile.TchMessage messages[] = messageFile.getMessages();
      // A file yielding no message array adds nothing; otherwise each message becomes one new row,
      // in file order.
      if (messages != null)
        for (TchMessageFile.TchMessage message : messages)
          terminalChannelTable.addRowFromMessage(message);
    }
  }
  /**
   * This method is called from within the constructor to
   * initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is
   * always regenerated by the Form Editor.
   */
  private void initComponents()//GEN-BEGIN:initComponents
  {
    buttonPanels = new JPanel();
    exitButtons = new JPanel();
    settingButtons = new JPanel();
    showChekBox = new JCheckBox();
    jSplitPane1 = new JSplitPane();
    answersPanel = new JPanel();
    jScrollPane2 = new KBJScrollPane();
    answerActionButtonPanel = new JPanel();
    logClear = new JButton();
    logPause = new JToggleButton();
    terminalChannelPanel = new JPanel();
    jScrollPane1 = new KBJScrollPane();
    terminalChannelActionButtonPanel = new JPanel();
    insertButton = new JButton();
    deleteButton = new JButton();
    moveUpButton = new JButton();
    moveDownButton = new JButton();
    importButton = new KBComboButton("");
    exportButton = new JButton();
    // The minimum size of 157 by 140 is scaled by ResolutionHandler, so the real pixel size
    // depends on the screen resolution.
    setMinimumSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(157), ResolutionHandler.calcSizeForResolution(140)));
    setLayout(new GridBagLayout());
    
    buttonPanels.setLayout(new GridBagLayout());
    
    
    exitButtons.setLayout(new GridBagLayout());
    
    // exitButtons gets no components in this method. With weightx 1.0 in column 1 it takes the
    // spare width, which keeps settingButtons and the checkbox pushed to the left.
    GridBagConstraints gridBagConstraints1;
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints1.anchor = GridBagConstraints.SOUTHEAST;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    buttonPanels.add(exitButtons, gridBagConstraints1);
    
    settingButtons.setLayout(new GridBagLayout());
    
    
    showChekBox.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Show_only_received_data")); //$NON-NLS-1$ //$NON-NLS-2$
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
    settingButtons.add(showChekBox, gridBagConstraints1);
    
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.anchor = GridBagConstraints.SOUTHWEST;
    gridBagConstraints1.weighty = 1.0;
    buttonPanels.add(settingButtons, gridBagConstraints1);
    
    // The button strip gets horizontal weight but no vertical weight, so extra height goes to the
    // split pane.
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.SOUTH;
    gridBagConstraints1.weightx = 1.0;
    add(buttonPanels, gridBagConstraints1);
    
    
    // With a vertical split, the "left" component is drawn on top and the "right" component below.
    // The channel panel therefore sits above the answers panel.
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    answersPanel.setLayout(new GridBagLayout());
    
    // Preferred size of 400 by 100, scaled for resolution, in the same way as the channel scroll
    // pane.
    jScrollPane2.setPreferredSize(new Dimension(ResolutionHandler.calcSizeForResolution(400), ResolutionHandler.calcSizeForResolution(100)));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    answersPanel.add(jScrollPane2, gridBagConstraints1);
    
    answerActionButtonPanel.setLayout(new GridBagLayout());
    
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.insets = new Insets(0, 0, 5, 0);
    answerActionButtonPanel.add(logClear, gridBagConstraints1);
    
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(0, 0, 5, 0);
    answerActionButtonPanel.add(logPause, gridBagConstraints1);
    
    // The answer buttons sit in grid column 1, to the right of the scroll pane. They are anchored
    // north-west and given vertical weight, so they stay at the top as the pane grows.
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weighty = 1.0;
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
    answersPanel.add(answerActionButtonPanel, gridBagConstraints1);
    
    jSplitPane1.setRightComponent(answersPanel);
    
    terminalChannelPanel.setLayout(new GridBagLayout());
    
    jScrollPane1.setPreferredSize(new Dimension(ResolutionHandler.calcSizeForResolution(400), ResolutionHandler.calcSizeForResolution(100)));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    terminalChannelPanel.add(jScrollPane1, gridBagConstraints1);
    
    terminalChannelActionButtonPanel.setLayout(new GridBagLayout());
    
    // insertButton keeps the default constraints and comes first. The remaining buttons are placed
    // explicitly in rows 1 to 5 of the same column.
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(0, 0, 5, 0);
    terminalChannelActionButtonPanel.add(insertButton, gridBagConstraints1);
    
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.insets = new Insets(0, 0, 5, 0);
    terminalChannelActionButtonPanel.add(deleteButton, gridBagConstraints1);
    
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.insets = new Insets(0, 0, 5, 0);
    terminalChannelActionButtonPanel.add(moveUpButton, gridBagConstraints1);
    
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.insets = new Insets(0, 0, 5, 0);
    terminalChannelActionButtonPanel.add(moveDownButton, gridBagConstraints1);
    
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 4;
    gridBagConstraints1.insets = new Insets(0, 0, 5, 0);
    terminalChannelActionButtonPanel.add(importButton, gridBagConstraints1);
    
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 5;
    gridBagConstraints1.insets = new Insets(0, 0, 5, 0);
    terminalChannelActionButtonPanel.add(exportButton, gridBagConstraints1);
    
    // Added after the scroll pane with a relative column, so the button column follows the table.
    // It is anchored top-left with vertical weight, like the answer buttons.
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weighty = 1.0;
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
    terminalChannelPanel.add(terminalChannelActionButtonPanel, gridBagConstraints1);
    
    jSplitPane1.setLeftComponent(terminalChannelPanel);
    
    // The split pane gets all the weight in both directions, so resizing the panel resizes the two
    // tables. The 5-pixel insets apply only on the top and left.
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
    add(jSplitPane1, gridBagConstraints1);
    
  }//GEN-END:initComponents
  /**
   * @return current divider location of the split pane
   */
  public int getSplitPaneDividerLocation()
  {
    return jSplitPane1.getDividerLocation();
  }
  /**
   * @param newLocation new divider location of the split pane
   */
  public void setSplitPaneDividerLocation(int newLocation)
  {
    jSplitPane1.setDividerLocation(newLocation);
  }
  /**
   * Notifies the answers table model that the first column of every row changed
   */
  private void refreshAnswerRows()
  {
  	final DefaultTableModel model = (DefaultTableModel) answersTable.getModel();
  	
    // Fires a cell-updated event on column 0 for each index from getRowCount() down to 0. Answer
    // rows then redraw their first column after channel ids have been renumbered by a move.
    for (int x=answersTable.getRowCount(); 0 <= x; x--)
    {
      model.fireTableCellUpdated(x, 0);
    }
  }
  /**
   * Lets the user import the channels which should be read from the line
   */
  public class ImportAction extends AbstractAction
  {
    /**
     * Constructor
     */
    public ImportAction()
    {
      // Loads the icon from the classpath and scales it with ResolutionHandler. NAME is also set,
      // so the combo button can show this action as text.
      putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Import16.gif")))); //$NON-NLS-1$
      putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Import")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
      // show open dialog
      StandardDialog sd = new STStandardDialog(FrameWork.getInstance().getFrameWindow(), true,
        STStandardDialog.Function.FTCA);
      // Only files with the "tch" extension are offered.
      sd.addFilter("TCH", new String[] { "tch" }); //$NON-NLS-1$ //$NON-NLS-2$
      sd.title = KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Import"); //$NON-NLS-1$ //$NON-NLS-2$
      // An empty default means nothing is stored yet; the dialog is then left at its own start
      // path.
      String dir = setting.getUserAndMachineSpecificValue(FTCAPanel.TCH_DIRECTORY_KEY, ""); //$NON-NLS-1$
      if (dir.length() > 0)
        sd.setInitialPath(dir);
      // The result may be null. In that case no path is stored and loadChannelsFromFile does
      // nothing.
      File f = sd.showDialogForFile();

      // store path
      if (f != null)
        setting.setUserAndMachineSpecificValue(FTCAPanel.TCH_DIRECTORY_KEY, f.toString());
      
      // cancel edit before modifying table
      TableCellEditor editor = terminalChannelTable.getCellEditor();
      // Runs before the null check, so even a cancelled dialog discards a pending cell edit.
      // Otherwise an open editor could commit its value into the table after rows have been added.
      if(editor != null)
       editor.cancelCellEditing();
      
      // load file
      loadChannelsFromFile(f);
    }
  }
  /**
   * Deletes all channels and lets the user import the channels which should be read from the line
   */
  public class DeleteAndImportAction extends AbstractAction
  {
    /**
     * Constructor
     */
    public DeleteAndImportAction()
    {
      // No icon is set, so this action shows only its text in the combo button.
      putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Delete_all_and_import")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
      // show open dialog
      StandardDialog sd = new STStandardDialog(FrameWork.getInstance().getFrameWindow(), true,
        STStandardDialog.Function.FTCA);
      // Uses the same filter, title and remembered path as ImportAction. The difference is that
      // everything below happens only when a file was chosen, so cancelling keeps the current
      // rows.
      sd.addFilter("TCH", new String[] { "tch" }); //$NON-NLS-1$ //$NON-NLS-2$
      sd.title = KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Import"); //$NON-NLS-1$ //$NON-NLS-2$
      String dir = setting.getUserAndMachineSpecificValue(FTCAPanel.TCH_DIRECTORY_KEY, ""); //$NON-NLS-1$
      if (dir.length() > 0)
        sd.setInitialPath(dir);
      File f = sd.showDialogForFile();

      // store path
      if (f != null)
      {
        // The whole path is stored, in the same way as in ImportAction.
        setting.setUserAndMachineSpecificValue(FTCAPanel.TCH_DIRECTORY_KEY, f.toString());
        
	      // cancel edit before modifying table
	      TableCellEditor editor = terminalChannelTable.getCellEditor();
	      // Cancels the edit before the rows are removed, so the editor cannot write into a row
	      // that no longer exists.
	      if(editor != null)
	       editor.cancelCellEditing();
	    
	      // delete all entries
	      while (0 != terminalChannelTable.getRowCount())
	      {
	        // remove associated messages from 2nd table
	        TransmissionId id = (TransmissionId)terminalChannelTable.getValueAt(0,0);
	        // Row 0 is always the one removed, so the loop runs once per row. For example, 3 rows
	        // take 3 passes, and each pass first drops the answers carrying that row's
	        // TransmissionId from column 0.
	        answersTable.removeMessagesById(id);
	        // delete row
	        terminalChannelTable.deleteRow(0);
	        
          // Called inside the loop, so the answers table is revalidated after each removal, not
          // once at the end.
          answersTable.revalidate();
	      }
	      
	      // load file
	      loadChannelsFromFile(f);
      }
    }
  }
  /**
   * Exports the channels to the given TCH file
   */
  public class ExportAction extends AbstractAction
  {
    /**
     * Constructor
     */
    public ExportAction()
    {
      // Only SHORT_DESCRIPTION is set, so the export button shows an icon with a tooltip and no
      // text.
      putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Export16.gif")))); //$NON-NLS-1$
      putValue(Action.SHORT_DESCRIPTION, KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Export")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
      // show file dialog
      StandardDialog sd = new STStandardDialog(FrameWork.getInstance().getFrameWindow(), false,
        STStandardDialog.Function.FTCA);
      // The dialog is built with false here, where both import actions pass true.
      sd.addFilter("TCH", new String[] { "tch" }); //$NON-NLS-1$ //$NON-NLS-2$
      sd.title = KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Export"); //$NON-NLS-1$ //$NON-NLS-2$
      String dir = setting.getUserAndMachineSpecificValue(FTCAPanel.TCH_DIRECTORY_KEY, ""); //$NON-NLS-1$
      if (dir.length() > 0)
        sd.setInitialPath(dir);
      File f = sd.showDialogForFile();

      // Nothing is written and no path is stored when the dialog returns null.
      if (f != null)
      {
        setting.setUserAndMachineSpecificValue(FTCAPanel.TCH_DIRECTORY_KEY, f.toString());

        // save data
        TchMessageFile messageFile = new TchMessageFile(f, false);
        // A single message object is filled again for each row and then passed to addMessage.
        TchMessageFile.TchMessage message = messageFile.newMessage();
        // With an empty table the loop does not run, and save still writes a file with no
        // messages.
        for (int i = 0; i < terminalChannelTable.getRowCount(); ++i)
        {
          // Columns 2 and 3 hold node and service id as text. A cell that is not a whole number
          // makes parseInt throw NumberFormatException, which ends the export before save is
          // reached.
          message.node = Integer.parseInt(terminalChannelTable.getValueAt(i, 2).toString());
          message.serviceId = Integer.parseInt(terminalChannelTable.getValueAt(i, 3).toString());
          message.hexData = terminalChannelTable.getValueAt(i, 4).toString();
          // Column 4 holds the hex data and column 7 the description, both copied as strings.
          message.description = terminalChannelTable.getValueAt(i, 7).toString();
          TwoStateLong l;
          // repeation
          l = (TwoStateLong) ((ItemField) terminalChannelTable.getValueAt(i, 5)).getValue();
          message.repetation = l.getState();
          // The long is narrowed to int, so a value above Integer.MAX_VALUE wraps around.
          message.repetationInterval = (int) l.getValue();
          // acknowledge
          l = (TwoStateLong) ((ItemField) terminalChannelTable.getValueAt(i, 6)).getValue();
          // Column 6 is read the same way, giving the acknowledge flag and interval.
          message.acknowledge = l.getState();
          message.acknowledgeInterval = (int) l.getValue();

          messageFile.addMessage(message);
        }
        // Writes to disk only once, after every row has been added.
        messageFile.save();
      }
    }
  }
  /**
   * Inserts a row into the terminal channel table
   */
  public class InsertRowAction extends AbstractAction
  {
    /**
     * Constructor
     */
    public InsertRowAction()
    {
      putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/table/RowInsertBefore16.gif")))); //$NON-NLS-1$
      putValue(Action.SHORT_DESCRIPTION, KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Insert")); //$NON-NLS-1$ //$NON-NLS-2$
      // The resource string is parsed by KeyStroke.getKeyStroke, which returns null for text it
      // cannot parse. The entry must therefore be valid keystroke text, for example "I" for the
      // key code of I.
      int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString( //$NON-NLS-1$
        "Insert.Mnemonic")).getKeyCode(); //$NON-NLS-1$
      // The mnemonic is stored as an Integer key code, as Action.MNEMONIC_KEY expects.
      putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
    }
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
      // cancel edit before modifying table
      TableCellEditor editor = terminalChannelTable.getCellEditor();
      // Cancels the pending edit first, so the new row is added to a table that is not being
      // edited.
      if(editor != null)
       editor.cancelCellEditing();
    
      // add row
      terminalChannelTable.addDefaultRow();
    }
  }
  /**
   * Removes the currently selected row from the terminal channel table
   */
  public class DeleteRowAction extends AbstractAction
  {
    /**
     * Constructor
     */
    public DeleteRowAction()
    {
      putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/table/RowDelete16.gif")))); //$NON-NLS-1$
      putValue(Action.SHORT_DESCRIPTION, KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Delete")); //$NON-NLS-1$ //$NON-NLS-2$
      // Same mnemonic parsing as InsertRowAction, using the "Delete.Mnemonic" entry.
      int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString( //$NON-NLS-1$
        "Delete.Mnemonic")).getKeyCode(); //$NON-NLS-1$
      putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
    }
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
      // cancel edit before modifying table
      TableCellEditor editor = terminalChannelTable.getCellEditor();
      // Ends any open edit before the row under the editor is removed.
      if(editor != null)
       editor.cancelCellEditing();
    
      // get current row
      int row = terminalChannelTable.getSelectedRow();

      //
      // remove associated messages from 2nd table
      //
      if (0 <= row && row < terminalChannelTable.getRowCount())
      {
        // getSelectedRow returns -1 when nothing is selected. In that case this range check skips
        // the answer cleanup, and the value passed to deleteRow is -1.
        TransmissionId id = (TransmissionId)terminalChannelTable.getValueAt(row,0);
        answersTable.removeMessagesById(id);
      }
      
      // delete row
      terminalChannelTable.deleteRow(row);
      // Revalidates the answers table so it lays out again after its messages were removed.
      answersTable.revalidate();
    }
  }
  /**
   * Pauses or resumes auto scrolling of the data which is sent to the line
   */
  public class LogPauseAction extends AbstractAction
  {
    /**
     * Constructor
     */
    public LogPauseAction()
    {
      // The pause icon comes from the framework's own graphics, not from the general toolbar set
      // used by the other buttons.
      putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Pause16.gif")))); //$NON-NLS-1$
      putValue(Action.SHORT_DESCRIPTION, KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Pause"));//$NON-NLS-1$ //$NON-NLS-2$
    }
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
      // The toggle button is already switched when this runs. Pressed means paused, so auto scroll
      // is set to the opposite of the button state: selected gives false, released gives true.
      FtcaWindow.getInstance().setAutoScroll(!logPause.isSelected());
    }
  }
  /**
   * Deletes the contents of the table with the answers from the line 
   */
  public class LogClearAction extends AbstractAction
  {
    /**
     * Constructor
     */
    public LogClearAction()
    {
      // Uses the same "Delete" tooltip text as DeleteRowAction but a different icon.
      putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Delete16.gif")))); //$NON-NLS-1$
      putValue(Action.SHORT_DESCRIPTION, KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Delete"));//$NON-NLS-1$ //$NON-NLS-2$
    }
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
      // Clears all answers and resets the dispatcher's base time in the same step.
      answersTable.clear();
      TerminalChannelDispatcher.getInstance().resetBaseTime();
    }
  }
  /**
   * Moves the selected row of the terminal channel table one position up
   */
  public class MoveUpAction extends AbstractAction
  {
    /**
     * Constructor
     */
    public MoveUpAction()
    {
      putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Up16.gif")))); //$NON-NLS-1$
      putValue(Action.SHORT_DESCRIPTION, KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Move_up"));//$NON-NLS-1$ //$NON-NLS-2$
    }
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
      // cancel edit before modifying table
      TableCellEditor editor = terminalChannelTable.getCellEditor();
      // Ends any open edit before rows are reordered, so the editor does not write into a row at a
      // different index.
      if(editor != null)
       editor.cancelCellEditing();

      int row = terminalChannelTable.getSelectedRow();
      int newRow;
      // Runs only when a row is selected. With no selection, only the refresh below takes place.
      if (0 <= row && row < terminalChannelTable.getRowCount())
      {
        // move id, too
        TransmissionId id = (TransmissionId)terminalChannelTable.getValueAt(row,0);
        // Ids are 1-based positions. For example, when index 2 moves up, newRow is 1, so the moved
        // id becomes 2 and the id now at index 2 becomes 3. For index 0, newRow stays 0 and the id
        // stays 1.
        newRow = Math.max(0, row-1);
        id.setCurrentId(newRow+1);
        terminalChannelTable.moveRowUp(row);
        id = (TransmissionId)terminalChannelTable.getValueAt(row,0);
        id.setCurrentId(row+1);
        
        // select moved row
        terminalChannelTable.getSelectionModel().setSelectionInterval(newRow,newRow);
      }
      // Redraws the channel table, then fires column-0 updates on the answers table so the
      // renumbered ids are shown there too.
      terminalChannelTable.updateUI();
      refreshAnswerRows();
    }
  }
  /**
   * Moves the selected row of the terminal channel table one position down
   */
  public class MoveDownAction extends AbstractAction
  {
    /**
     * Constructor
     */
    public MoveDownAction()
    {
      putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Down16.gif")))); //$NON-NLS-1$
      putValue(Action.SHORT_DESCRIPTION, KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Move_down"));//$NON-NLS-1$ //$NON-NLS-2$
    }
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
      // cancel edit before modifying table
      TableCellEditor editor = terminalChannelTable.getCellEditor();
      if(editor != null)
       editor.cancelCellEditing();

      int row = terminalChannelTable.getSelectedRow();
      int newRow;
      // Works the same way as MoveUpAction, with a guard against having no selection.
      if (0 <= row && row < terminalChannelTable.getRowCount())
      {
        // move id, too
        TransmissionId id = (TransmissionId)terminalChannelTable.getValueAt(row,0);
        // Clamped to the last index. With 4 rows, moving index 3 gives newRow 3 and the id stays
        // 4; moving index 1 gives ids 3 for the moved row and 2 for the row now at index 1.
        newRow = Math.min(terminalChannelTable.getRowCount()-1, row+1);
        id.setCurrentId(newRow+1);
        terminalChannelTable.moveRowDown(row);
        id = (TransmissionId)terminalChannelTable.getValueAt(row,0);
        id.setCurrentId(row+1);
        
        // select moved row
        terminalChannelTable.getSelectionModel().setSelectionInterval(newRow,newRow);
      }
      // Refreshes both tables after the ids have changed, as MoveUpAction does.
      terminalChannelTable.updateUI();
      refreshAnswerRows();
    }
  }
  /**
   * Shows all messages or only received data
   */
  public class ShowOnlyReceivedDataAction extends AbstractAction
  {
    /**
     * Constructor
     */
    public ShowOnlyReceivedDataAction()
    {
      // The action also sets the checkbox text, using the same resource key as initComponents.
      putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Show_only_received_data"));//$NON-NLS-1$ //$NON-NLS-2$
    }
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
      // The checkbox is already toggled when the action runs, so its new state picks the mode
      // directly.
      if (showChekBox.isSelected())
        answersTable.showReceivedOnly();
      else
        answersTable.showAllMessages();
    }
  }
  /**
   * Main method for testing
   * @param args
   */ 
  public static void main(String[] args)
  {
    // A stand-alone harness that shows the panel in a dialog and exits the JVM when the dialog is
    // closed.
    try
    {
      // setLookAndFeel throws when the Windows look and feel is not supported on the platform. The
      // exception is then caught below and printed, and no dialog is shown.
      UIManager.setLookAndFeel(new WindowsLookAndFeel());
    
      // start test
      JDialog d = new JDialog();
      // null is passed as the close listener; the constructor shown here does not use that
      // argument.
      FTCAPanel panel = new FTCAPanel(null);
      d.getContentPane().add(panel);
      d.pack();
      d.addWindowListener(new WindowAdapter()
      {
        @Override
        public void windowClosing(WindowEvent e)
        {
          System.exit(0);
        }
      });
      d.setVisible(true);

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
