/*
 * Swing panel showing unit information as a read-only table with one row per node, kept sorted by
 * node number. Refresh callbacks arrive from the broadcaster the constructor registers with; each
 * finds the node in the NodeInfoList, reads the needed values at once, and queues the cell changes
 * on the event dispatch thread, where rowOf finds or inserts the node's row. Sections and data
 * kinds with no columns here are ignored or folded into the board section. A popup menu collects
 * the actions added through the display interface, and column widths and font size come from
 * settings and setSize.
 */
package com.dradara.esra.winst.unitinfo;

import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.i3hu.I3HUParameterData;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBAbstractAction;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The simple view of the unit information: one table row per node with its board, firmware and
 * application. The rows follow the node information list the controller fills.
 */
public class UnitInfoPanel extends JPanel implements UnitInfoDisplay, UnitInfoListener
{
  private static final long serialVersionUID = 1L;

  /**
   * Column indexes into the model; they must match the order of HEADER_KEYS, because the header is
   * built from that array by index.
   */
  static final int COL_NODE = 0;
  static final int COL_BOARD = 1;
  static final int COL_STATE = 2;
  static final int COL_ARTICLE = 3;
  static final int COL_HW_REVISION = 4;
  static final int COL_SERIAL = 5;
  static final int COL_FIRMWARE = 6;
  static final int COL_FW_VERSION = 7;
  static final int COL_FW_DATE = 8;
  static final int COL_APPLICATION = 9;
  static final int COL_APP_VERSION = 10;
  static final int COL_APP_DATE = 11;
  /**
   * Resource keys of the column headers; the length of this array also fixes the number of cells
   * in each new row.
   */
  private static final String[] HEADER_KEYS = { "Node", "Board_Name", "State", "Article", "HW_Revision", "Serial_number",
      "Firmware", "Firmware_Version", "Firmware_Date", "Application", "Application_Version", "Application_Date" };
  /**
   * Prefix of the settings keys; the column index is appended, so the width of column 3 is kept
   * under UnitInfoPanel.width.3.
   */
  private static final String WIDTH_KEY = "UnitInfoPanel.width.";

  private final DefaultTableModel model;
  private final JTable table;
  private final JPopupMenu popupMenu = new JPopupMenu();
  private final JProgressBar progressBar = new JProgressBar();

