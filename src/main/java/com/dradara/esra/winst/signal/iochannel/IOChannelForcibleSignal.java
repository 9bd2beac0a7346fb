/*
 * Drives one I/O channel row of a signal table, whose cells come from
 * IOChannelItemFactory.createItemFields. The read value is shown in one cell (index 5 in extended
 * view, 3 in compact view). In extended view with a licensed operator, an editable set cell sits
 * at index 6. Values move between the raw Esra representation held by the superclass and the
 * physical or logical input values shown in the cells, converted by SignalPhysics according to the
 * inherited physicalValue flag. Until an explicit set value arrives, each new read value is also
 * copied into the set cell.
 */
package com.dradara.esra.winst.signal.iochannel;

import com.dradara.data.BoardSignal;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.signal.ForcibleSignal;
import com.dradara.esra.winst.signal.SignalPhysics;
import com.dradara.esra.winst.signal.TableControl;
import com.dradara.util.type.ItemField;
import com.dradara.util.type.PhysicalDouble;
import com.dradara.util.type.PhysicalLong;
import com.dradara.util.type.TwoStateDouble;
import com.dradara.util.type.TwoStateLong;

/**
 * 
 * This is the representation of a channel inside a signal table.
 * Under "set" the operator can modify the channel.
 * 
 *
 */
public class IOChannelForcibleSignal extends ForcibleSignal {
	

	/**
	 * While true, each read value from setCurrentValue also overwrites the set cell. It is cleared
	 * by setForcibleValue and can be re-enabled through setReadValueForced.
	 */
	private boolean readValueForced = true;
	
	/**
	 * These units are only attached to the read cell in refreshItems, and stay empty until
	 * setUnits is called.
	 */
	String physicalUnit = "";
	String logicalUnit = "";
	
	/**
	 * Mirrors the license flag passed to the superclass, and guards every access to items[6],
	 * which exists only for licensed operators in extended view.
	 */
	boolean operatorLicensed = true;
	
	

	/**
	 * Creates one read and one set item (for signal value)
	 * @param signal The signal of which a item will be created
	 */
	public IOChannelForcibleSignal(BoardSignal signal, boolean forcible, TableControl parent,
			boolean isNotDefaultNorTemporaryOperatorLicense) {
		super(signal, forcible, parent, isNotDefaultNorTemporaryOperatorLicense);
		// The factory receives the same flag through buildItems, so this guard and the layout of
		// the items array agree.
		operatorLicensed = isNotDefaultNorTemporaryOperatorLicense;
	}
	
	/**
	 * Updates the current value (display value) and, while read values are forced, the set value
	 * @param currentValue the new current value
	 */
	@Override
	public void setCurrentValue(double currentValue) {
		super.setCurrentValue(currentValue);
		if (readValueForced) {
			writeValueToItem(currentValue);
		}
	}
	
	/**
	 * The superclass updates physicalValue first, so applySetValue and refreshItems already see
	 * the new mode. The set cell is re-expressed in that mode, and then the read cell is redrawn
	 * with the matching unit.
	 */
	@Override
	public void setPhysical(boolean physical) {
		super.setPhysical(physical);
		
		if (operatorLicensed && WinstContext.isExtendedView()) {
			// index 6 holds the set item field
			applySetValue((ItemField)items[6], (BoardSignal)this.channel);
		}
		
		refreshItems();
	}
	
	@Override
	public double getForcibleValue() {
		// The superclass holds the value in the mode currently shown. It is mapped back to an Esra
		// value with the physical or the logical conversion, depending on physicalValue.
		double ret = super.getForcibleValue();
		if (this.physicalValue)
			ret = SignalPhysics.getEsraValueFromPhysical(((BoardSignal)this.channel).getSignal(), ret);
		else 
			ret = SignalPhysics.getEsraValueFromLogical(((BoardSignal)this.channel).getSignal(), ret);
		
		return ret;
		
	}
	
	public void setUnits(String logical, String physical) {
		this.logicalUnit = logical;
		this.physicalUnit = physical;
	}
	
