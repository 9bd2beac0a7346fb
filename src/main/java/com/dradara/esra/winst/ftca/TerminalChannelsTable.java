/*
 * Shows terminal-channel messages as rows of an eight-column Swing table and starts or stops their
 * transmission from a Send cell. Each row holds a TransmissionId, a Boolean send flag, a node and
 * a service number, hex data, repetition and acknowledge intervals stored as TwoStateLong inside
 * ItemField, and a description. The constructor restores the rows and column widths from Settings,
 * or adds five default rows, and saveSettings writes them back under the same keys. Clicking Send
 * runs StateEditor.toggleState, which calls TerminalChannelDispatcher to send or cancel. The
 * sendingIds vector, filled by addSendingId and emptied by refreshRowState, decides which rows get
 * the sending background that every renderer asks the table for.
 */
package com.dradara.esra.winst.ftca;

import com.dradara.brick.celleditors.RegularExpression;
import com.dradara.brick.celleditors.RegularExpressionJTextField;
import com.dradara.brick.framework.options.FontTransmitter;
import com.dradara.brick.framework.options.IFontObserver;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.type.ItemField;
import com.dradara.util.type.TwoStateLong;
import com.dradara.util.ui.ItemFieldCellEditor;
import com.dradara.util.ui.ItemFieldCellRenderer;
import com.dradara.util.ui.ItemFieldJPanel;
import com.dradara.util.ui.KBJTableS;
import com.dradara.util.ui.ResolutionHandler;
import com.sun.java.swing.plaf.windows.WindowsBorders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The table code addresses cells by literal indices rather than by these constants, so the column
 * order added in the constructor must keep matching both.
 */
public class TerminalChannelsTable extends KBJTableS 
{
    // Columns
    public static final int COLUMN_SEND = 1;
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_NODE = 2;
    public static final int COLUMN_SERVICE = 3;
    public static final int COLUMN_HEX_DATA = 4;
    public static final int COLUMN_REPETITION = 5;
    public static final int COLUMN_ACKNOWLEDGE = 6;
    public static final int COLUMN_DESCRIPTION = 7;

    /**
     * Used by the hex data editor, which refuses to finish an edit while the text fails to match,
     * and by the text field inside the hex data renderer.
     */
    static public final String HEX_DATA_PATTERN = "(((" + RegularExpression.HEX_CHAR + "|(" + RegularExpression.HEX_CHAR + "+" + RegularExpression.HEX_CHAR + ")))+[ ]+[ ]*)*+(" + RegularExpression.HEX_END + "|" + RegularExpression.HEX_CHAR + ")+(" + RegularExpression.HEX_END + ")";
    /**
     * Midpoint of SELECTED_BACKGROUND and SENDING_COLOR, computed in the constructor and used for
     * a sending row that is also selected. Each channel is averaged with integer division: with a
     * selected red of 200, (200 + 171) / 2 = 185.
     */
    private Color avarageColor;
    public static final Color SENDING_COLOR = new Color(171, 255, 194);

    // Cell renderers and editors
    private DefaultItemFieldCellRenderer itemFieldRenderer;
    private StateRenderer stateRenderer;
    private StateEditor stateEditor;
    private FormattedItemFieldCellEditor formattedEditor;
    private TerminalChannelDefaultRenderer defaultRendererWithRightAlignment;
    private TerminalChannelDefaultRenderer defaultRendererWithLeftAlignment;
    private FormatedItemFieldCellRenderer formatedRenderer;
    /**
     * Unlike the other renderers, this one is created at field initialisation, before the
     * constructor body runs.
     */
    private TerminalChannelIdRenderer terminalChannelIdRenderer = new TerminalChannelIdRenderer();
    /**
     * TransmissionIds whose rows are painted with the sending background; lookups use
     * Vector.contains, so they match by TransmissionId.equals.
     */
    private Vector sendingIds;
    /**
     * Monitor for the row scans in refreshRowState and getDescriptionOf.
     */
    private Object lock;
    /**
     * Grows by one for each row created and is never lowered, so the permanent id handed to each
     * new TransmissionId differs from every earlier one even after rows are deleted.
     */
    private int idCounter;
    private Settings settings;

