package com.dradara.esra.winst.ui;

import com.dradara.esra.winst.WinstMessages;
import com.dradara.util.KBResourceBundle;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Abstract implementation of {@link TableCellEditor} and {@link TableCellRenderer} used to display an icon in a fixed
 * table column which has to delete the row when clicked.
 * <p>
 * The background will adapt to the current selection, unless you don't specify it in the constructor.
 * </p>
 * <p>
 * Takes care of the tooltips of the {@link JButton}
 */
public abstract class AbstractDeleteCell extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
	/**
	 * Editor button; it is the only one with a listener, so only clicks on the editing cell
	 * delete.
	 */
	private final JButton deleteButton;

	/**
	 * Separate renderer button, reused to paint every row, so painting other rows never changes
	 * the background of the button being clicked.
	 */
	private final JButton rendererDelButton;

	private static final Icon deleteIcon;
	static {
		deleteIcon = new ImageIcon(AbstractDeleteCell.class
				.getResource("/com/dradara/util/graphics/toolbarButtons/Delete.gif"));
	}

	private final KBResourceBundle bundle = WinstMessages.getBundle();

	private boolean showSelection = true;

	/**
	 * Constructor.
	 */
	public AbstractDeleteCell() {
		this(true);
	}

	/**
	 * Constructor.
	 *
	 * @param showSelection true if background must adapt with selection
	 */
	public AbstractDeleteCell(boolean showSelection) {
		super();

		this.showSelection = showSelection;

		deleteButton = createButton(deleteIcon);
		rendererDelButton = createButton(deleteIcon);

		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The edit ends before the subclass removes the row, so the table does not keep an
				// editor open on a row that is gone.
				stopCellEditing();
				onDeleteAction(e);
			}
		});
	}

	/**
	 * Just return null because the value of this cell is not relevant.
	 *
	 * @see javax.swing.CellEditor#
	 * getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue() {
		// JTable passes this null to the model's setValueAt when editing stops, so the model must
		// accept null for this column.
		return null;
	}

	/**
	 *
	 * @see javax.swing.table.TableCellRenderer
	 * #getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		// With showSelection false the button keeps whatever background it had.
		if (showSelection) {
			if (isSelected) {
				rendererDelButton.setBackground(table.getSelectionBackground());
			} else {
				rendererDelButton.setBackground(table.getSelectionForeground());
			}
		}

		return rendererDelButton;
	}

	/**
	 *
	 * @see
	 * javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		if (showSelection) {
			if (isSelected) {
				deleteButton.setBackground(table.getSelectionForeground());
			} else {
				deleteButton.setBackground(table.getSelectionBackground());
			}
		}
		return deleteButton;
	}

	/**
	 * Method called when the button is pressed. Delete the appropriate row in the table
	 *
	 * @param e the action event of the delete button
	 */
	public abstract void onDeleteAction(ActionEvent e);

	private JButton createButton(Icon icon) {
		JButton button = new JButton(icon);
		// The tooltip text comes from the bundle key "Delete".
		button.setToolTipText(bundle.getString("Delete"));
		button.setBorder(null);
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		button.setDefaultCapable(false);
		// Opaque with no content fill, border or focus paint, so only the icon and the background
		// set per cell are drawn.
		button.setOpaque(true);
		button.setBorderPainted(false);
		return button;
	}

}
