/*
 * Sortable table of event history entries with a pop-up menu for window actions. The entries live
 * in a private list that the table model reads directly. Every change to the list is followed by
 * fireTableDataChanged so the table and the sorter see it. The panel also reloads whenever
 * CommonEventBroadcaster reports a display or filter change, rendering the rows and time stamps
 * again.
 */
package com.dradara.esra.winst.events.e_history;

import com.dradara.brick.framework.options.TimeFormatTransmitter;
import com.dradara.esra.service.eventhistory.HSPEvent;
import com.dradara.esra.winst.events.common.CommonEventListener;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBAbstractAction;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

/**
 * The event list of the event history: one row per entry with node, code, name, whether the
 * event appeared or disappeared, and its time. The rows can be sorted by any column.
 */
public class EventHistoryEHLPanel extends JPanel implements CommonEventListener
{
   private static final long serialVersionUID = 1L;
   private static final String BUNDLE = "com/dradara/esra/winst/WinstResourceBundle";
   /**
    * The column order here must match the indices used in getColumnClass and getValueAt.
    */
   private static final String[] HEADER_KEYS = { "Node", "MMI_code", "Event_Name", "Event_state", "Time_stamp" };

   /**
    * Changed only through addEvents, addEvent and clearEvents, which notify the model; getEvents
    * hands out a copy.
    */
   private final List<HSPEvent> events = new ArrayList<HSPEvent>();
   private final EventTableModel model = new EventTableModel();
   private final JTable table = new JTable(model);
   private final TableRowSorter<EventTableModel> sorter = new TableRowSorter<EventTableModel>(model);
   private final JPopupMenu popupMenu = new JPopupMenu();

   private class EventTableModel extends AbstractTableModel
   {
      private static final long serialVersionUID = 1L;

      @Override
      public int getRowCount()
      {
         return events.size();
      }

      @Override
      public int getColumnCount()
      {
         return HEADER_KEYS.length;
      }

      @Override
      public String getColumnName(int column)
      {
         // Looked up on each call, so the header text comes from the resource bundle every time.
         return KBResourceBundle.getBundle(BUNDLE).getString(HEADER_KEYS[column]);
      }

      @Override
      public Class<?> getColumnClass(int column)
      {
         // Integer for the node makes the sorter compare numbers rather than text. Date for the
         // time column selects the date renderer set in the constructor.
         return column == 0 ? Integer.class : column == 4 ? java.util.Date.class : String.class;
      }

      @Override
      public Object getValueAt(int row, int column)
      {
         HSPEvent e = events.get(row);
         switch (column)
         {
         case 0:
            return Integer.valueOf(e.getNodeNumber());
         case 1:
            return e.getEventCode();
         case 2:
            return e.getEventName();
         case 3:
            // Only the lowest bit of the state counts: a state of 1 or 3 shows Appeared, and 0 or
            // 2 shows Disappeared.
            return KBResourceBundle.getBundle(BUNDLE).getString((e.getEventState() & 1) == 1 ? "Appeared" : "Disappeared");
         default:
            return e.getTimeStamp();
         }
      }
   }

   public EventHistoryEHLPanel()
   {
      super(new BorderLayout());
      table.setRowSorter(sorter);
      table.setDefaultRenderer(java.util.Date.class, new javax.swing.table.DefaultTableCellRenderer()
      {
         private static final long serialVersionUID = 1L;

         @Override
         protected void setValue(Object value)
         {
            // Formats with the current pattern on every paint, so reload shows a changed time
            // format; a null time is shown empty.
            setText(value == null ? "" : new SimpleDateFormat(TimeFormatTransmitter.timeFormatPattern).format(value));
         }
      });
      // The pop-up menu is filled later through addAction and addToggleAction.
      table.setComponentPopupMenu(popupMenu);
      add(new JScrollPane(table), BorderLayout.CENTER);
   }

   /**
    * @param ascending true for ascending order
    */
   public void setSort(int column, boolean ascending)
   {
      // Out-of-range columns are ignored and leave the current sort. A valid column replaces any
      // earlier sort key with this single one.
      if (column >= 0 && column < HEADER_KEYS.length)
      {
         sorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(column, ascending ? SortOrder.ASCENDING : SortOrder.DESCENDING)));
      }
   }

   /** the column sorted by, -1 when unsorted */
   public int getSortColumn()
   {
      // Only the first sort key counts.
      return sorter.getSortKeys().isEmpty() ? -1 : sorter.getSortKeys().get(0).getColumn();
   }

   public boolean getSortOrder()
   {
      // True for ascending, and also when unsorted or when the key's order is UNSORTED; only
      // DESCENDING gives false.
      return sorter.getSortKeys().isEmpty() || sorter.getSortKeys().get(0).getSortOrder() != SortOrder.DESCENDING;
   }

   public void addAction(KBAbstractAction action)
   {
      popupMenu.add(action);
   }

   /**
    * Adds a two-state action to the pop-up menu as a check box item.
    */
   public void addToggleAction(KBAbstractAction action, boolean separatorBefore)
   {
      if (separatorBefore)
      {
         popupMenu.addSeparator();
      }
      popupMenu.add(new JCheckBoxMenuItem(action));
   }

   public void addEvents(List<HSPEvent> newEvents)
   {
      events.addAll(newEvents);
      // A full data-changed event, so the sorter sorts all rows again.
      model.fireTableDataChanged();
   }

   public void addEvent(HSPEvent event)
   {
      events.add(event);
      model.fireTableDataChanged();
   }

   public void clearEvents()
   {
      events.clear();
      model.fireTableDataChanged();
   }

   /** a copy of the shown entries */
   public List<HSPEvent> getEvents()
   {
      // A copy, so callers cannot change the rows without the model being notified.
      return new ArrayList<HSPEvent>(events);
   }

   /** shows the entries again, for example in a new time format */
   public void reload()
   {
      // Changes no data; it only makes the table fetch and render every cell again.
      model.fireTableDataChanged();
   }

   @Override
   public void eventsChanged()
   {
      // Reloads so the rows are redrawn after a display setting changes.
      reload();
   }

   @Override
   public void eventFilterChanged()
   {
      // A filter change only renders the rows again here; this panel applies no filter of its own.
      reload();
   }
}
