package com.dradara.util.ui;

import com.dradara.esra.winst.signal.TableControlGroupedGridItemField;
import com.dradara.util.type.ItemField;
import com.dradara.util.type.PhysicalDouble;
import com.dradara.util.type.PhysicalLong;
import com.dradara.util.type.TwoStateDouble;
import com.dradara.util.type.TwoStateLong;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * ItemFieldCellEditor is responsible for creating and configuring the component used
 * as the table cell editor. For ItemField, an ItemFieldJPanel is used.
 * 
 */
public class ItemFieldCellEditor extends DefaultCellEditor {
	ItemField item;
	
	public ItemFieldCellEditor(ItemFieldJPanel panel) {
	        // DefaultCellEditor needs a component, so the checkbox only satisfies the constructor.
	        // The panel replaces it as editor component.
	        super (new JCheckBox());
		editorComponent = panel;
		setClickCountToStart(1); // click once to edit		
	}

	/**
	 * 
	 * Method to return the cell component configured based on the source table
	 * attributes:
	 * 
	 * @param table
	 *            Source table.
	 * @param value
	 *            Value of item to be set.
	 * @param isSelected
	 *            True if this cell is to be rendered with the selection
	 *            highlighted; otherwise (false).
	 * @param row
	 *            Row at which edit is being done.
	 * @param column
	 *            Column at which item is being edited.
	 * 
	 * @return Component Configured component.
	 * 
	 */
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		
		// A value that is not an ItemField leaves the previous item and the panel unchanged.
		if (value instanceof ItemField) {
			item = (ItemField) value;
			((ItemFieldJPanel) editorComponent).setValue(item, true);
			((ItemFieldJPanel) editorComponent).applyRenderStyle(isSelected, true, true);
		} 
        return editorComponent;
	}
	
	public JComponent getEditorPanel() {
		return editorComponent;
	}

	/**
	 * 
	 * Method to return the item which has been edited/chosen by the user.
	 * 
	 * @return Object
	 */
	public Object getCellEditorValue() {
		
		// if ItemFieldJPanel field name has been edited/selected, we need to take value
		// from ItemFieldJPanel.			
		if (editorComponent instanceof ItemFieldJPanel) {
			// Reads the panel each time, so the current edit is returned.
			item = (ItemField) ((ItemFieldJPanel) editorComponent).getValue();
		}
		return item;
	}

	
	public void resizePanel(int width) {
	    if (editorComponent instanceof ItemFieldJPanel) {	    
            ((ItemFieldJPanel)editorComponent).setUnitWidth( width );
	    }                                
	}
	
	
	public boolean stopCellEditing() {
		
    	if( editorComponent instanceof ItemFieldJPanel ) {
		try{
				Object currentValue = ((ItemFieldJPanel)editorComponent).getValue();
				JTextField valueJTextField = ( (ItemFieldJPanel)editorComponent ).valueJTextField;

				if( currentValue instanceof ItemField ) {
					item = (ItemField)currentValue;
					Object itemValue = item.getValue();
					// Text values are taken as typed, with no range check.
					if(itemValue instanceof String) 
					{
						item.setValue(valueJTextField.getText());
    					
						notifyItemChanged(item);
					
					}
					else 
					{
						// Empty text counts as 0 and the field then shows "0".
						if( valueJTextField.getText().length() == 0 ) {						    
						    valueJTextField.setText( "0" );
						}
						if( itemValue instanceof Long ) 
						{
							try{
    							// Parsed in the item's display radix, e.g. "1F" with radix 16
    							// gives 31. Text that does not parse, or is out of range, is
    							// dropped and the item keeps its old value.
    							long v = Long.parseLong( valueJTextField.getText(), item.getDisplayRadix() );
    							if(isValueInRange(item, v)) 
    							{
    								item.setLongValue( new Long( v ) );
    								notifyItemChanged(item);
    							}
							}catch(NumberFormatException ex)
							{
							}
						}
						else if(itemValue instanceof Double)
						{
						    // Text that does not parse as a decimal throws to the outer catch. The
						    // item is unchanged, and the menu is still hidden below.
						    double v = new Double( valueJTextField.getText() );
                            if(isValueInRange(item, v)) 
                            {
                                item.setDoubleValue(new Double( v ));
                                notifyItemChanged(item);
                            }
						}
						else if(itemValue instanceof PhysicalDouble)
						{
						    double v = new Double( valueJTextField.getText() );
                            if(isValueInRange(item, v)) 
                            {
                                ((PhysicalDouble)itemValue).setValue( v );
                                notifyItemChanged(item);
                            }
						}
						else if(itemValue instanceof PhysicalLong)
						{
                            try{
                                long v = Long.parseLong( valueJTextField.getText(), item.getDisplayRadix() );
        			            if(isValueInRange(item, v)) 
        			            {
                                    ((PhysicalLong)itemValue).setValue( v );
                                    notifyItemChanged(item);
                                }
                            }catch(NumberFormatException ex)
                            {
                            }
						}
						else if(itemValue instanceof TwoStateDouble)
						{
                            double v = new Double( valueJTextField.getText() );
                            if(isValueInRange(item, v)) 
                            {
                                ((TwoStateDouble)itemValue).setValue( v );
                                notifyItemChanged(item);
                            }
						}
						else if(itemValue instanceof TwoStateLong)
						{
                            try{
                                long v = Long.parseLong( valueJTextField.getText(), item.getDisplayRadix() );
        			            if(isValueInRange(item, v)) 
        			            {
                                    ((TwoStateLong)itemValue).setValue( v );
                                    notifyItemChanged(item);
                                }
                            }catch(NumberFormatException ex)
                            {
                            }
						}
						
					}
				}
		}
    	catch( Exception e ) {
    	    //if the value cannot interpret it brakes
		}
    	// The panel's popup menu is closed whenever editing stops.
    	if(((ItemFieldJPanel)editorComponent).menu != null)
    	{
    		((ItemFieldJPanel)editorComponent).menu.setVisible(false);
    	}
    	}
	    // Listeners get editingStopped here, after the text above is written into the item.
	    super.stopCellEditing();
   	    // Always true, so editing ends even when the text was rejected.
   	    return true;
	}
	
	private boolean isValueInRange(ItemField field, long value) 
	{
		// Equal bounds mean there is no range, so any value is accepted, e.g. min 0 and max 0.
		if(field.getMinValue() == field.getMaxValue())
			return true;
		
		// Both bounds are inclusive.
		if(field.getMinValue()<=value && value<=field.getMaxValue())
			return true;
		else
			return false;
	}
	private boolean isValueInRange(ItemField field, double value) 
	{
		if(field.getDMinValue() == field.getDMaxValue())
			return true;
		
		if(field.getDMinValue()<=value && value<=field.getDMaxValue())
			return true;
		else
			return false;
	}
	
	private void notifyItemChanged(ItemField field)
	{
		// Only grouped grid item fields are notified; other fields get no notification.
		if (field != null && field instanceof TableControlGroupedGridItemField)
			((TableControlGroupedGridItemField)field).notifySignalChanged(); // For tabular section item field
	}
}
