/*
 * Builds the cell array for one I/O channel row of a signal table. The array holds a name, the
 * channel name, a pin text, the net variable ID and node number (extended view only), a read cell,
 * an editable set cell (licensed operators in extended view only) and a description. Long or
 * double cells are chosen by checking whether the scaling factors and offsets are whole numbers.
 * Set cells that share a net variable access on the same node are collected into a common group
 * model kept in a static map for the class's lifetime. setPhysicalValue is the shared writer that
 * IOChannelForcibleSignal uses to refresh the read cell.
 */
package com.dradara.esra.winst.signal.iochannel;

import com.dradara.data.Board;
import com.dradara.data.BoardSignal;
import com.dradara.data.ChannelAccess;
import com.dradara.data.ExpressionFormat;
import com.dradara.data.IOChannel;
import com.dradara.data.NetVarAccess;
import com.dradara.data.Permission;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.signal.ForcibleSignal;
import com.dradara.esra.winst.signal.SignalPhysics;
import com.dradara.esra.winst.signal.TableControlGroupedGridItemField;
import com.dradara.esra.winst.ui.GroupedGridItemField;
import com.dradara.util.type.ItemField;
import com.dradara.util.type.ItemFieldGroupModel;
import com.dradara.util.type.PhysicalDouble;
import com.dradara.util.type.PhysicalLong;
import com.dradara.util.type.TwoStateDouble;
import com.dradara.util.type.TwoStateLong;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Factory class for the "Signal Table Rows" (itemFields) of I/O channel signals.
 * These can be used within a SignalTable-instance.
 * 
 */
public class IOChannelItemFactory {

	/**
	 * The key is built in registerInGroup. Entries are only added, never removed, so group models
	 * persist across every row this class creates.
	 */
	private static Map<String, ItemFieldGroupModel> itemFieldGroups = new HashMap<>();

	/**
	 * Only static methods are used, so no instance is ever created.
	 */
	private IOChannelItemFactory() {
		super();
	}
	
	/**
	 * Writes the value in the form the cell's type expects, and attaches the unit only to physical
	 * types. Two-state and other types are left unchanged. The same cell is returned for chaining.
	 */
	public static ItemField setPhysicalValue(ItemField itemField, double physicalValue, String unit) {
		switch (itemField.getType()) {
		case ItemField.DOUBLE:
			itemField.setDoubleValue(new Double(physicalValue));
			break;
			
		case ItemField.LONG: 
			itemField.setLongValue(new Long((long) physicalValue));
			break;

		case ItemField.PHYSICAL_DOUBLE:
			((PhysicalDouble)itemField.getValue()).setValue(physicalValue);
			((PhysicalDouble)itemField.getValue()).setUnit(unit);
			break;

		case ItemField.PHYSICAL_LONG:
			((PhysicalLong)itemField.getValue()).setValue((long) physicalValue);
			((PhysicalLong)itemField.getValue()).setUnit(unit);
			break;

		}
		return itemField;
	}
	
	/**
	 * 
	 * This method creates the item info objects. Depending on the display format
	 * Long or Double based values will be used. The channel permission decides
	 * whether values can be written to the signal.
	 *  
	 * @param boardSignal the signal for which fields will be created
	 * @param parent the signal that holds gui interaction for table
	 * @param isNotDefaultNorTemporaryOperatorLicense <code>false</code> if the operator has the
	 * <b>default</b> or a <b>temporary</b> operator license, <code>true</code> in all remaining cases
	 * @return Object[] containing item fields
	 */