	// state 11: item field contains physical values, state 10: logical values
	private void applySetValue(ItemField setItemField, BoardSignal signal) {
		// The set cell can be null when write permission exists but the display format is not an
		// ExpressionFormat, so nothing is done in that case.
		if (setItemField != null) {		
			double oldSetValue = 0;
			// The bounds are taken in the target mode, so after a switch the editable range
			// matches the newly displayed unit.
			double min = SignalPhysics.getSignalBound(signal, this.physicalValue, true);
			double max = SignalPhysics.getSignalBound(signal, this.physicalValue, false);

			switch (setItemField.getType()) {
			case ItemField.TWO_STATE_DOUBLE:
				// The old value is first turned back into an Esra value using the mode the cell is
				// currently in (state 11 physical, otherwise logical). This is needed before it
				// can be converted into the other mode.
				oldSetValue = ((TwoStateDouble) setItemField.getValue()).getValue();
				if (setItemField.getState() == 11)
					oldSetValue = SignalPhysics.getEsraValueFromPhysical(signal.getSignal(), oldSetValue);
				else 
					oldSetValue = SignalPhysics.getEsraValueFromLogical(signal.getSignal(), oldSetValue);
				
				 
				// The cell is only converted when its state differs from the requested mode, so
				// calling this again in the same mode leaves the value untouched. The Esra value
				// is truncated to long before conversion, so 12.9 is converted as 12.
				if ((setItemField.getState() != 11) && (this.physicalValue)) {
					((TwoStateDouble)setItemField.getValue()).setValue(
						SignalPhysics.getPhysicalInputValue(signal.getSignal(), (long) oldSetValue));
					setItemField.setDoubleRange(min, max);
					setItemField.setState(11);
				} else {
					if ((setItemField.getState() != 10) && (!this.physicalValue)) { 
						((TwoStateDouble)setItemField.getValue()).setValue(
								SignalPhysics.getLogicalInputValue(signal.getSignal(), (long) oldSetValue));
						setItemField.setDoubleRange(min, max);
						setItemField.setState(10);
					}
				}
				
				break;
				
			case ItemField.TWO_STATE_LONG:
				// Same steps as the double case, but the converted value and the range bounds are
				// also truncated to long.
				oldSetValue = ((TwoStateLong) setItemField.getValue()).getValue();
				if (setItemField.getState() == 11)
					oldSetValue = SignalPhysics.getEsraValueFromPhysical(signal.getSignal(), oldSetValue);
				else 
					oldSetValue = SignalPhysics.getEsraValueFromLogical(signal.getSignal(), oldSetValue);
				
				 
				if ((setItemField.getState() != 11) && (this.physicalValue)) {
					((TwoStateLong)setItemField.getValue()).setValue(
						(long) SignalPhysics.getPhysicalInputValue(signal.getSignal(), (long) oldSetValue));
					setItemField.setRange((long)min, (long)max);
					setItemField.setState(11);
				} else {
					if ((setItemField.getState() != 10) && (!this.physicalValue)) { 
						((TwoStateLong)setItemField.getValue()).setValue(
								(long) SignalPhysics.getLogicalInputValue(signal.getSignal(), (long) oldSetValue));
						setItemField.setState(10);
						setItemField.setRange((long)min, (long)max);
					}
				}
				break;
				
			}
		}
	}

	
	@Override
	protected Object[] buildItems(boolean isNotDefaultNorTemporaryOperatorLicense) {
		// Index 6 and the read-cell indices used in this class rely on the order in which
		// createItemFields fills the array.
		return IOChannelItemFactory.createItemFields((BoardSignal)channel, this, isNotDefaultNorTemporaryOperatorLicense);
	}
	
	@Override
	public void setDefaultForceValue(double forcibleValue) {
		// Unlike setForcibleValue, a default value leaves readValueForced unchanged, so later read
		// values still overwrite it.
		this.writeValueToItem(forcibleValue);
	}
	
	@Override
	public void setForcibleValue(double value) {
		// an explicitly set value is no longer overwritten by read values
		readValueForced = false;
		writeValueToItem(value);
	}
	
	@Override
	protected ItemField getItemField() {
		// Returns null when the row has no set cell, which happens for unlicensed operators or
		// outside extended view.
		if (operatorLicensed && WinstContext.isExtendedView()) {
			return (ItemField)items[6];
		} else {
			return null;
		}
	}
	
	
	/**
	 * The superclass keeps the raw value, while the cell receives it converted to physical or
	 * logical units. The value is truncated to long before the conversion, so 3.7 is converted as
	 * 3.
	 */
	private void writeValueToItem(double value) {
		// First of all store the new value in the super class
		super.setForcibleValue(value);
		
		//  If this signal contains a table control (set) item, than here we store the new value also in the itemfield.
		if (operatorLicensed && WinstContext.isExtendedView()) {
			ItemField itemField = (ItemField)items[6];
			if (this.physicalValue)
				value = SignalPhysics.getPhysicalInputValue(((BoardSignal)this.channel).getSignal(), (long) value);
			else 
				value = SignalPhysics.getLogicalInputValue(((BoardSignal)this.channel).getSignal(), (long) value);
			
			// Types not listed here leave the cell unchanged, even though the superclass value has
			// already been updated.
			switch (itemField.getType()) {
			case ItemField.DOUBLE:
				itemField.setDoubleValue(new Double(value));
				break;
				
			case ItemField.LONG: 
				itemField.setLongValue(new Long((long) value));
				break;

			case ItemField.PHYSICAL_DOUBLE:
				((PhysicalDouble)itemField.getValue()).setValue(value);
				break;

			case ItemField.TWO_STATE_DOUBLE:
				((TwoStateDouble)itemField.getValue()).setValue(value);
				break;

			case ItemField.PHYSICAL_LONG:
				((PhysicalLong)itemField.getValue()).setValue((long) value);
				break;

			case ItemField.TWO_STATE_LONG:
				((TwoStateLong)itemField.getValue()).setValue((long) value);
				break;

			}
		}
	}
	
	
	@Override
	public void refreshItems() {
		// The read cell's index depends on the view and matches the factory layout: five leading
		// cells in extended view, three otherwise.
		int index = 0;
		if (WinstContext.isExtendedView()) {
			index = 5;
		} else if (WinstContext.isCompactView()) {
			index = 3;
		}
		
		if (this.physicalValue)
			IOChannelItemFactory.setPhysicalValue((ItemField)items[index], SignalPhysics.getPhysicalInputValue(((BoardSignal)this.channel).getSignal(), (long) this.currentValue), physicalUnit);
		else 
			IOChannelItemFactory.setPhysicalValue((ItemField)items[index], SignalPhysics.getLogicalInputValue(((BoardSignal)this.channel).getSignal(), (long) this.currentValue), logicalUnit);
	}

	public void setReadValueForced(boolean isReadValueForced) {
		this.readValueForced = isReadValueForced;
	}
}
