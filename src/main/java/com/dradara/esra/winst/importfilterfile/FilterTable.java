/*
 * Shows the channels of a filter file in a sortable table whose model reads straight from the
 * given channel list, and lets only the read and write permission levels be edited. An edit
 * replaces the channel's Permission object and keeps the other level, so changes land in the same
 * list the caller passed in. The row sorter installed in the constructor provides the name filter
 * that the edit panel's combo box drives.
 */
package com.dradara.esra.winst.importfilterfile;

import com.dradara.data.FilterFileChannel;
import com.dradara.data.Permission;
import com.dradara.util.HexStringBuilder;
import com.dradara.util.KBResourceBundle;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

/**
 * Table of the channels of a filter file, whose permissions can be edited.
 */
public class FilterTable extends JTable {

	/** Column of the read permission level; the write level is in the next column. */
	public static final int READ_COLUMN = 4;
	public static final int WRITE_COLUMN = 5;

	/**
	 * The channels of a filter file; only the permission levels are editable.
	 */
	public static class FilterTableModel extends AbstractTableModel {

		/**
		 * Resource bundle keys of the column headings, translated in getColumnName. Their order
		 * matches the cases in getValueAt.
		 */
		private static final String[] COLUMNS = { "Name", "Alias", "Address", "Type", "Read_level", "Write_level" };

		private final List<FilterFileChannel> channels;

		public FilterTableModel(List<FilterFileChannel> channels) {
			this.channels = channels;
		}

		public List<FilterFileChannel> getChannels() {
			return channels;
		}

		@Override
		public int getRowCount() {
			return channels.size();
		}

		@Override
		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int column) {
			return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(COLUMNS[column]);
		}

		@Override
		public Object getValueAt(int row, int column) {
			FilterFileChannel channel = channels.get(row);
			switch (column) {
			case 0:
				return channel.name;
			case 1:
				return channel.alias;
			case 2:
				return HexStringBuilder.buildLong(channel.address, 4, true);
			case 3:
				return channel.type == null ? "" : channel.type.getTypeString();
			case READ_COLUMN:
				// A channel without a permission shows empty cells for both levels.
				return channel.permission == null ? "" : Long.toString(channel.permission.getReadPermission());
			default:
				return channel.permission == null ? "" : Long.toString(channel.permission.getWritePermission());
			}
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only columns 4 and 5, the two permission levels, can be edited.
			return column >= READ_COLUMN;
		}

		/**
		 * Sets a permission level; a text that is no whole number is ignored.
		 */
		@Override
		public void setValueAt(Object value, int row, int column) {
			FilterFileChannel channel = channels.get(row);
			// A missing permission starts from NO_PERMISSION, so setting one level gives the other
			// level that constant's value.
			Permission old = channel.permission == null ? Permission.NO_PERMISSION : channel.permission;
			try {
				// Surrounding blanks are trimmed. For example, entering " 7 " in the write cell of
				// a channel at read 3, write 1 gives read 3, write 7, while "abc" leaves the
				// permission untouched.
				long level = Long.parseLong(String.valueOf(value).trim());
				channel.permission = column == READ_COLUMN ? new Permission(level, old.getWritePermission())
						: new Permission(old.getReadPermission(), level);
				fireTableCellUpdated(row, column);
			} catch (NumberFormatException e) {
				// the level stays
			}
		}
	}

	private final TableRowSorter<FilterTableModel> sorter;

	public FilterTable(List<FilterFileChannel> channels) {
		super(new FilterTableModel(channels));
		// The sorter works on this table's own model, so view row indexes differ from model row
		// indexes once sorting or filtering is active.
		sorter = new TableRowSorter<FilterTableModel>((FilterTableModel) getModel());
		setRowSorter(sorter);
	}

	/**
	 * Shows only the channels whose names contain the text, all channels for null.
	 */
	public void setNameFilter(final String text) {
		if (text == null) {
			sorter.setRowFilter(null);
		} else {
			final String lower = text.toLowerCase();
			sorter.setRowFilter(new javax.swing.RowFilter<FilterTableModel, Integer>() {
				@Override
				public boolean include(Entry<? extends FilterTableModel, ? extends Integer> entry) {
					// Column 0 holds the channel name, and the test is a case-insensitive
					// substring match, so "ain" keeps "MainPump".
					return String.valueOf(entry.getValue(0)).toLowerCase().contains(lower);
				}
			});
		}
	}
}