	public static Object[] createItemFields(BoardSignal boardSignal, ForcibleSignal parent,
			boolean isNotDefaultNorTemporaryOperatorLicense) {
		Board board = boardSignal.getBoard();
		ChannelAccess channelAccess = (ChannelAccess) boardSignal.getSignal();
		int index = 0;
		// Eight slots fit the largest layout (extended view with a licensed operator). Fewer cells
		// are filled in other cases, and the unused trailing slots stay null.
		Object[] itemFields = new Object[8];

		//---------------------------------------------<name>------------------------------------------------
		itemFields[index++] = channelAccess.getVariable().getDisplayFormat().getDescriptionForDisplay();
		//---------------------------------------------<channelname>------------------------------------------------
		itemFields[index++] = channelAccess.getChannel().getName();
		//---------------------------------------------pinName--------------------------------------------------
		StringBuffer pins = new StringBuffer("");
		// Only real IOChannels have pins. For example, signal pin A1, ground GND and power V+ give
		// "A1 - GND (V+)", and any other channel type gives an empty string.
		if (channelAccess.getChannel() instanceof IOChannel) {
			IOChannel channel = (IOChannel) channelAccess.getChannel();
			pins.append((channel.getSignalPin() == null ? "" : channel.getSignalPin().getName()));

			if (channel.getGroundPin() != null)
				pins.append(" - " + channel.getGroundPin().getName());
			
			if (channel.getPowerPin() != null)
				pins.append(" (" + channel.getPowerPin().getName() + ")");
		}
		itemFields[index++] = pins.toString();
		
		
		if (WinstContext.isExtendedView()) {
			//-----------------------------------------------netvar----------------------------------------------------------------
			itemFields[index++] = new Long(channelAccess.getNetVarAccess().getNetVar().getNetVarID());	
			//---------------------------------------------<esra-address>------------------------------------------------------------
			itemFields[index++] = new Long(board.getNodeNumber());	
		}

		//---------------------------------------------<readItemField>-----------------------------------------------
		itemFields[index++] = createReadItemField(boardSignal);
		
		// For licensed operators in extended view the description lands at index 7, after the set
		// cell at 6. Otherwise it directly follows the read cell.
		if (isNotDefaultNorTemporaryOperatorLicense) {
			if (WinstContext.isExtendedView()) {
				//---------------------------------------------<setItemField>-----------------------------------------------
				itemFields[index++] = createSetItemField(boardSignal, parent);
			}
			
			//---------------------------------------------<description>-----------------------------------------------
			itemFields[index++] = (channelAccess.getChannel().getDescription() == null
					? new String("")
					: channelAccess.getChannel().getDescription());
		} else {
			//---------------------------------------------<description>-----------------------------------------------
			itemFields[index++] = (channelAccess.getChannel().getDescription() == null
									? new String("")
									: channelAccess.getChannel().getDescription());
		}
		
		return itemFields;
	}
	

	/**
	 * Creates the item field for the current signal value
	 * @param boardSignal
	 * @return ItemField object
	 */

	private static ItemField createReadItemField(BoardSignal boardSignal)  {
		
		ItemField readItemField = null;
		
		if (boardSignal.getSignal().getVariable().getDisplayFormat() instanceof ExpressionFormat) {
			ExpressionFormat ef = (ExpressionFormat) boardSignal.getSignal().getVariable().getDisplayFormat();
			// The two unit names are concatenated only to test whether either is non-empty. The
			// cell itself carries just the physical unit name.
			String unit = SignalPhysics.getUnitName(boardSignal, true) + SignalPhysics.getUnitName(boardSignal, false);
			
			// Long cells are used only when the factor and offset of both the display format and
			// the signal are whole numbers. For example, factor 2.0 and offset 0 give a long cell,
			// while factor 0.5 gives a double cell.
			boolean isLong = (ef.getFactor() == (long)ef.getFactor()) &&
							 (ef.getOffset() == (long)ef.getOffset());
			isLong = isLong && (boardSignal.getSignal().getFactor() == (long)boardSignal.getSignal().getFactor()) &&
							 (boardSignal.getSignal().getOffset() == (long)boardSignal.getSignal().getOffset());
			
			if (isLong) {
				if (unit.equals("")) {
					readItemField = new ItemField(new Long(0), true);					
				} else {
					readItemField = new ItemField(new PhysicalLong(0, SignalPhysics.getUnitName(boardSignal, true)), true);
				}
				
				// An output format of "HEXADECIMAL" gives radix 16, and any other format gives 10.
				readItemField.setDisplayRadix((ef.getOutputFormat().equals("HEXADECIMAL")?16:10));
			} else {
				if (unit.equals("")) {
					readItemField = new ItemField(new Double(0), true);
				} else {
					readItemField = new ItemField(new PhysicalDouble(0, SignalPhysics.getUnitName(boardSignal, true)), true);
				}
			}
			
		} else {
			// Any other display format, e.g. a bit field, gets a plain long field without unit.
			readItemField = new ItemField(new PhysicalLong(0, ""), true);
		}
		
		// Each read cell starts with an original value of 0 regardless of its type.
		readItemField.setOriginalValue(0L);
		
		return readItemField;
		
	}
	
