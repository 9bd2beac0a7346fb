/*
 * Shows event data as three linked tables: a group table across the top, with a parameter table on
 * the left and a property table on the right below it. Selecting a group row looks up that row's
 * parameter rows in parameterMap, keyed by the groupList element. Selecting a parameter row looks
 * up its property rows in propertyMap, keyed by that row's array in currentParameterTable. Each
 * rebuild selects the first row when there is one, so setting the group list cascades down through
 * parameters to properties. Table rebuilds for groups and parameters run on the Swing event
 * thread, and status and progress calls go to the framework's status bar.
 */
package com.dradara.esra.winst.events.e_history;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.ui.SorterTableModel;
import com.dradara.util.type.ItemField;
import com.dradara.util.ui.ItemFieldCellEditor;
import com.dradara.util.ui.ItemFieldCellRenderer;
import com.dradara.util.ui.ItemFieldJPanel;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBJPopupMenu;
import com.dradara.util.ui.KBJTableS;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Color;
import java.awt.Event;
import java.awt.SystemColor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GridEventHistoryPanel extends JPanel implements
                                                 EventHistoryPanel
{

   /**
    * Erzeugt neues Form GridEventHistoryPanel
    */
   public GridEventHistoryPanel()
   {
      // initComponents must come first because it creates the scroll panes that init fills. The
      // tables and models already exist by then, since field initializers run before the
      // constructor body.
      initComponents();
      init();
   }

   private void initComponents()
   {
      groupJScrollPane = new com.dradara.util.ui.KBJScrollPane();
      propertyJScrollPane = new com.dradara.util.ui.KBJScrollPane();
      parameterJScrollPane = new com.dradara.util.ui.KBJScrollPane();

      setLayout(new java.awt.GridBagLayout());

      groupJScrollPane.setBackground(java.awt.Color.white);
      // The preferred size is small and scaled for screen resolution, so the grid weights, not the
      // preferred sizes, decide how the three panes divide the space.
      groupJScrollPane.setPreferredSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(50), ResolutionHandler.calcSizeForResolution(50)));
      groupJScrollPane.addMouseListener(new java.awt.event.MouseAdapter() {
         public void mouseClicked(java.awt.event.MouseEvent evt) {
            onGroupClicked(evt);
         }
      }
      );
      // The group pane spans both columns of the top row. Its weighty of 3.0 against 2.0 for the
      // bottom row gives it three fifths of any extra height.
      java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 3.0;
      gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
      add(groupJScrollPane, gridBagConstraints);

      propertyJScrollPane.setBackground(java.awt.Color.white);
      propertyJScrollPane.setPreferredSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(50), ResolutionHandler.calcSizeForResolution(50)));
      propertyJScrollPane.addMouseListener(new java.awt.event.MouseAdapter() {
         public void mouseClicked(java.awt.event.MouseEvent evt) {
            onPropertyClicked(evt);
         }
      }
      );
      // The property pane takes column 1 of the bottom row. Against the parameter pane's weightx
      // of 3.0 it gets two fifths of the extra width. It has no top or left inset because the
      // neighbouring panes' insets already leave a 5-pixel gap.
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
      gridBagConstraints.weightx = 2.0;
      gridBagConstraints.weighty = 2.0;
      add(propertyJScrollPane, gridBagConstraints);

      parameterJScrollPane.setBackground(java.awt.Color.white);
      parameterJScrollPane.setPreferredSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(50), ResolutionHandler.calcSizeForResolution(50)));
      parameterJScrollPane.addMouseListener(new java.awt.event.MouseAdapter() {
         public void mouseClicked(java.awt.event.MouseEvent evt) {
            onParameterClicked(evt);
         }
      }
      );
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
      gridBagConstraints.weightx = 3.0;
      gridBagConstraints.weighty = 2.0;
      add(parameterJScrollPane, gridBagConstraints);

   }

    private void onParameterClicked(java.awt.event.MouseEvent evt)
       {
    }

    private void onPropertyClicked(java.awt.event.MouseEvent evt)
       {
    }

    private void onGroupClicked(java.awt.event.MouseEvent evt)
       {
    }

   protected KBJTableS groupKBJTable = new KBJTableS();
    protected KBJTableS parameterKBJTable = new KBJTableS();
    protected KBJTableS propertyKBJTable = new KBJTableS();
    /**
     * Every cell is reported as editable; editing uses the editor that init registers for the
     * cell's column class.
     */
    protected SorterTableModel groupTableModel = new SorterTableModel()
    {
       public boolean isCellEditable(int row, int col)
       {
          return true;
       }
    };
    protected SorterTableModel parameterTableModel = new SorterTableModel()
    {
       public boolean isCellEditable(int row, int col)
       {
          return true;
       }
    };
    protected SorterTableModel propertyTableModel = new SorterTableModel()
    {
       public boolean isCellEditable(int row, int col)
       {
          return true;
       }
    };
    /**
     * Rows of the group table. Each element is cast to an ItemField[] row and also serves as the
     * key into parameterMap.
     */
    protected List groupList;
    /**
     * Maps a groupList element to an Object[][] of parameter rows. The keys are arrays, and arrays
     * compare by identity, so a lookup succeeds only with the very same objects that were placed
     * in groupList.
     */
    protected Map parameterMap;
    /**
     * Maps a parameter row array from currentParameterTable to an Object[][] of property rows,
     * again matched by array identity.
     */
    protected Map propertyMap;
    /**
     * Parameter rows of the selected group, kept so that updatePropertyTable can turn a selected
     * index back into its propertyMap key. It is set to null when no group is selected.
     */
    protected Object[][] currentParameterTable;
    /**
     * Created lazily by addPopupAction or addPopupActions and null until then; the mouse listeners
     * check for null before showing it.
     */
    protected KBJPopupMenu panelPopupMenu;


   /**
    * Initialisieren der GroupPanel und Setting der Listener
    */
   private void init()
   {
      // Each of the three tables gets the same setup: a header mouse listener and attachment to
      // its sorter model, the ItemField renderer and editor, and single selection. The group and
      // parameter tables also get a listener that refreshes the next table down.
      groupTableModel.addMouseListenerToHeaderInTable(groupKBJTable);
      groupTableModel.attachToTable(groupKBJTable);
      groupKBJTable.setDefaultRenderer(ItemField.class, new ItemFieldCellRenderer(groupKBJTable));
      groupKBJTable.setDefaultEditor(ItemField.class, new ItemFieldCellEditor(new ItemFieldJPanel(
       groupKBJTable)));
      groupKBJTable.getSelectionModel().setSelectionMode(
       DefaultListSelectionModel.SINGLE_SELECTION);
      groupKBJTable.setModel(groupTableModel);
      groupKBJTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent evt)
         {
            // Group selection changes go through scheduleParameterTableUpdate, so the rebuild
            // always runs on the event thread.
            scheduleParameterTableUpdate();
         }
      });
      groupKBJTable.setBackground(Color.white);
      groupJScrollPane.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(
       new Color(SystemColor.window.getRGB()));
      groupJScrollPane.setViewportView(groupKBJTable);

      parameterTableModel.addMouseListenerToHeaderInTable(parameterKBJTable);
      parameterTableModel.attachToTable(parameterKBJTable);
      parameterKBJTable.setDefaultRenderer(ItemField.class, new ItemFieldCellRenderer(parameterKBJTable));
      parameterKBJTable.setDefaultEditor(ItemField.class, new ItemFieldCellEditor(new ItemFieldJPanel(
       parameterKBJTable)));
      parameterKBJTable.getSelectionModel().setSelectionMode(
       DefaultListSelectionModel.SINGLE_SELECTION);
      parameterKBJTable.setModel(parameterTableModel);
      parameterKBJTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent evt)
         {
            updatePropertyTable();
         }
      });
      parameterKBJTable.setBackground(Color.white);
      parameterJScrollPane.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(
       new Color(SystemColor.window.getRGB()));
      parameterJScrollPane.setViewportView(parameterKBJTable);

      parameterKBJTable.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent evt)
         {
            // The modifiers must equal Event.META_MASK exactly, so the menu opens only when that
            // mask alone is set. This table and the property table need their own listener because
            // addPopupAction attaches the menu only to the group table, its scroll pane and the
            // panel.
            if ((evt.getModifiers() == Event.META_MASK) && (panelPopupMenu != null))
            {
               panelPopupMenu.show(parameterKBJTable, evt.getX(), evt.getY());
            }
         }
      });

      propertyTableModel.addMouseListenerToHeaderInTable(propertyKBJTable);
      propertyTableModel.attachToTable(propertyKBJTable);
      propertyKBJTable.setDefaultRenderer(ItemField.class, new ItemFieldCellRenderer(propertyKBJTable));
      propertyKBJTable.setDefaultEditor(ItemField.class, new ItemFieldCellEditor(new ItemFieldJPanel(
       propertyKBJTable)));
      propertyKBJTable.getSelectionModel().setSelectionMode(
       DefaultListSelectionModel.SINGLE_SELECTION);
      propertyKBJTable.setModel(propertyTableModel);

      propertyKBJTable.setBackground(Color.white);
      propertyJScrollPane.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(
       new Color(SystemColor.window.getRGB()));
      propertyJScrollPane.setViewportView(propertyKBJTable);

      propertyKBJTable.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent evt)
         {
            if ((evt.getModifiers() == Event.META_MASK)
                && (panelPopupMenu != null))
            {
               panelPopupMenu.show(propertyKBJTable, evt.getX(), evt.getY());
            }
         }
      });

      //Focus-Listener setzen
      groupKBJTable.addFocusListener(new FocusAdapter()
      {
         public void focusGained(FocusEvent e)
         {
            if (groupJScrollPane != null)
            {
               groupJScrollPane.markFocused();
            }
         }

         public void focusLost(FocusEvent e)
         {
            if (groupJScrollPane != null)
            {
               groupJScrollPane.markUnfocused();
            }
         }
      }
      );

      parameterKBJTable.addFocusListener(new FocusAdapter()
      {
         public void focusGained(FocusEvent e)
         {
            if (parameterJScrollPane != null)
            {
               parameterJScrollPane.markFocused();
            }
         }

         public void focusLost(FocusEvent e)
         {
            if (parameterJScrollPane != null)
            {
               parameterJScrollPane.markUnfocused();
            }
         }
      }
      );

      propertyJScrollPane.addFocusListener(new FocusAdapter()
      {
         public void focusGained(FocusEvent e)
         {
            if (propertyJScrollPane != null)
            {
               propertyJScrollPane.markFocused();
            }
         }

         public void focusLost(FocusEvent e)
         {
            if (propertyJScrollPane != null)
            {
               propertyJScrollPane.markUnfocused();
            }
         }
      }
      );
   }


   /**
    * Updaten der TabelleProperty 
    */
   protected void updatePropertyTable()
   {
      // getMinSelectionIndex returns -1 when nothing is selected. The value is passed through
      // parameterTableModel.getIndex before being used as an index into currentParameterTable.
      int selectedIndex = parameterKBJTable.getSelectionModel().getMinSelectionIndex();
      selectedIndex = parameterTableModel.getIndex(selectedIndex);
      if ((parameterMap != null) && (propertyMap != null) && (selectedIndex >= 0))
      {

         // An index past the end of currentParameterTable empties the property table instead of
         // throwing; for example, index 4 on a three-row table.
         if (Array.getLength(currentParameterTable) <= selectedIndex)
         {
            propertyTableModel.removeAll();
            return;
         }
         // A parameter row with no entry in propertyMap yields null, which is passed to setTable
         // as is.
         propertyTableModel.setTable((Object[][]) propertyMap.get(
          currentParameterTable[selectedIndex]));
      }
      else
      {
         propertyTableModel.removeAll();
      }
   }


   /**
    * Updaten der TabelleParameter 
    */
   private synchronized void updateParameterTable()
   {
      // The group selection is passed through groupTableModel.getIndex before it is used as an
      // index into groupList.
      int selectedIndex = groupKBJTable.getSelectionModel().getMinSelectionIndex();
      selectedIndex = groupTableModel.getIndex(selectedIndex);
      if ((groupList != null) && (parameterMap != null) && (selectedIndex >= 0))
      {
         // An index beyond groupList falls back to the first group: with 3 groups and index 5,
         // group 0 is shown. With an empty list the method returns and leaves the parameter table
         // as it was.
         if (selectedIndex >= groupList.size())
         {
            if (groupList.size() > 0)
            {
               selectedIndex = 0;
            }
            else
            {
               return;
            }
         }
         Object tempEvent = groupList.get(selectedIndex);
         // The lookup key is the groupList element itself, so parameterMap must be keyed by the
         // same objects that were passed to setGroupList.
         currentParameterTable = (Object[][]) parameterMap.get(
          tempEvent);
         parameterTableModel.setTable(currentParameterTable);
         if (currentParameterTable != null && Array.getLength(currentParameterTable) > 0)
         {
            // Selecting the first parameter row fires the parameter selection listener when the
            // selection changes, and that listener refreshes the property table.
            parameterKBJTable.setRowSelectionInterval(0, 0);
         }
      }
      else
      {
         parameterTableModel.removeAll();
         currentParameterTable = (Object[][]) null;
      }
   }


   /**
    * Die TabelleParameter updaten und rendern
    */
   protected void scheduleParameterTableUpdate()
   {
      // Runs the update at once on the event thread and queues it otherwise, so callers on any
      // thread end up updating the tables on the event thread.
      if (SwingUtilities.isEventDispatchThread())
      {
         updateParameterTable();
      }
      else
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               updateParameterTable();
            }
         }
         );
      }
   }


   /**
    * Metode um EventHelperList vor zu bereiten 
    *
    * @param groupList EventHelperList
    */
   @Override
   public void setGroupList(List groupList)
   {
      // The field is replaced at once, even when the table rebuild below is queued, so an
      // updateParameterTable that runs before the rebuild already reads the new list.
      this.groupList = groupList;
      final List gList = groupList;
      // Both branches do the same work; the second queues it for the event thread and uses the
      // final copy gList. A null list clears the table and stops there, without selecting a row or
      // firing a change.
      if( SwingUtilities.isEventDispatchThread() )
      {
         groupTableModel.removeAll();
         if (groupList == null)
         {
            return;
         }
         for (int i = 0; i < groupList.size(); i++)
         {
            groupTableModel.addRow((ItemField[]) groupList.get(i));
         }
         if (groupTableModel.getRowCount() > 0)
         {
            // Selecting row 0 fires the group selection listener, which starts the cascade to the
            // parameter and property tables.
            groupKBJTable.setRowSelectionInterval(0, 0);
         }
         groupTableModel.fireTableDataChanged();
      }
      else
      {
         Runnable runMe = new Runnable(){
            public void run()
            {
               groupTableModel.removeAll();
               if (gList == null)
                  return;
               for (int i = 0; i < gList.size(); i++)
               {
                  groupTableModel.addRow((ItemField[]) gList.get(i));
               }
               if (groupTableModel.getRowCount() > 0)
               {
                  groupKBJTable.setRowSelectionInterval(0, 0);
               }
               groupTableModel.fireTableDataChanged();
            }
         };
         SwingUtilities.invokeLater( runMe );
      }
   }

   @Override
   public void setParameterMap(Map parameterMap)
   {
      this.parameterMap = parameterMap;
      // Rebuilds the parameter table for the current group selection explicitly, because a new map
      // alone changes no selection and so fires no listener.
      scheduleParameterTableUpdate();
   }

   @Override
   public void setGroupHeader(String[] groupHeader)
   {
      groupTableModel.setColumnNames( groupHeader);
   }

   @Override
   public void setParameterHeader(String[] parameterHeader)
   {
      parameterTableModel.setColumnNames( parameterHeader);
   }

   @Override
   public void setPropertyMap(Map propertyMap)
   {
      this.propertyMap = propertyMap;
      // Runs on the calling thread, unlike setParameterMap, whose update may be queued.
      updatePropertyTable();
   }

   @Override
   public void setPropertyHeader(String[] propertyHeader)
   {
      propertyTableModel.setColumnNames( propertyHeader);
   }

   /**
    * Hinzufuegen den Actions zum Popup Menue
    *
    * @param action Action Komponent
    */
   @Override
   public void addPopupAction(KBAbstractAction action) throws IllegalArgumentException
   {
      if (panelPopupMenu == null)
      {
         panelPopupMenu = new KBJPopupMenu();
      }
      panelPopupMenu.addAction(action);

      // The menu goes on the group table, its scroll pane and this panel; the parameter and
      // property tables open it through their own mouse listeners.
      groupKBJTable.setComponentPopupMenu(panelPopupMenu);
      groupJScrollPane.setComponentPopupMenu(panelPopupMenu);

      setComponentPopupMenu(panelPopupMenu);
   }

   /**
    * Hinzufuegen den Actions zum Popup Menue
    *
    * @param actionArray Action Komponenten
    */
   @Override
   public void addPopupActions(KBAbstractAction[] actionArray) throws IllegalArgumentException
   {
      if (panelPopupMenu == null)
      {
         panelPopupMenu = new KBJPopupMenu();
      }
      // Works like addPopupAction, but adds several actions at once to the same shared menu.
      panelPopupMenu.addActions(actionArray);

      groupKBJTable.setComponentPopupMenu(panelPopupMenu);
      groupJScrollPane.setComponentPopupMenu(panelPopupMenu);
      setComponentPopupMenu(panelPopupMenu);
   }

   /**
    * Wird nicht unterstuetzt, tut nichts
    *
    * @param actionGroupArray Action Komponenten
    */
   @Override
   public void addPopupActionGroups(KBAbstractAction[][] actionGroupArray) throws IllegalArgumentException
   {
   }

   /**
    * Delegiert an das Popup Menue
    *
    * @param action Action Komponent
    */
   @Override
   public Vector findPopupMenuItems(KBAbstractAction action) throws IllegalArgumentException
   {
      // panelPopupMenu exists only after addPopupAction or addPopupActions has been called, so one
      // of them must run first.
      return panelPopupMenu.findMenuItems(action);
   }

   /**
    * Delegiert an das Popup Menue
    *
    * @param actions Action Komponenten
    */
   @Override
   public KBAbstractAction[] lookupPopupActions(KBAbstractAction[] actions) throws IllegalArgumentException
   {
      // Has the same precondition as findPopupMenuItems: the popup menu must already have been
      // created.
      return panelPopupMenu.lookupActions(actions);
   }

   /**
    * Methode setzt Prozentsatz auf Progressbar
    *
    * @param percent Prozent
    */
   @Override
   public void setProgressPercent(int percent)
   {
      FrameWork.getInstance().getStatusBar().setProgressBarValue(percent);
   }

   /**
    * Methode setzt Info in Status-Bar
    *
    * @param myLabel Info
    */
   @Override
   public void setStatusLabel(String myLabel)
   {
      FrameWork.getInstance().getStatusBar().setStatusText(myLabel);
   }

   /**
    * Methode setzt Progressbar 'Visible/Invisible'
    *
    * @param isVisible Bool
    */
   @Override
   public void setProgressBarVisible(boolean isVisible)
   {
      // Only hiding is passed to the status bar; an argument of true does nothing.
      if (!isVisible)
      {
         FrameWork.getInstance().getStatusBar().hideProgressBar();
      }
   }

   /**
    * Methode setzt PopUpMenu invisible 
    */
   @Override
   public void exit()
   {
      // Hides the menu only when it exists and is showing; otherwise the call does nothing.
      if (panelPopupMenu != null && panelPopupMenu.isVisible())
      {
         panelPopupMenu.setVisible(false);
      }
   }

   /**
    * The three scroll panes are created in initComponents and receive their tables in init.
    */
   private com.dradara.util.ui.KBJScrollPane parameterJScrollPane;
   private com.dradara.util.ui.KBJScrollPane groupJScrollPane;
   private com.dradara.util.ui.KBJScrollPane propertyJScrollPane;

}