  public UnitInfoPanel(UnitInfoBroadcaster broadcaster)
  {
    super(new BorderLayout());
    String[] header = new String[HEADER_KEYS.length];
    // Headers are looked up once here, so a later language change does not relabel them.
    for (int i = 0; i < header.length; i++)
      header[i] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(HEADER_KEYS[i]);
    model = new DefaultTableModel(header, 0)
    {
      private static final long serialVersionUID = 1L;

      @Override
      public boolean isCellEditable(int row, int column)
      {
        // No cell is editable, so only the refresh methods change the table and COL_NODE always
        // holds the Integer rowOf writes.
        return false;
      }
    };
    table = new JTable(model);
    // Columns keep the widths applySettings sets instead of being squeezed to the viewport; the
    // scroll pane scrolls sideways instead.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseReleased(MouseEvent e)
      {
        // Some platforms flag the popup trigger on press rather than release; the right-button
        // test still opens the menu on release there.
        if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
          popupMenu.show(table, e.getX(), e.getY());
      }
    });
    // Indeterminate, since no percentage is known; it stays hidden until
    // setProgressBarVisible(true).
    progressBar.setIndeterminate(true);
    progressBar.setVisible(false);
    add(new JScrollPane(table), BorderLayout.CENTER);
    add(progressBar, BorderLayout.SOUTH);
    // Callbacks may come from any thread as soon as this returns; every table change therefore
    // goes through invokeLater.
    broadcaster.addListener(this);
  }

  /**
   * The table row of the node, added in node order when it is new.
   */
  private int rowOf(int nodeNumber)
  {
    // Must run on the event dispatch thread; only showCells calls it, from inside invokeLater.
    int row = 0;
    // Linear scan to the first row whose node is not below nodeNumber; inserting there keeps the
    // rows sorted. Example: with rows for nodes 1, 4 and 9, node 5 stops at row 2 (node 9), which
    // differs, so a row for 5 is inserted at 2 and 2 is returned; node 4 stops at row 1 and
    // returns it with no insert.
    while (row < model.getRowCount() && ((Integer) model.getValueAt(row, COL_NODE)).intValue() < nodeNumber)
      row++;
    if (row == model.getRowCount() || ((Integer) model.getValueAt(row, COL_NODE)).intValue() != nodeNumber)
    {
      // The new row has only its node set; the other cells stay null until a section fills them.
      Object[] cells = new Object[HEADER_KEYS.length];
      cells[COL_NODE] = Integer.valueOf(nodeNumber);
      model.insertRow(row, cells);
    }
    return row;
  }

  private void showCells(final int nodeNumber, final int[] columns, final Object[] values)
  {
    // columns[i] pairs with values[i], so both arrays must have the same length. The values were
    // read on the calling thread; only the row lookup and cell writes run later, in the order they
    // were posted.
    SwingUtilities.invokeLater(() -> {
      int row = rowOf(nodeNumber);
      for (int i = 0; i < columns.length; i++)
        model.setValueAt(values[i], row, columns[i]);
    });
  }

  @Override
  public void refreshBoardSection(NodeInfoList nodeinfo, int nodeNumber)
  {
    // A node missing from the list (index below 0) leaves the table unchanged, and no row is
    // created for it.
    int i = nodeinfo.indexOfNode(nodeNumber);
    // The state is shown as text; a null state becomes an empty string so toString is never called
    // on null.
    if (i >= 0)
      showCells(nodeNumber, new int[] { COL_BOARD, COL_STATE },
          new Object[] { nodeinfo.getName(i), nodeinfo.getBoardState(i) == null ? "" : nodeinfo.getBoardState(i).toString() });
  }

  @Override
  public void refreshFirmwareSection(NodeInfoList nodeinfo, int nodeNumber)
  {
    int i = nodeinfo.indexOfNode(nodeNumber);
    // Board name is written by both the board and firmware sections, and article and hardware
    // revision by both firmware and hardware sections, so the section that ran last wins.
    if (i >= 0)
      showCells(nodeNumber, new int[] { COL_BOARD, COL_ARTICLE, COL_HW_REVISION, COL_FIRMWARE, COL_FW_VERSION, COL_FW_DATE },
          new Object[] { nodeinfo.getName(i), nodeinfo.getArticle(i), nodeinfo.getHardwareRevision(i),
              nodeinfo.getFirmwareName(i), nodeinfo.getFirmwareVersion(i), nodeinfo.getFirmwareDateText(i) });
  }

  @Override
  public void refreshApplicationSection(NodeInfoList nodeinfo, int nodeNumber)
  {
    int i = nodeinfo.indexOfNode(nodeNumber);
    if (i >= 0)
      showCells(nodeNumber, new int[] { COL_APPLICATION, COL_APP_VERSION, COL_APP_DATE },
          new Object[] { nodeinfo.getApplicationName(i), nodeinfo.getApplicationVersion(i), nodeinfo.getApplicationDateText(i) });
  }

  @Override
  public void refreshHardwareSection(NodeInfoList nodeinfo, int nodeNumber)
  {
    int i = nodeinfo.indexOfNode(nodeNumber);
    // The serial number is filled only by this section.
    if (i >= 0)
      showCells(nodeNumber, new int[] { COL_ARTICLE, COL_HW_REVISION, COL_SERIAL },
          new Object[] { nodeinfo.getArticle(i), nodeinfo.getHardwareRevision(i), nodeinfo.getSerialNumber(i) });
  }

  /** The simple view has no system columns; the board section shows what they change. */
  @Override
  public void refreshSystemSection(NodeInfoList nodeinfo, int nodeNumber)
  {
    refreshBoardSection(nodeinfo, nodeNumber);
  }

  /** The retrofit result is shown in the detail view only. */
  @Override
  public void refreshRetrofitSection(NodeInfoList nodeinfo, int nodeNumber)
  {
  }

  @Override
  public void setProgressBarVisible(final boolean visible)
  {
    // Queued on the event dispatch thread like the table changes, so it keeps its order with them.
    SwingUtilities.invokeLater(() -> progressBar.setVisible(visible));
  }

  @Override
  public void setWaiting(final boolean visible)
  {
    // The cursor is set on the panel, so child components that set no cursor of their own show it
    // as well.
    SwingUtilities.invokeLater(() -> setCursor(visible ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor()));
  }

  @Override
  public void removeContents()
  {
    // Updates queued before the clear still run first; those queued after it create their rows
    // again through rowOf.
    SwingUtilities.invokeLater(() -> model.setRowCount(0));
  }

  @Override
  public void close()
  {
    // Only the rows are cleared here, through the same queued clear as removeContents.
    removeContents();
  }

  /** restores the column widths kept in the settings */
  @Override
  public void applySettings(Settings settings)
  {
    // The current preferred width is passed as the default, so a column with no stored width keeps
    // its width.
    for (int i = 0; i < table.getColumnCount(); i++)
      table.getColumnModel().getColumn(i).setPreferredWidth(
          settings.getUserAndMachineSpecificValue(WIDTH_KEY + i, table.getColumnModel().getColumn(i).getPreferredWidth()));
  }

  /** keeps the column widths in the settings */
  @Override
  public void restoreSettings(Settings settings)
  {
    // Stores the actual width, not the preferred one, so widths the user dragged survive;
    // applySettings reads them back as preferred widths under the same keys.
    for (int i = 0; i < table.getColumnCount(); i++)
      settings.setUserAndMachineSpecificValue(WIDTH_KEY + i, table.getColumnModel().getColumn(i).getWidth());
  }

  @Override
  public void setSize(float newSize)
  {
    table.setFont(table.getFont().deriveFont(newSize));
    // Row height follows the font: size 12 gives Math.round(18.0) = 18, size 11 gives
    // Math.round(16.5) = 17.
    table.setRowHeight(Math.round(newSize * 1.5f));
  }

  @Override
  public void addAction(KBAbstractAction action) throws IllegalArgumentException
  {
    // Actions go to the popup menu of the table in call order.
    popupMenu.add(action);
  }

  @Override
  public void addActions(KBAbstractAction[] actionArray) throws IllegalArgumentException
  {
    for (KBAbstractAction action : actionArray)
      addAction(action);
  }

  /** Each group after the first is set apart by a separator. */
  @Override
  public void addActionGroups(KBAbstractAction[][] actionGroupArray) throws IllegalArgumentException
  {
    for (KBAbstractAction[] group : actionGroupArray)
    {
      // Tests the menu's item count, so the first group is preceded by a separator too when
      // actions were added before it.
      if (popupMenu.getComponentCount() > 0)
        popupMenu.addSeparator();
      addActions(group);
    }
  }

  /** Manufacture data reaches this view through the hardware section. */
  @Override
  public void addManufactureData(int nodeNumber, List<ManufactureData> manufactData)
  {
  }

  /** Parameter data sets are shown in the detail view only. */
  @Override
  public void addUnitInformation(int nodeNumber, ParameterFileServiceDataSet dataSetIDInfo)
  {
  }

  /** Slot codes are shown in the detail view only. */
  @Override
  public void addSlotCode(short nodeNumber, Short slotCode)
  {
  }

  /** Hydraulic unit data is shown in the detail view only. */
  @Override
  public void addI3huParameterData(int nodeNumber, I3HUParameterData i3huParameterData)
  {
  }
}