    /**
     * Order matters: the model must exist before applyColumnWidths reads columns 0 to 7, and the
     * rows are loaded only after the widths are set.
     */
    public TerminalChannelsTable()
    {
        sendingIds = new Vector();
        lock = new Object();
        idCounter = 0;
        settings = new Settings("TerminalChannelsTable");
        defaultRendererWithRightAlignment = new TerminalChannelDefaultRenderer(SwingConstants.RIGHT);
        defaultRendererWithLeftAlignment = new TerminalChannelDefaultRenderer(SwingConstants.LEFT);
        formatedRenderer = new FormatedItemFieldCellRenderer();
        stateRenderer = new StateRenderer();
        stateEditor = new StateEditor();
        // A separate right-aligned instance from defaultRendererWithRightAlignment, used for the
        // two interval columns.
        itemFieldRenderer = new TerminalChannelDefaultRenderer(SwingConstants.RIGHT);

        DefaultTableModel model = new DefaultTableModel();
        formattedEditor = new FormattedItemFieldCellEditor();
        // Both leading columns get a blank header; the Send cell shows its own label through
        // StateRenderer.
        model.addColumn(" "); // ID
        model.addColumn(" "); // Send state
        model.addColumn(KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Node")); // Node
        model.addColumn(KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Service")); // Service
        model.addColumn(KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Hex_Data")); // Hex data
        model.addColumn(KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Repetition[ms]")); // Repetition
        model.addColumn(KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Acknowledge[ms]")); // Acknowledge
        model.addColumn(KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Description")); // Desc
        setModel(model);

        // Any change of selection ends a running edit, except when the newly selected cell is the
        // one being edited, so that edit stays open. With nothing edited and nothing selected,
        // both sides are -1 and the listener also returns early.
        this.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {

            public void valueChanged(ListSelectionEvent e)
            {
                if(TerminalChannelsTable.this.getEditingRow() == TerminalChannelsTable.this.getSelectedRow() && TerminalChannelsTable.this.getEditingColumn() == TerminalChannelsTable.this.getSelectedColumn())
                    return;
                TableCellEditor editor = TerminalChannelsTable.this.getCellEditor();
                if(editor != null)
                    editor.stopCellEditing();
            }

        });
        setColumnWidthResizing(true);
        applyColumnWidths();
        // Columns keep their own widths and the table scrolls horizontally.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // getValueAt and getCellRenderer receive view column indices, so reordering headers would
        // make every literal index below address the wrong data.
        getTableHeader().setReorderingAllowed(false);
        // StateEditor relies on getSelectedRow() being the one row being toggled.
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        initTableContent();
        // Needs SENDING_COLOR and the renderer's static colour, not the rows, so it can run last.
        avarageColor = new Color(
            (DefaultItemFieldCellRenderer.SELECTED_BACKGROUND.getRed() + SENDING_COLOR.getRed()) / 2,
            (DefaultItemFieldCellRenderer.SELECTED_BACKGROUND.getGreen() + SENDING_COLOR.getGreen()) / 2,
            (DefaultItemFieldCellRenderer.SELECTED_BACKGROUND.getBlue() + SENDING_COLOR.getBlue()) / 2
        );
    }

    protected void processKeyEvent(KeyEvent evt)
    {
        super.processKeyEvent(evt);
    }

    /**
     * Called when a transmission ends: drops the id from sendingIds, finds the first row whose
     * TransmissionId has the same getId(), and repaints every cell of that row so the background
     * returns to normal. The send flag is cleared only when repetition is off. A repeating row
     * keeps its flag set, so it stays locked in isCellEditable until the user presses Send again.
     */
    public void refreshRowState(TransmissionId id)
    {
        synchronized(lock)
        {
            sendingIds.remove(id);
            int rowMax = getRowCount();
            for(int i = 0; i < rowMax; i++)
            {
                Object v = getValueAt(i, 0);
                if(v != null && (v instanceof TransmissionId) && ((TransmissionId)v).getId() == id.getId())
                {
                    v = getValueAt(i, 5);
                    // Column 5 always holds an ItemField wrapping a TwoStateLong, because every
                    // row builder puts one there; getState() is the repetition on/off flag.
                    if(v != null && (v instanceof ItemField) && !((TwoStateLong)(((ItemField)v).getValue())).getState())
                        setValueAt(Boolean.FALSE, i, 1);
                    
                    DefaultTableModel model = (DefaultTableModel)this.getModel();
                    for(int j = 0; j < getColumnCount(); j++)
                        model.fireTableCellUpdated(i, j);
                    
                    break;
                }
            }
        }
    }

    /**
     * Rows outside the table are ignored. Any pending transmission for the row is cancelled before
     * the row disappears. Each later row then has its currentId lowered by one so the visible
     * numbering closes the gap: after deleting the second of four rows, ids that were 3 and 4
     * become 2 and 3.
     */
    public void deleteRow(int row)
    {
        if(row < 0 || row >= this.getRowCount())
            return;
        
        TransmissionId id = (TransmissionId)this.getValueAt(row, 0);
        TerminalChannelDispatcher.getInstance().cancelMessage(id);
        ((DefaultTableModel)this.getModel()).removeRow(row);
        
        for(int i = row; i < this.getRowCount(); i++)
        {
            id = (TransmissionId)this.getValueAt(i, 0);
            id.setCurrentId(id.getCurrentId() - 1);
            // Writes the same object back so the model fires an update and the changed number is
            // repainted.
            this.setValueAt(id, i, 0);
        }
        
    }

    /**
     * Appends a blank row with node 0 (range 0 to 30), service 0 (0 to 255), repetition 3000 ms
     * switched off, acknowledge 1700 ms switched on, and both intervals limited to 0 to 10000.
     * currentId is the new row's one-based position: with five rows it becomes 6.
     */
    public void addDefaultRow()
    {
        idCounter++;
        TransmissionId id = new TransmissionId(idCounter);
        id.setCurrentId(getRowCount() + 1);
        ItemField nodeNumber = new ItemField(new Long(0L), false);
        nodeNumber.setRange(0L, 30L);
        ItemField serviceID = new ItemField(new Long(0L), false);
        serviceID.setRange(0L, 255L);
        ItemField repI = new ItemField(new TwoStateLong(3000L, false), false);
        repI.setRange(0L, 10000L);
        ItemField ackI = new ItemField(new TwoStateLong(1700L, true), false);
        ackI.setRange(0L, 10000L);
        ((DefaultTableModel)this.getModel()).addRow(new Object[] {
            id, Boolean.FALSE, nodeNumber, serviceID, new ItemField("", false), repI, ackI, new ItemField("", false)
        });
    }

    /**
     * Builds a row the same way as addDefaultRow, but takes node, service, hex data, both
     * intervals with their on/off flags and the description from the message; the send flag always
     * starts false.
     */
    public void addRowFromMessage(TchMessageFile.TchMessage msg)
    {
        idCounter++;
        TransmissionId id = new TransmissionId(idCounter);
        id.setCurrentId(getRowCount() + 1);
        ItemField nodeNumber = new ItemField(new Long(msg.node), false);
        nodeNumber.setRange(0L, 30L);
        ItemField serviceID = new ItemField(new Long(msg.serviceId), false);
        serviceID.setRange(0L, 255L);
        ItemField repI = new ItemField(new TwoStateLong(msg.repetationInterval, msg.repetation), false);
        repI.setRange(0L, 10000L);
        ItemField ackI = new ItemField(new TwoStateLong(msg.acknowledgeInterval, msg.acknowledge), false);
        ackI.setRange(0L, 10000L);
        ((DefaultTableModel)this.getModel()).addRow(new Object[] {
            id, Boolean.FALSE, nodeNumber, serviceID, new ItemField(msg.hexData, false), repI, ackI, new ItemField(msg.description, false)
        });
    }

    /**
     * Row 0 cannot move up. Only the row contents move; currentId values are left as they are.
     */
    public void moveRowUp(int row)
    {
        if(row > 0 && row < this.getRowCount())
            ((DefaultTableModel)this.getModel()).moveRow(row, row, row - 1);
    }

    /**
     * The last row cannot move down; the upper bound is getRowCount() - 1.
     */
    public void moveRowDown(int row)
    {
        if(row >= 0 && row < this.getRowCount() - 1)
            ((DefaultTableModel)this.getModel()).moveRow(row, row, row + 1);
    }

    /**
     * Marks a row as sending so both background methods paint it with SENDING_COLOR until
     * refreshRowState removes the id again.
     */
    public void addSendingId(TransmissionId id)
    {
        sendingIds.add(id);
    }

    /**
     * Looks up the row by permanent id and returns its description text. Returns an empty string
     * when no row has that id or its column 7 does not hold an ItemField; in that case the scan
     * goes on past the matching row.
     */
    public String getDescriptionOf(TransmissionId id)
    {
        synchronized(lock)
        {
            String desc = "";
            int rowMax = getRowCount();
            for(int i = 0; i < rowMax; i++)
            {
                Object value = getValueAt(i, 0);
                if(value != null && (value instanceof TransmissionId) && ((TransmissionId)value).getId() == id.getId())
                {
                    value = getValueAt(i, 7);
                    if(value != null && (value instanceof ItemField))
                    {
                        desc = ((ItemField)value).getValue().toString();
                        return desc;
                    }
                }
            }
            return desc;
        }
    }

    /**
     * Calling setModel with the current model rebuilds the table columns from it, since
     * auto-creation of columns is on by default, so the widths below apply to fresh columns.
     * Columns 0, 1, 2, 3, 5 and 6 get equal minimum and maximum widths and therefore cannot be
     * resized. Columns 4 and 7 only get a minimum and stay resizable.
     */
    private void applyColumnWidths()
    {
        setModel(getModel());
        int width = 40;
        getColumnModel().getColumn(0).setPreferredWidth(width);
        getColumnModel().getColumn(0).setMaxWidth(width);
        getColumnModel().getColumn(0).setMinWidth(width);
        String SEND = KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Send");
        // The Send column scales with the localised label. If calcSizeForResolution returns 9, a
        // four-letter label gives 4 * 9 + 6 = 42, and a five-letter one gives 5 * 9 + 0 = 45.
        width = SEND.length() * ResolutionHandler.calcSizeForResolution(9) + (SEND.length() >= 5 ? 0 : 6);
        getColumnModel().getColumn(1).setPreferredWidth(width);
        getColumnModel().getColumn(1).setMaxWidth(width);
        getColumnModel().getColumn(1).setMinWidth(width);
        int widthFromSettings = settings.getUserAndMachineSpecificValue("TerminalChannelTable.repetitionColumnWidth", 100);
        // Taking the larger of the saved and the current preferred width means a stored value can
        // widen a column but never make it narrower than its default preferred width.
        width = Math.max(widthFromSettings, getColumnModel().getColumn(5).getPreferredWidth());
        getColumnModel().getColumn(5).setMaxWidth(width);
        getColumnModel().getColumn(5).setMinWidth(width);
        widthFromSettings = settings.getUserAndMachineSpecificValue("TerminalChannelTable.acknowledgeColumnWidth", 100);
        width = Math.max(widthFromSettings, getColumnModel().getColumn(6).getPreferredWidth());
        getColumnModel().getColumn(6).setMaxWidth(width);
        getColumnModel().getColumn(6).setMinWidth(width);
        widthFromSettings = settings.getUserAndMachineSpecificValue("TerminalChannelTable.nodeColumnWidth", 40);
        width = Math.max(widthFromSettings, getColumnModel().getColumn(2).getPreferredWidth());
        getColumnModel().getColumn(2).setMaxWidth(width);
        getColumnModel().getColumn(2).setMinWidth(width);
        widthFromSettings = settings.getUserAndMachineSpecificValue("TerminalChannelTable.serviceColumnWidth", 40);
        width = Math.max(widthFromSettings, getColumnModel().getColumn(3).getPreferredWidth());
        getColumnModel().getColumn(3).setMaxWidth(width);
        getColumnModel().getColumn(3).setMinWidth(width);
        widthFromSettings = settings.getUserAndMachineSpecificValue("TerminalChannelTable.hexdataColumnWidth", 206);
        width = Math.max(widthFromSettings, getColumnModel().getColumn(4).getPreferredWidth());
        // The current preferred width becomes the floor, so the user can widen hex data but not
        // shrink it below that.
        getColumnModel().getColumn(4).setMinWidth(getColumnModel().getColumn(4).getPreferredWidth());
        getColumnModel().getColumn(4).setWidth(width);
        getColumnModel().getColumn(4).setPreferredWidth(width);
        widthFromSettings = settings.getUserAndMachineSpecificValue("TerminalChannelTable.descriptionColumnWidth", 200);
        width = Math.max(widthFromSettings, getColumnModel().getColumn(7).getPreferredWidth());
        getColumnModel().getColumn(7).setMinWidth(getColumnModel().getColumn(7).getPreferredWidth());
        getColumnModel().getColumn(7).setWidth(width);
        getColumnModel().getColumn(7).setPreferredWidth(width);
    }

    /**
     * Stores the current widths under the keys that applyColumnWidths reads. Then it saves one
     * TerminalChannelMessageContainer per row in display order, which initTableContent reads back
     * at the next start. The send flag and the TransmissionIds are not saved, so restored rows get
     * new ids and start idle.
     */
    public void saveSettings()
    {
        settings.setUserAndMachineSpecificValue("TerminalChannelTable.repetitionColumnWidth", getColumnModel().getColumn(5).getWidth());
        settings.setUserAndMachineSpecificValue("TerminalChannelTable.acknowledgeColumnWidth", getColumnModel().getColumn(6).getWidth());
        settings.setUserAndMachineSpecificValue("TerminalChannelTable.nodeColumnWidth", getColumnModel().getColumn(2).getWidth());
        settings.setUserAndMachineSpecificValue("TerminalChannelTable.serviceColumnWidth", getColumnModel().getColumn(3).getWidth());
        settings.setUserAndMachineSpecificValue("TerminalChannelTable.hexdataColumnWidth", getColumnModel().getColumn(4).getWidth());
        settings.setUserAndMachineSpecificValue("TerminalChannelTable.descriptionColumnWidth", getColumnModel().getColumn(7).getWidth());
        Vector terminalChannels = new Vector();
        for(int i = 0; i < getRowCount(); i++)
        {
            // The casts assume each row was built by one of the row builders, so columns 2 and 3
            // wrap Long, columns 4 and 7 wrap String, and columns 5 and 6 wrap TwoStateLong.
            TerminalChannelMessageContainer container = new TerminalChannelMessageContainer
            (
                   (Long)((ItemField)getValueAt(i, 2)).getValue(),
                   (Long)((ItemField)getValueAt(i, 3)).getValue(),                    
                   (String)((ItemField)getValueAt(i, 4)).getValue(),
                   (String)((ItemField)getValueAt(i, 7)).getValue(),
                   ((TwoStateLong)((ItemField)getValueAt(i, 5)).getValue()).getState(),
                   ((TwoStateLong)((ItemField)getValueAt(i, 5)).getValue()).getValue(),
                   ((TwoStateLong)((ItemField)getValueAt(i, 6)).getValue()).getState(),
                   ((TwoStateLong)((ItemField)getValueAt(i, 6)).getValue()).getValue()
            );
            terminalChannels.add(container);
        }

        settings.setUserAndMachineSpecificValue("TerminalChannelTable.terminalChannels", terminalChannels);
    }

    private void initTableContent()
    {
        // The fallback is a plain Object, so a missing entry fails the Vector test and leads to
        // the default rows, just as null or an empty Vector does.
        Object o = settings.getUserAndMachineSpecificValue("TerminalChannelTable.terminalChannels", new Object());
        if(o == null || !(o instanceof Vector) || ((Vector)o).size() == 0)
        {
            // Five starter rows, all on node 1 with repetition off. Only the "Alive" and "Read lib
            // id" rows have acknowledge switched on.
            addChannelRow(1L, 0L, "00", false, 1000L, false, 1000L, "Reset");
            addChannelRow(1L, 0L, "04", false, 3000L, true, 1700L, "Alive");
            addChannelRow(1L, 0L, "01", false, 3000L, false, 1700L, "Download trigger");
            addChannelRow(1L, 0L, "03", false, 3000L, false, 1700L, "Test request");
            addChannelRow(1L, 4L, "02", false, 1000L, true, 1000L, "Read lib id");
        } else
        {
            Vector messages = (Vector)o;
            for(int i = 0; i < messages.size(); i++)
            {
                // Every stored element is expected to be a container written by saveSettings; the
                // cast throws on anything else.
                TerminalChannelMessageContainer container = (TerminalChannelMessageContainer)messages.get(i);
                addChannelRow
                (
                        container.getNode(),
                        container.getService(),
                        container.getHexData(),
                        container.isRepetition(),
                        container.getRepetitionTime(),
                        container.isAcknowledge(),
                        container.getAcknowledgeTime(),
                        container.getDescription()
                );
            }

        }
    }

    /**
     * Shared by both branches of initTableContent. It applies the same ranges as addDefaultRow,
     * but it does not set currentId on the new TransmissionId.
     */
    private void addChannelRow
    (
            long nodeNumber,
            long service,
            String hexdata,
            boolean rep,
            long repTime,
            boolean ack,
            long ackTime,
            String description
    )
    {
        ItemField node = new ItemField(new Long(nodeNumber), false);
        node.setRange(0L, 30L);
        ItemField serviceID = new ItemField(new Long(service), false);
        serviceID.setRange(0L, 255L);
        ItemField repI = new ItemField(new TwoStateLong(repTime, rep), false);
        repI.setRange(0L, 10000L);
        ItemField ackI = new ItemField(new TwoStateLong(ackTime, ack), false);
        ackI.setRange(0L, 10000L);
        ((DefaultTableModel)this.getModel()).addRow(new Object[] {
            new TransmissionId(++idCounter), Boolean.FALSE, node,serviceID, new ItemField(hexdata, false), repI, ackI, new ItemField(description, false)
        });
    }

    /**
     * Column 1 draws the Send button look, columns 2 and 3 are right-aligned numbers, column 4
     * goes through the hex formatter, columns 5 and 6 use the separate interval renderer, and
     * column 7 falls to the left-aligned default.
     */
    public TableCellRenderer getCellRenderer(int row, int col)
    {
        TableCellRenderer renderer = null;
        switch(col)
        {
            case 1:
                renderer = stateRenderer;
                break;
            case 2:
            case 3:
                renderer = defaultRendererWithRightAlignment;
                break;
            case 4:
                renderer = formatedRenderer;
                break;
            case 5:
            case 6:
                renderer = itemFieldRenderer;
                break;
            case 0:
                renderer = terminalChannelIdRenderer;
                break;
            default:
                renderer = defaultRendererWithLeftAlignment;
                break;
        }
        return renderer;
    }

    /**
     * Column 0 is never editable. The Send cell is editable only when the hex data is non-empty.
     * While a row's send flag is set, only its Send cell can be edited, and only when repetition
     * is on, so a repeating transmission can be stopped but a one-shot one cannot be touched. With
     * the flag false, every other column is editable.
     */
    public boolean isCellEditable(int row, int col)
    {
        if(col == 0)
            return false;
        if(col == 1)
        {
            Object v = getValueAt(row, 4);
            if(v == null || !(v instanceof ItemField) || ((ItemField)v).getValue().toString().length() == 0)
                return false;
        }
        Object v = getValueAt(row, 1);
        if(v != null && (v instanceof Boolean) && ((Boolean)v).booleanValue())
        {
            v = getValueAt(row, 5);
            if(v != null && (v instanceof ItemField))
            {
                v = ((ItemField)v).getValue();
                if(v instanceof TwoStateLong)
                    return ((TwoStateLong)v).getState() && col == 1;
            }
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Send and hex data share one editor instance each. Every other column gets a new
     * ItemFieldCellEditor on each call, whose panel ignores setSize(float) so its font does not
     * change.
     */
    public TableCellEditor getCellEditor(int row, int col)
    {
        TableCellEditor editor = null;
        switch(col)
        {
            case 1:
                editor = stateEditor;
                break;
            case 4:
                editor = formattedEditor;
                break;
            default:
                editor = new ItemFieldCellEditor(new ItemFieldJPanel(this)
                {
                    // Overidden to disable font change
                    public void setSize(float newSize)
                    {
                    }
                });
                break;
        }
        return editor;
    }

    /**
     * Background that renderers use for selected cells. A sending row overrides it with
     * avarageColor when it is the selected row and with SENDING_COLOR otherwise; other rows get
     * SELECTED_BACKGROUND.
     */
    protected Color getRowBackground(int row, int col)
    {
        Object o = getValueAt(row, 0);
        if(o != null && sendingIds.contains(o))
        {
            if(getSelectedRow() == row)
                return avarageColor;
            else
                return SENDING_COLOR;
        } else
        {
            return DefaultItemFieldCellRenderer.SELECTED_BACKGROUND;
        }
    }

    /**
     * Same choice as getRowBackground for cells drawn as unselected; a row that is not sending
     * gets UNSELECTED_BACKGROUND.
     */
    protected Color getRowBackgroundAlternate(int row, int col)
    {
        Object o = getValueAt(row, 0);
        if(o != null && sendingIds.contains(o))
        {
            if(getSelectedRow() == row)
                return avarageColor;
            else
                return SENDING_COLOR;
        } else
        {
            return DefaultItemFieldCellRenderer.UNSELECTED_BACKGROUND;
        }
    }

    // Cell renderer
    private class TerminalChannelDefaultRenderer extends DefaultItemFieldCellRenderer
    {
        // Overidden to disable font change
        public void setSize(float newSize)
        {
        }

        /**
         * Both background hooks forward to the table so sending rows look the same in every
         * column.
         */
        protected Color getRowBackground(int row, int col)
        {
            return TerminalChannelsTable.this.getRowBackground(row, col);
        }

        protected Color getRowBackgroundAlternate(int row, int col)
        {
            return TerminalChannelsTable.this.getRowBackgroundAlternate(row, col);
        }

        /**
         * When the class implements IFontObserver, the renderer takes itself off FontTransmitter,
         * so together with the empty setSize its font stays fixed.
         */
        public TerminalChannelDefaultRenderer(int alignment)
        {
            super(TerminalChannelsTable.this, alignment);
            if(this instanceof IFontObserver)
                FontTransmitter.getInstance().removeListener(this);
        }
    }

    // Cell renderer
    private class StateRenderer extends JLabel
        implements TableCellRenderer
    {

        /**
         * Lowered shows a set send flag and raised a clear one, so the cell looks like a pressed
         * or released button.
         */
        private BevelBorder lowered;
        private BevelBorder raised;
        private Color blendedColor;

        // Averages two colors and darkens the result slightly
        private Color blendColors(Color first, Color second)
        {
            // A divisor slightly above 2 averages and darkens in one step: 200 and 100 give 300 /
            // 2.1 = 142.8, truncated to 142 instead of 150. Even 255 and 255 give 242, so the
            // result stays inside the valid 0 to 255 range.
            double divisor = 2.1;
            return new Color
            (
                    (int)((first.getRed() + second.getRed()) / divisor),
                    (int)((first.getGreen() + second.getGreen()) / divisor),
                    (int)((first.getBlue() + second.getBlue()) / divisor)
            );
        }

        /**
         * A non-Boolean value leaves the label exactly as the previous call set it. A focused cell
         * gets the blended colour with white text; other cells use the header background with
         * black text.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            if((value instanceof Boolean))
            {
                BevelBorder border = null;
                if(((Boolean)value).booleanValue())
                    border = lowered;
                else
                    border = raised;
                setBorder(border);
                if(hasFocus)
                {
                    setBackground(blendedColor);
                    setForeground(Color.WHITE);
                } else
                {
                    setBackground(TerminalChannelsTable.this.getTableHeader().getBackground());
                    setForeground(Color.black);
                }
            }
            return this;
        }

        public StateRenderer()
        {
            lowered = new BevelBorder(BevelBorder.LOWERED);
            raised = new BevelBorder(BevelBorder.RAISED);
            setHorizontalAlignment(SwingConstants.CENTER);
            setText(KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Send"));
            setOpaque(true);
            setBackground(TerminalChannelsTable.this.getTableHeader().getBackground());
            // Computed once from the focus border colour and the header background; the header
            // must already exist, which holds because JTable creates it during construction.
            blendedColor = blendColors(DefaultItemFieldCellRenderer.FOCUS_BORDER.getLineColor(), TerminalChannelsTable.this.getTableHeader().getBackground());
        }
    }

    // Cell editor
    private class StateEditor extends DefaultCellEditor
    {

        /**
         * Holds the toggle's state between clicks; getCellEditorValue returns it, so it becomes
         * the cell's Boolean when editing stops.
         */
        private boolean currentState;
        private TestLabel label;
        private BevelBorder lowered;
        private BevelBorder raised;
        private Color blendedColor;

        /**
         * Picks up the cell's current flag so the first click flips from the stored state, and
         * sets the button's pressed state and the label's border to match.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            if((value instanceof Boolean))
            {
                currentState = ((Boolean)value).booleanValue();
                BevelBorder border = null;
                if(currentState)
                    border = lowered;
                else
                    border = raised;
                label.setBorder(border);
                ((JToggleButton)editorComponent).setSelected(currentState);
            }
            label.setBackground(blendedColor);
            label.setForeground(Color.WHITE);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            editorComponent.setBackground(blendedColor);
            editorComponent.setForeground(Color.WHITE);
            return editorComponent;
        }

        /**
         * Acts on the selected row, which is why the table enforces single selection. Turning on
         * sends the row's data, narrowing node and service to short and both intervals to int.
         * Turning off cancels the message and resets the row through refreshRowState.
         * stopCellEditing then writes currentState into column 1, and a true flag locks the row in
         * isCellEditable.
         */
        private void toggleState()
        {
            int row = TerminalChannelsTable.this.getSelectedRow();
            if(row >= 0 && row < TerminalChannelsTable.this.getRowCount())
            {
                currentState = !currentState;
                if(currentState)
                    TerminalChannelDispatcher.getInstance().sendMessage
                    (
                            (TransmissionId)TerminalChannelsTable.this.getValueAt(row, 0),
                            (short)((Long)((ItemField)TerminalChannelsTable.this.getValueAt(row, 2)).getValue()).longValue(),
                            (short)((Long)((ItemField)TerminalChannelsTable.this.getValueAt(row, 3)).getValue()).longValue(),
                            (String)((ItemField)TerminalChannelsTable.this.getValueAt(row, 4)).getValue(),
                            ((TwoStateLong)((ItemField)TerminalChannelsTable.this.getValueAt(row, 5)).getValue()).getState(),
                            (int)((TwoStateLong)((ItemField)TerminalChannelsTable.this.getValueAt(row, 5)).getValue()).getValue(),
                            ((TwoStateLong)((ItemField)TerminalChannelsTable.this.getValueAt(row, 6)).getValue()).getState(),
                            (int)((TwoStateLong)((ItemField)TerminalChannelsTable.this.getValueAt(row, 6)).getValue()).getValue()
                    );
                else
                {
                    TerminalChannelDispatcher.getInstance().cancelMessage((TransmissionId)TerminalChannelsTable.this.getValueAt(row, 0));
                    TerminalChannelsTable.this.refreshRowState((TransmissionId)TerminalChannelsTable.this.getValueAt(row, 0));
                }
                if(currentState)
                    editorComponent.setBorder(lowered);
                else
                    editorComponent.setBorder(raised);
            }
            stopCellEditing();
        }
        private Color blendColors(Color first, Color second) // Averages two colors and darkens the result slightly
        {
            double divisor = 2.1;
            return new Color
            (            
                    (int)((first.getRed() + second.getRed()) / divisor),
                    (int)((first.getGreen() + second.getGreen()) / divisor),
                    (int)((first.getBlue() + second.getBlue()) / divisor)
            );
        }
        
        public StateEditor()
        {
            // The text field only satisfies the superclass constructor. editorComponent is
            // replaced by the toggle button below and getCellEditorValue is overridden, so its
            // content is not read.
            super(new JTextField());
            currentState = false;
            label = new TestLabel();
            lowered = new BevelBorder(BevelBorder.LOWERED);
            raised = new BevelBorder(BevelBorder.RAISED);
            blendedColor = blendColors(DefaultItemFieldCellRenderer.FOCUS_BORDER.getLineColor(), TerminalChannelsTable.this.getTableHeader().getBackground());
            // Every paint path draws the shared TestLabel sized to the button, so the editor looks
            // like StateRenderer. The empty repaint and paintImmediately overrides turn the
            // button's own repaint requests into no-ops.
            JToggleButton button = new JToggleButton()
            {

                public void paint(Graphics g)
                {
                    updateLabelState();
                    StateEditor.this.label.setSize(getSize());
                    StateEditor.this.label.paint(g);
                }

                public void update(Graphics g)
                {
                    updateLabelState();
                    StateEditor.this.label.setSize(getSize());
                    StateEditor.this.label.update(g);
                }

                public void paintImmediately(int x, int y, int w, int h)
                {
                }

                protected void paintComponent(Graphics g)
                {
                    updateLabelState();
                    StateEditor.this.label.setSize(getSize());
                    StateEditor.this.label.paintComponent(g);
                }

                private void updateLabelState()
                {
                    BevelBorder border = null;
                    if(StateEditor.this.currentState)
                        border = lowered;
                    else
                        border = raised;
                    StateEditor.this.label.setBorder(border);
                    StateEditor.this.label.setBackground(blendedColor);
                    StateEditor.this.label.setForeground(Color.WHITE);
                }

                public void repaint(long tm, int x, int y, int width, int height)
                {
                }

            };
            // Keeps keyboard focus on the table while the button is clicked.
            button.setFocusable(false);
            button.setFocusPainted(false);
            button.setBackground(blendedColor);
            button.setForeground(Color.WHITE);
            button.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    StateEditor.this.toggleState();
                }

            });
            button.setOpaque(false);
            // A single click starts editing, so one click on the Send cell is enough to reach the
            // button.
            setClickCountToStart(1);
            editorComponent = button;
            label.setOpaque(true);
            label.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Send"));
        }
        public JComponent getEditorComponent()
        {
            return editorComponent;
        }
        public Object getCellEditorValue()
        {
            // Read by the table on stopCellEditing and stored in column 1.
            return new Boolean(currentState);
        }
    }

    /**
     * Restores centre alignment after each paint. paintComponent is public so that the button
     * inside StateEditor can call it directly, because JComponent declares it protected.
     */
    public class TestLabel extends JLabel
    {

        public void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            super.setHorizontalAlignment(SwingConstants.CENTER);
        }
        public TestLabel()
        {
        }
    }

    private class FormattedItemFieldCellEditor extends DefaultCellEditor
    {

        /**
         * Loads the ItemField's text into the pattern-checked field and gives the editor a dashed
         * black border.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            Component comp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            if((value instanceof ItemField))
                ((RegularExpressionJTextField)comp).setText(((ItemField)value).getValue().toString());
            editorComponent.setBorder(new WindowsBorders.DashedBorder(Color.BLACK));
            return comp;
        }

        /**
         * Returning false keeps the editor open, so the cell cannot be left holding text that
         * fails HEX_DATA_PATTERN. The same refusal applies to the stop request made by the table's
         * selection listener.
         */
        public boolean stopCellEditing()
        {
            if(!((RegularExpressionJTextField)editorComponent).matchesPattern())
                return false;
            else
                return super.stopCellEditing();
        }

        /**
         * Wraps the edited text in a new ItemField without a range, replacing the object that was
         * in the cell.
         */
        public Object getCellEditorValue()
        {
            return new ItemField(((RegularExpressionJTextField)editorComponent).getText(), false);
        }

        public FormattedItemFieldCellEditor()
        {
            super(new RegularExpressionJTextField(HEX_DATA_PATTERN));
            editorComponent.addFocusListener(new FocusAdapter()
            {

                // Puts the selection start at the end of the existing text when the field gains
                // focus.
                public void focusGained(FocusEvent e)
                {
                    RegularExpressionJTextField editor = (RegularExpressionJTextField)editorComponent;
                    editor.setSelectionStart(editor.getText().length());
                }

            });
        }
    }

    private class FormatedItemFieldCellRenderer extends DefaultItemFieldCellRenderer
    {
        /**
         * Used only to pass the cell value through the field's setText and getText before the text
         * is shown.
         */
        private RegularExpressionJTextField formattedTextField;

        // Overidden to disable font change
        public void setSize(float newSize)
        {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // The superclass call sets the colours and border first; only the label text is
            // replaced afterwards, and it is trimmed.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if(value != null && (value instanceof ItemField))
            {
                formattedTextField.setText(((ItemField)value).getValue().toString());
                valueJLabel.setText(formattedTextField.getText().trim());
            }
            return this;
        }

        protected Color getRowBackground(int row, int col)
        {
            return TerminalChannelsTable.this.getRowBackground(row, col);
        }

        protected Color getRowBackgroundAlternate(int row, int col)
        {
            return TerminalChannelsTable.this.getRowBackgroundAlternate(row, col);
        }

        public FormatedItemFieldCellRenderer()
        {
            // Unregistering from FontTransmitter, with the empty setSize, keeps the font fixed.
            super(TerminalChannelsTable.this, SwingConstants.LEFT);
            formattedTextField = new RegularExpressionJTextField(HEX_DATA_PATTERN);
            FontTransmitter.getInstance().removeListener(this);
        }
    }

    private class TerminalChannelIdRenderer extends DefaultTableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
        {
            // Shows the TransmissionId's toString, or nothing for a null value.
            setText(value != null?value.toString():"");
            // Selected cells take the table's selected background and other cells the alternate
            // one, so sending rows are coloured in this column too.
            if(isSelected)
                setBackground(getRowBackground(row, col));
            else
                setBackground(getRowBackgroundAlternate(row, col));
            if(hasFocus)
                setBorder(DefaultItemFieldCellRenderer.FOCUS_BORDER);
            else
                setBorder(DefaultItemFieldCellRenderer.NO_FOCUS_BORDER);
            return this;
        }

        protected Color getRowBackground(int row, int col)
        {
            return TerminalChannelsTable.this.getRowBackground(row, col);
        }

        protected Color getRowBackgroundAlternate(int row, int col)
        {
            return TerminalChannelsTable.this.getRowBackgroundAlternate(row, col);
        }

        public TerminalChannelIdRenderer()
        {
        }
    }


}