	private static ItemField createSetItemField(BoardSignal boardSignal, ForcibleSignal parent) {

		ItemField setItemField  = null;

		// Check permission first
		Permission permission = ((ChannelAccess) boardSignal.getSignal()).getChannel().getPermission();
		// Write access is checked against the access level reported by IOChannelCreateAction.
		// Without it, the row gets a read-only empty text cell instead of an editable one.
		boolean writeGranted = permission.isWritePermissionGranted(IOChannelCreateAction.getAccessLevel());

		if (writeGranted) {
			if (boardSignal.getSignal().getVariable().getDisplayFormat() instanceof ExpressionFormat) {
				ExpressionFormat ef = (ExpressionFormat) boardSignal.getSignal().getVariable().getDisplayFormat();

				boolean isLong = (ef.getFactor() == (long)ef.getFactor()) &&
				 (ef.getOffset() == (long)ef.getOffset());
				isLong = isLong && (boardSignal.getSignal().getFactor() == (long)boardSignal.getSignal().getFactor()) &&
				 (boardSignal.getSignal().getOffset() == (long)boardSignal.getSignal().getOffset());

				// The default raw value is scaled by the display format. For example, raw 10 with
				// factor 2 and offset 5 gives 25, which a long cell stores truncated.
				double defaultValue = boardSignal.getSignal().getVariable().getDefaultValue() * ef.getFactor() + ef.getOffset();    

				if (isLong) {
					setItemField = new TableControlGroupedGridItemField(new TwoStateLong((long)defaultValue, false), false, boardSignal, parent);
					setItemField.setDisplayRadix((ef.getOutputFormat().equals("HEXADECIMAL")?16:10));

					setItemField.setRange((long)ef.getMinValue(), (long)ef.getMaxValue());

				} else {
					setItemField = new TableControlGroupedGridItemField(new TwoStateDouble(defaultValue, false), false, boardSignal, parent);
					setItemField.setDoubleRange(ef.getMinValue(), ef.getMaxValue());
				}

				// Only editable expression-format cells join a group. With write access but
				// another display format, no cell is created and null is returned.
				registerInGroup(boardSignal, (GroupedGridItemField) setItemField);

			}
		} else {
			setItemField = new ItemField("", true);
		}

		return setItemField;

	}

	
	// set fields of the same net variable access on the same node share one group model
	private static void registerInGroup(BoardSignal boardSignal,GroupedGridItemField itemField) {
			NetVarAccess netVarAccess = ((ChannelAccess)boardSignal.getSignal()).getNetVarAccess();
			// The key joins the access's hash code and the board's node number as decimal strings
			// with no separator, so hash 123 on node 45 gives "12345".
			String ID = Integer.toString(netVarAccess.hashCode()) + Integer.toString(boardSignal.getBoard().getNodeNumber());
			ItemFieldGroupModel itemFieldGroupModel = itemFieldGroups.get(ID);
			// The first set cell for a key creates its group model, and every later cell with the
			// same key is added to that same model.
			if (itemFieldGroupModel == null) {
				itemFieldGroupModel = new ItemFieldGroupModel();
				itemFieldGroups.put(ID, itemFieldGroupModel);
			}
			itemFieldGroupModel.addItem(itemField);
	}
	

}
