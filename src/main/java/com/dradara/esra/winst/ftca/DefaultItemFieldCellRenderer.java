/*
 * One panel instance is reused for every cell. getTableCellRendererComponent unwraps an ItemField
 * to its value, sets the label text, picks a background from two overridable colour methods and a
 * border by focus, then returns itself. The constructor registers the renderer with
 * FontTransmitter, whose calls to setSize change the label font.
 */
package com.dradara.esra.winst.ftca;

import com.dradara.brick.framework.options.FontTransmitter;
import com.dradara.brick.framework.options.IFontObserver;
import com.dradara.util.type.ItemField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the value of an item field, or any value, as text in a label, with the row colours and
 * focus border of the terminal channel tables. It follows the font size of the
 * {@link FontTransmitter}.
 */
public class DefaultItemFieldCellRenderer extends JPanel implements TableCellRenderer, IFontObserver {

    /** Background of the rows of the table. */
    public static final Color DEFAULT_BACKGROUND = Color.WHITE;
    /** Background of a selected row. */
    public static final Color SELECTED_BACKGROUND = new Color(184, 207, 229);
    /** Background of every other row that is not selected. */
    public static final Color UNSELECTED_BACKGROUND = new Color(240, 240, 240);
    /** Border of the cell with the focus. */
    public static final LineBorder FOCUS_BORDER = new LineBorder(new Color(99, 130, 191));
    /** Border of the other cells. */
    public static final Border NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);

    /**
     * The table parameter of getTableCellRendererComponent shadows this field inside that method.
     */
    protected final JTable table;
    protected final JLabel valueJLabel = new JLabel();

    /**
     * @param table the table rendered
     * @param alignment the horizontal alignment of the text, a SwingConstants value
     */
    public DefaultItemFieldCellRenderer(JTable table, int alignment) {
        super(new BorderLayout());
        this.table = table;
        valueJLabel.setHorizontalAlignment(alignment);
        add(valueJLabel, BorderLayout.CENTER);
        setOpaque(true);
        // Registering in the constructor adds every new renderer to the transmitter; nothing here
        // removes it.
        FontTransmitter.getInstance().addListener(this);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // An ItemField shows its value and any other object shows itself; null becomes empty text.
        Object shown = value instanceof ItemField ? ((ItemField) value).getValue() : value;
        valueJLabel.setText(shown == null ? "" : shown.toString());
        // Subclasses change the colouring by overriding the two methods, which receive the row and
        // the column.
        setBackground(isSelected ? getRowBackground(row, column) : getRowBackgroundAlternate(row, column));
        // The empty border keeps the same one-pixel inset as the focus line, so text does not
        // shift when focus moves.
        setBorder(hasFocus ? FOCUS_BORDER : NO_FOCUS_BORDER);
        return this;
    }

    /**
     * @return the background of a selected cell
     */
    protected Color getRowBackground(int row, int col) {
        return SELECTED_BACKGROUND;
    }

    /**
     * @return the background of a cell not selected: rows alternate
     */
    protected Color getRowBackgroundAlternate(int row, int col) {
        // Example: row 0 is white, row 1 light grey and row 2 white again; the row is the view row
        // the table passes in.
        return row % 2 == 0 ? DEFAULT_BACKGROUND : UNSELECTED_BACKGROUND;
    }

    /**
     * @param newSize the new font size
     */
    public void setSize(float newSize) {
        // This is a float overload separate from Component's setSize; only the label's font
        // changes, and deriveFont keeps its family and style.
        valueJLabel.setFont(valueJLabel.getFont().deriveFont(newSize));
    }
}
