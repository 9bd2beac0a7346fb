/*
 * Renders and edits one ItemField as a small panel: a state check box on the left, a value
 * component in the middle and a unit label on the right. setValue looks at the type of the item's
 * value and decides which of these parts are visible, which input-checking document the text field
 * uses and how the number is formatted, and it records the choice in itemType. processKeyEvent
 * then sends each key, according to itemType, to the text field or to the check box, while
 * hasToBeCleared makes a key passed on by the panel replace the text that is shown. Check box
 * changes are written back into the item, and optional range listeners turn the text red and show
 * the allowed range in a popup.
 */
package com.dradara.util.ui;

import com.dradara.brick.celleditors.HexCheckDocument;
import com.dradara.brick.celleditors.JavaDoubleCheckDocument;
import com.dradara.brick.celleditors.JavaLongCheckDocument;
import com.dradara.brick.framework.options.FontTransmitter;
import com.dradara.brick.framework.options.IFontObserver;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.type.ItemField;
import com.dradara.util.type.ItemFieldGroupModel;
import com.dradara.util.type.PhysicalDouble;
import com.dradara.util.type.PhysicalLong;
import com.dradara.util.type.PhysicalNumber;
import com.dradara.util.type.TwoStateDouble;
import com.dradara.util.type.TwoStateLong;
import com.dradara.util.type.TwoStateNumber;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A renderer that is displaying a ItemField object.
 */
public class ItemFieldJPanel extends JPanel implements IFontObserver
{
	/* Value formatter */
	private static DecimalFormat decimalDisplayFormat = new DecimalFormat( "###,###,###,###,##0.000" );

	/**
	 * Replaces the locale's symbols so digit groups are separated by a space and the decimal
	 * separator is a point, whatever the default locale; the pattern always shows three fraction
	 * digits.
	 */
	static
	{
		DecimalFormatSymbols dfs =  decimalDisplayFormat.getDecimalFormatSymbols();

		dfs.setGroupingSeparator( ' ' );
		dfs.setDecimalSeparator ( '.' );

		decimalDisplayFormat.setDecimalFormatSymbols( dfs );
	}

	/**
	 * Popup that holds the range tooltip; each range listener constructor replaces it, so
	 * validation shows the popup built by the most recently created listener.
	 */
	protected JPopupMenu menu;
	/**
	 * Foreground of the value component at creation; range listeners restore it when the text
	 * parses and lies in range, and use highLightedColor otherwise.
	 */
	protected Color defaultColor;
	protected Color highLightedColor;

	/**
	 * One policy instance is shared by all panels; each panel uses it as the traversal policy of
	 * its own focus cycle.
	 */
	private static ItemFieldFocusPolicy focusPolicy = new ItemFieldFocusPolicy();

	/**
	 * Values of itemType: setValue chooses one and processKeyEvent reads it to decide where keys
	 * go.
	 */
	private static final int TYPE_TEXT       = 0;
	private static final int TYPE_BOOLEAN    = 1;
	private static final int LABEL    = 2;
	private static final int TYPE_PHYSICAL   = 3;
	private static final int TYPE_TWO_STATE  = 4;
	private static final int TYPE_CHECKBOX = 5;

	/**
	 * Read once when the class loads, so the colours below come from the look and feel active at
	 * that moment.
	 */
	private static UIDefaults defaults = UIManager.getLookAndFeel().getDefaults();
	
	/**
	 * Last object passed to setValue; applyRenderStyle and the key handlers cast it to ItemField,
	 * so setValue must have received an ItemField before they run.
	 */
	protected Object currentValue;
	protected ItemField item;
	protected int itemType;

	protected boolean tab=false;
	protected JTable table;

	/**
	 * Table colours read from the look and feel in init; applyRenderStyle switches foregroundColor
	 * between the item's own colour and defaultForegroundColor.
	 */
	public Color defaultForegroundColor;
	public Color foregroundColor;
	public Color backgroundColor;
	public Color selectionForegroundColor;
	public Color selectionBackgroundColor;
	public Color focusForegroundColor;
	public Color focusBackgroundColor;
	public Border focusCellBorder;
	/**
	 * Used when the cell has no focus, keeping a 1-pixel inset on every side.
	 */
	public Border noBorder = new EmptyBorder(1,1,1,1);
	
	/**
	 * Set by the panel just before it passes a key to the text field, so that key replaces the
	 * whole text instead of being inserted; the text field clears it after each key and when F2 is
	 * pressed.
	 */
	private boolean hasToBeCleared = false;

	protected JCheckBox stateJCheckBox;

	private JLabel unitJLabel;
	
	/**
	 * Editing form: the value is shown in a text field.
	 */
	public ItemFieldJPanel(JTable table) 
	{
		this(table,false);
	}

	/**
	 * forDisplay picks a read-only label instead of the text field; table may be null, which only
	 * changes the check box border colour and turns off the group repaint in onCheckBoxChanged.
	 */
	protected ItemFieldJPanel(JTable table,boolean forDisplay)
	{
		super();

		this.table = table;

		highLightedColor = Color.red;

		// initComponents must run first because initValueComponent adds a focus listener to the
		// check box it creates.
		initComponents();
		initValueComponent(forDisplay);

		if (table==null) {
			stateJCheckBox.setBorder(new LineBorder(Color.white));
		} else {
			stateJCheckBox.setBorder(new LineBorder(table.getSelectionBackground()));
		}

		init ();
		
		// Makes the panel its own focus cycle, so traversal between the check box and the value
		// stays inside it under the shared policy.
		setFocusCycleRoot(true);
		setFocusTraversalPolicy(focusPolicy);
	}

	/**
	 * Creates the component that shows the value: a label for display only,
	 * a text field otherwise.
	 */
	private void initValueComponent( boolean forDisplay )
	{
		// Label form: valueJTextField stays null, and setValue, setSize and processKeyEvent test
		// for that null to take their label paths.
		if( forDisplay )
		{
			valueJLabel = new JLabel();
			defaultColor = valueJLabel.getForeground();

			valueJLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			valueJLabel.setBorder(new EmptyBorder(new Insets(2, 1, 1, 2) ) );
			valueJLabel.setOpaque( false );
			add(valueJLabel, BorderLayout.CENTER);
		}
		else
		{
			valueJTextField = createTextField();
			defaultColor = valueJTextField.getForeground();

			valueJTextField.setText("");
			valueJTextField.setHorizontalAlignment(SwingConstants.RIGHT);
			valueJTextField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1) ) );
			valueJTextField.setOpaque( false );
			// When the check box gains focus the number beside it is selected, so a key passed on
			// from the check box replaces the selection.
			stateJCheckBox.addFocusListener( new FocusAdapter()
			{
				public void focusGained(FocusEvent evt) 
				{
					valueJTextField.selectAll();
				}
				
				public void focusLost(FocusEvent evt) { }
			});

			add(valueJTextField, BorderLayout.CENTER);
		}
	}

	/**
	 * Factory for the editing field; a subclass can return its own ItemFieldTextField.
	 */
	protected ItemFieldTextField createTextField()
	{
		return new ItemFieldTextField();
	}	
	
	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		stateJCheckBox = stateJCheckBox = new ItemFieldCheckBox();
		unitJLabel = new JLabel();

		this.setBackground( java.awt.Color.white );
		this.setBorder( javax.swing.BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) );
		// Mouse clicks on the panel itself don't request focus for it; its children take focus
		// instead.
		this.setRequestFocusEnabled( false );
		this.setLayout( new java.awt.BorderLayout( 2, 2 ) );

		stateJCheckBox.setAlignmentX( 0.5F );
		stateJCheckBox.setHorizontalAlignment( SwingConstants.CENTER );
		stateJCheckBox.setOpaque( false );
		// The listener runs on every model change of the check box, including arming, pressing and
		// rollover, not only selection; repeated runs write the same current selection again.
		stateJCheckBox.addChangeListener( new javax.swing.event.ChangeListener()
			{
				public void stateChanged( javax.swing.event.ChangeEvent evt )
				{
					onCheckBoxChanged( evt );
				}
			} );

		// The check box border is painted only while the box has focus, which shows which part of
		// the cell is active.
		stateJCheckBox.addFocusListener( new FocusAdapter()
			{
				public void focusGained( FocusEvent evt )
				{
					onCheckBoxFocusGained( evt );
				}
				
				public void focusLost( FocusEvent evt )
				{
					onCheckBoxFocusLost( evt );
				}
			} );

		this.add( stateJCheckBox, java.awt.BorderLayout.WEST );

		unitJLabel.setFont( new java.awt.Font( "SansSerif", 0, FontTransmitter.getInstance().getIntSize() ) );
		// Initial unit text from the resource bundle; setValue replaces it.
		unitJLabel.setText(  KBResourceBundle.getBundle("com/dradara/util/WinSTUtilResourceBundle").getString("unit"));
		unitJLabel.setRequestFocusEnabled( false );
		this.add( unitJLabel, java.awt.BorderLayout.EAST );
	}


	private void onCheckBoxFocusLost( FocusEvent evt )
	{
		
		stateJCheckBox.setBorderPainted(false);
	}

	private void onCheckBoxFocusGained( FocusEvent evt )
	{
		stateJCheckBox.setBorderPainted(true);
	}

	/**
	 * Writes the check box state into the item; for two-state numbers the
	 * state is propagated to the other two-state items of the group.
	 */
	private void onCheckBoxChanged( ChangeEvent evt )
	{
		// This also runs when setValue selects the box, which writes the item's own state back
		// unchanged.
		boolean isChecked = stateJCheckBox.isSelected();

		// Values that are not an ItemField are ignored; the item field is updated here as a side
		// effect.
		if( currentValue instanceof ItemField )
		{
			item = ( ItemField )currentValue;

			Object itemValue = item.getValue();

			if(itemValue instanceof Boolean) 
			{
				item.setBooleanValue(new Boolean(isChecked));
			}
			else if(itemValue instanceof TwoStateNumber) 
			{
				((TwoStateNumber)itemValue).setState(isChecked);	
	
				// Keeps every two-state member of the group in the same state: in a group of three
				// two-state items, unticking one box unticks the other two if they were ticked.
				ItemFieldGroupModel model = item.getGroupModel();

				if(model != null)
				{
					boolean refresh = false;

					for (int i = 0; i < model.size(); i++) 
					{
						// Members of other types are skipped; a member of one of the two two-state
						// types must hold a TwoStateNumber value, because of the cast.
						if ((model.getItem(i).getType() == ItemField.TWO_STATE_DOUBLE
							|| model.getItem(i).getType() == ItemField.TWO_STATE_LONG) 
							&& ((TwoStateNumber)(model.getItem(i).getValue())).getState() != isChecked) 
						{
							((TwoStateNumber)(model.getItem(i).getValue())).setState(isChecked);
							refresh = true;
						}
					}	

					// Repaints only when another member actually changed and the panel belongs to
					// a table, since other cells render those members.
					if (refresh && table != null)
					{	table.repaint();	}
				}
			}
		}
	}

	/**
	 * Initialisation.
	 */
	private void init()
	{
		// Set font
		setSize( FontTransmitter.getInstance().getSize() );


		// Default colours and the focus border come from the look-and-feel Table keys;
		// foregroundColor starts as the default.
		defaultForegroundColor	    = defaults.getColor("Table.foreground");
		foregroundColor	    		= defaultForegroundColor;
		backgroundColor	    		= defaults.getColor("Table.background");
		selectionForegroundColor    = defaults.getColor("Table.selectionForeground");
		selectionBackgroundColor    = defaults.getColor("Table.selectionBackground");
		focusForegroundColor		= defaults.getColor("Table.focusCellForeground");
		focusBackgroundColor		= defaults.getColor("Table.focusCellBackground");
		this.focusCellBorder		= defaults.getBorder("Table.focusCellHighlightBorder");
	} //init


	/**
	* Applies selection, focus, enabled from the table cell.
	*/
	public void applyRenderStyle(boolean isSelected, boolean hasFocus,boolean isEditable) 
	{
		// Requires currentValue to be an ItemField; the item's colour replaces the default
		// foreground only for unselected cells, and its style int is applied through deriveFont.
		Color  itemColor = ((ItemField)(currentValue)).getColor();
		int    itemFont  = ((ItemField)(currentValue)).getStyle();

		if (itemColor != null) 
		{
			foregroundColor = itemColor;
		} 
		else 
		{
			foregroundColor = defaultForegroundColor;
		}

		// Whichever of the two value components this panel was built with.
		Component valueComponent = valueJLabel != null ? valueJLabel : valueJTextField;

		// Apply the item's font style.
		valueComponent.setFont( valueComponent.getFont().deriveFont( itemFont ) );
		unitJLabel.setFont( unitJLabel.getFont().deriveFont( itemFont ) );

		// Selected and focused: focus border, with focus colours if editable and selection colours
		// if not; selected only: selection colours and no border; unselected: item colour on the
		// table background, with the focus border if focused.
		if (isSelected) 
		{
			if (hasFocus) 
			{
				setBorder(this.focusCellBorder);

				if (isEditable) 
				{
					valueComponent.setForeground(focusForegroundColor);
					stateJCheckBox.setForeground(focusForegroundColor);
					unitJLabel.setForeground(focusForegroundColor);
					super.setBackground(focusBackgroundColor);
				} 
				else 
				{
					valueComponent.setForeground(selectionForegroundColor);
					stateJCheckBox.setForeground(selectionForegroundColor);
					unitJLabel.setForeground(selectionForegroundColor);
					super.setBackground(selectionBackgroundColor);
				}
				// Returning here keeps the focus border, which the noBorder call at the end would
				// otherwise replace.
				return;
			} 
			else 
			{
				valueComponent.setForeground(selectionForegroundColor);
				stateJCheckBox.setForeground(selectionForegroundColor);
				unitJLabel.setForeground(selectionForegroundColor);
				super.setBackground(selectionBackgroundColor);
			}
		} 
		else 
		{
			valueComponent.setForeground(foregroundColor);
			stateJCheckBox.setForeground(foregroundColor);
			unitJLabel.setForeground(foregroundColor);
			super.setBackground(backgroundColor);

			if (hasFocus) 
			{
				setBorder(this.focusCellBorder);
				return;
			}
		}

		// Reached only by cells without focus, selected or not.
		setBorder(this.noBorder);
	} // applyRenderStyle

	
	/**
	 * Hex only when the current item's radix is 16: 255 gives "ff", and -1 gives
	 * "ffffffffffffffff" because Long.toHexString treats the value as unsigned; all other cases
	 * give decimal.
	 */
	private String format( long value )
	{
		if (currentValue != null 
				&& currentValue instanceof ItemField 
				&& ((ItemField)(currentValue)).getDisplayRadix()==16 )
			return Long.toHexString(value);
		
		return Long.toString( value );
	}
			
	private String format( double value )
	{
		// Rounds to three decimals and then applies the space-grouping pattern: 1234567.8916 times
		// 1000 rounds to 1234567892, divided by 1000 gives 1234567.892, shown as "1 234 567.892".
		return decimalDisplayFormat.format( Math.round(value*1000)/1000D );
	}

	public void setValue( Object value )
	{
		// This overload never attaches range listeners.
		setValue(value, false);
	}
	
	/**
	 * Sets the value to be displayed
	 * @param value The value to be displayed;
	 */
	public void setValue( Object value, boolean highLight )
	{
		// The forDisplay choice made in the constructor decides which path is taken.
		if( valueJTextField != null )	setFieldValue( value, highLight );
		else 								setLabelValue( value );
	}



	private void setFieldValue( Object value, boolean highlight )
	{
		// Stored even when it is not an ItemField; in that case nothing on screen changes.
		currentValue = value;

		if( value instanceof ItemField )
		{
			// The radix prefix is "hex " for radix 16 and empty otherwise; it is later put in
			// front of the unit text.
			String radix = "";
			if (((ItemField)value).getDisplayRadix()==16)
			{
				radix = "hex ";
			} else {
				radix = "";
			}
			
			Object itemValue = ((ItemField)value).getValue();

			if( itemValue instanceof String )
			{
				stateJCheckBox.setVisible( false );
				unitJLabel.setText( "" );
				valueJTextField.setVisible( true );
				valueJTextField.setHorizontalAlignment(SwingConstants.LEFT);
				// Each branch installs a fresh document, which leaves behind any range or check
				// listener added to the previous one, so listeners don't pile up over repeated
				// setValue calls.
				valueJTextField.setDocument(new PlainDocument());

				// set displayed value
				valueJTextField.setText( ( ( String )itemValue ));

				itemType = TYPE_TEXT;
			}

			else if( itemValue instanceof Long )
			{
				stateJCheckBox.setVisible( false );

				valueJTextField.setHorizontalAlignment(SwingConstants.RIGHT);
				valueJTextField.setVisible( true );
				// Radix 10 gets a decimal-only document and any other radix a hex document, while
				// format writes hex only for radix 16.
				if (((ItemField)value).getDisplayRadix()==10)
				{
					unitJLabel.setText("");
					valueJTextField.setDocument(new JavaLongCheckDocument());
				} else {
					unitJLabel.setVisible(true);
					unitJLabel.setText(radix);
					valueJTextField.setDocument(new HexCheckDocument());
				}

				// set displayed value
				valueJTextField.setText( format( (( Long )itemValue).longValue() ) );

				// The range listener is attached after setText, so the value set here is not
				// checked or highlighted; only later edits are.
				if (highlight)
				{
					addRangeListener((ItemField)value,valueJTextField);
				}

				itemType = TYPE_TEXT;
			}
			else if( itemValue instanceof Double )
			{
				stateJCheckBox.setVisible( false );
				unitJLabel.setText( "" );
				valueJTextField.setHorizontalAlignment(SwingConstants.RIGHT);
				valueJTextField.setVisible( true );
				valueJTextField.setDocument(new JavaDoubleCheckDocument(decimalDisplayFormat));

				// set displayed value
				valueJTextField.setText( format( (( Double )itemValue).doubleValue() ) );

				if (highlight)
				{
					addRangeListener((ItemField)value,valueJTextField);
				}

				itemType = TYPE_TEXT;
			}
			else if( itemValue instanceof Boolean )
			{
				// Only the check box is shown; its selection reaches the item through
				// onCheckBoxChanged.
				valueJTextField.setVisible( false );
				unitJLabel.setText( "" );
				stateJCheckBox.setVisible( true );
				stateJCheckBox.setSelected( (( Boolean )itemValue).booleanValue() );

				itemType = TYPE_BOOLEAN;
			}
			else if( itemValue instanceof TwoStateNumber )
			{
				unitJLabel.setText( "" );
				stateJCheckBox.setVisible( true );

				valueJTextField.setVisible( true );
				stateJCheckBox.setSelected( ( ( TwoStateNumber )itemValue ).getState() );

				Document doc = null;

				if( itemValue instanceof TwoStateDouble )
				{
					valueJTextField.setDocument(doc=new JavaDoubleCheckDocument(decimalDisplayFormat));

					valueJTextField.setText( format( ((TwoStateDouble) itemValue).getValue() ) );
				}
				else if( itemValue instanceof TwoStateLong )
				{
					unitJLabel.setVisible(true);
					unitJLabel.setText(radix);
					// The test here is for 16, so every radix other than 16 gets the decimal
					// document.
					if (((ItemField)value).getDisplayRadix()!=16)
						valueJTextField.setDocument(doc=new JavaLongCheckDocument());
					else
						valueJTextField.setDocument(doc=new HexCheckDocument());
					valueJTextField.setText( format( ( ( TwoStateLong )itemValue ).getValue() ) );
				}

				String u = ( ( TwoStateNumber )itemValue ).getUnit();
				// The unit label ends up as prefix plus unit: radix 16 and unit "ms" give "hex
				// ms", and a null unit leaves only the prefix.
				unitJLabel.setText( unitJLabel.getText()+(u == null ? "" : u ) );

				if (doc!=null)
				{
					// Added after setText, so only user edits tick the check box, not the initial
					// text.
					doc.addDocumentListener(checkBoxCheckerListener);
				}
				valueJTextField.setHorizontalAlignment(SwingConstants.RIGHT);

				itemType = TYPE_TWO_STATE;

				if (highlight)
				{
					addRangeListener((ItemField)value,valueJTextField);
				}
			}
			else if( itemValue instanceof PhysicalNumber )
			{
				stateJCheckBox.setVisible( false );

				unitJLabel.setVisible( true );
				valueJTextField.setVisible( true );

				
				// Physical numbers always show the unit label, with "hex " in front when the radix
				// is 16.
				unitJLabel.setText( radix+((PhysicalNumber)itemValue).getUnit() );

				if( itemValue instanceof PhysicalDouble )
				{
					valueJTextField.setDocument(new JavaDoubleCheckDocument(decimalDisplayFormat));

					valueJTextField.setText( format(((PhysicalDouble)itemValue ).getValue() ) );
				}
				else if( itemValue instanceof PhysicalLong )
				{
					if (((ItemField)value).getDisplayRadix()==10)
					{
						valueJTextField.setDocument(new JavaLongCheckDocument());
					} else {
						valueJTextField.setDocument(new HexCheckDocument());
					}

					valueJTextField.setText( format( ((PhysicalLong)itemValue).getValue() ));
				}

				valueJTextField.setHorizontalAlignment(SwingConstants.RIGHT);
				if (highlight)
				{
					addRangeListener((ItemField)value,valueJTextField);
				}

				itemType = TYPE_PHYSICAL;
			}
		}
	}

	private void addRangeListener(ItemField item, JTextField field)
	{
		// LONG, BOOLEAN, PHYSICAL_LONG and TWO_STATE_LONG items are checked against the long
		// bounds in the item's radix; every other type is checked against the double bounds.
		switch( item.getType() )
		{
			// item types checked against a long range
			case ItemField.LONG:
			case ItemField.BOOLEAN:
			case ItemField.PHYSICAL_LONG:
			case ItemField.TWO_STATE_LONG:
				// Equal bounds mean no range is defined, so no listener and no popup are created.
				if (item.getMinValue()!=item.getMaxValue())
				{
					field.getDocument().addDocumentListener(
							new LongValueListener(
									field,
									item.getMinValue(),
									item.getMaxValue(),
									item.getDisplayRadix()));
				}
				break;

			default:
				if (item.getDMinValue()!=item.getDMaxValue())
				{
					field.getDocument().addDocumentListener(
							new DoubleValueListener(
									field,
									item.getDMinValue(),
									item.getDMaxValue()));
				}
				break;
		}
	}

	/**
	 * Shows the value in the display label.
	 */
	private void setLabelValue( Object value )
	{
		// Mirrors setFieldValue but only sets label text: no documents, no range listeners and no
		// check listener.
		currentValue = value;

		if( value instanceof ItemField )
		{
			String radix = "";
			if (((ItemField)value).getDisplayRadix()==16)
			{
				radix = "hex ";
			} else {
				radix = "";
			}
			
			Object itemValue = ((ItemField)value).getValue();

			if( itemValue instanceof String )
			{
				stateJCheckBox.setVisible( false );
				unitJLabel.setText( "" );
				valueJLabel.setVisible( true );
				valueJLabel.setHorizontalAlignment(SwingConstants.LEFT);

				// set displayed value
				valueJLabel.setText( ( ( String )itemValue ));

				itemType = TYPE_TEXT;
			}
			else if( itemValue instanceof Long )
			{
				stateJCheckBox.setVisible( false );

				valueJLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				valueJLabel.setVisible( true );
				// Radix 10 clears the unit text; any other radix shows the prefix, which is empty
				// unless the radix is 16.
				if (((ItemField)value).getDisplayRadix()==10)
				{
					unitJLabel.setText("");
				} else {
					unitJLabel.setVisible(true);
					unitJLabel.setText(radix);
				}

				// set displayed value
				valueJLabel.setText( format( (( Long )itemValue).longValue() ) );

				itemType = TYPE_TEXT;
			}
			else if( itemValue instanceof Double )
			{
				stateJCheckBox.setVisible( false );
				unitJLabel.setText( "" );
				valueJLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				valueJLabel.setVisible( true );

				// set displayed value
				valueJLabel.setText( format( (( Double )itemValue).doubleValue() ) );

				itemType = TYPE_TEXT;
			}
			else if( itemValue instanceof Boolean )
			{
				valueJLabel.setVisible( false );
				unitJLabel.setText( "" );
				stateJCheckBox.setVisible( true );
				stateJCheckBox.setSelected( (( Boolean )itemValue).booleanValue() );

				itemType = TYPE_BOOLEAN;
			}
			else if( itemValue instanceof TwoStateNumber )
			{
				unitJLabel.setText( "" );
				stateJCheckBox.setVisible( true );

				valueJLabel.setVisible( true );
				stateJCheckBox.setSelected( ( ( TwoStateNumber )itemValue ).getState() );

				Document doc = null;

				if( itemValue instanceof TwoStateDouble )
				{
					valueJLabel.setText( format( ((TwoStateDouble) itemValue).getValue() ));
				}
				else if( itemValue instanceof TwoStateLong )
				{
					unitJLabel.setVisible(true);
					unitJLabel.setText(radix);
					valueJLabel.setText( format( ( ( TwoStateLong )itemValue ).getValue())); 
				}

				String u = ( ( TwoStateNumber )itemValue ).getUnit();
				unitJLabel.setText( unitJLabel.getText()+(u == null ? "" : u ) );
				valueJLabel.setHorizontalAlignment(SwingConstants.RIGHT);

				itemType = TYPE_TWO_STATE;

			}
			else if( itemValue instanceof PhysicalNumber )
			{
				stateJCheckBox.setVisible( false );

				unitJLabel.setVisible( true );
				valueJLabel.setVisible( true );

				
				unitJLabel.setText( radix+((PhysicalNumber)itemValue).getUnit() );

				if( itemValue instanceof PhysicalDouble )
				{
					valueJLabel.setText( format(((PhysicalDouble)itemValue ).getValue() ) );
				}
				else if( itemValue instanceof PhysicalLong )
				{
					valueJLabel.setText( format( ((PhysicalLong)itemValue).getValue() ));
				}

				valueJLabel.setHorizontalAlignment(SwingConstants.RIGHT);

				itemType = TYPE_PHYSICAL;
			}
		}
	}

	/**
	 * Returns the value of the ItemField object.
	 *
	 * @return value the value
	 */
	public Object getValue()
	{
		return currentValue;
	}

	/**
	 * Forwards the key event to the component that edits the current item type.
	 */
	public void processKeyEvent( KeyEvent evt )
	{
		// The panel's own key listeners see the event first; the routing by itemType follows.
		super.processKeyEvent( evt );

		hasToBeCleared = false;

		switch( itemType )
		{
			case TYPE_TEXT:
			case TYPE_PHYSICAL:

			// In edit mode the key starts a new entry: with the flag set, the text field replaces
			// its content with this key's character, as a table cell does when typing begins.
			if( valueJTextField != null )
			{
			    valueJTextField.requestFocus();
			    hasToBeCleared = true;
			    valueJTextField.processKeyEvent( evt );
			}
			else
			{
			    // Panels in display form only move focus; the key changes nothing.
			    valueJLabel.requestFocus();
			}

			break;

		    case TYPE_TWO_STATE:
			// Space toggles the state; any other key edits the number, as for plain text.
			if( evt.getKeyCode() == KeyEvent.VK_SPACE )
			{
			    stateJCheckBox.requestFocus();
			    stateJCheckBox.setSelected( !stateJCheckBox.isSelected() );
			}
			else if( valueJTextField != null )
			{
			    valueJTextField.requestFocus();
			    hasToBeCleared = true;
			    valueJTextField.processKeyEvent( evt );
			}
			else
			{
			    valueJLabel.requestFocus();
			}

			break;

		    case TYPE_BOOLEAN:
		    case TYPE_CHECKBOX:

			// Boolean cells send every key to the check box, and only space toggles it.
			stateJCheckBox.requestFocus();

			if( evt.getKeyCode() == KeyEvent.VK_SPACE )
			{
				stateJCheckBox.setSelected( !stateJCheckBox.isSelected() );
			}

			break;
		}
	}

	/**
	 * Applies a new font size to the value and unit components.
	 */
	public void setSize( float newSize )
	{
		// Changes only the point size and keeps family and style; the check box font is not
		// touched.
		if( valueJTextField != null )
		{
			valueJTextField.setFont( valueJTextField.getFont().deriveFont( newSize ) );
		}
		else
		{
			valueJLabel.setFont( valueJLabel.getFont().deriveFont( newSize ) );
		}

		unitJLabel.setFont( unitJLabel.getFont().deriveFont( newSize ) );
	}

	public void setUnitWidth( int widthInPixel )
	{
		// Sets both the preferred and the maximum width to the given pixels, keeps the current
		// preferred height, and makes the label visible even when its text is empty.
		unitJLabel.setVisible(true);
		Dimension newSize = new Dimension(widthInPixel, unitJLabel.getPreferredSize().height);
		unitJLabel.setMaximumSize(newSize);
		unitJLabel.setPreferredSize(newSize);
		unitJLabel.setSize(newSize);
	}

	public int getUnitTextWidth()
	{
		// Pixel width of the current unit text in the label's font; zero for empty text.
		return unitJLabel.getFontMetrics(unitJLabel.getFont()).stringWidth(unitJLabel.getText());
	}

	//
	// Variable declaration
	//

	protected ItemFieldTextField valueJTextField = null;
	/**
	 * Only one of valueJTextField and valueJLabel is created, by initValueComponent; the other
	 * stays null, and the code tests for null to choose its path.
	 */
	protected JLabel valueJLabel = null;

	//
	// Inner classes
	//

	/**
	 * Check box that forwards all keys except space to the text field
	 * when a two-state number is shown.
	 */
	private class ItemFieldCheckBox extends JCheckBox
	{
		public void processKeyEvent( KeyEvent e )
		{
			// For a two-state item every key except space goes to the text field, so digits typed
			// while the box has focus edit the number; both the key code and the key char are
			// tested because typed events carry only the char.
			if( currentValue instanceof ItemField &&
			    ( ( ItemField )currentValue ).getValue() instanceof TwoStateNumber &&
			    ( e.getKeyCode() != KeyEvent.VK_SPACE && e.getKeyChar() != ' ' ) )
			{
			    valueJTextField.processKeyEvent( e );
			}
			else
			{
			    super.processKeyEvent( e );
			}
		}
	}


	class LongValueListener implements DocumentListener
	{
		long    minValue;
		long    maxValue;
		int     radix;
		JTextField textField;

		/**
		 * Builds a popup whose tooltip shows the localized "Range" text and the bounds, such as ":
		 * 0 - 255" after the label; it is stored in the shared menu field and replaces any earlier
		 * popup.
		 */
		public LongValueListener(JTextField field, long min, long max, int radix)
		{
			minValue = min;
			maxValue = max;
			textField = field;
			this.radix = radix;

			menu = new JPopupMenu();
			menu.setFocusable(false);
			JToolTip tip = field.createToolTip();
			tip.setTipText(KBResourceBundle.getBundle("com/dradara/util/WinSTUtilResourceBundle").getString("Range")+": "+min+" - "+max);
			menu.setBorder(new LineBorder(Color.black));
			tip.setBorder(null);
			menu.add(tip);
		}

		public void changedUpdate(DocumentEvent e) { validateLongText(e); }
		public void insertUpdate(DocumentEvent e) { validateLongText(e); }
		public void removeUpdate(DocumentEvent e) { validateLongText(e); }

		/**
		 * Runs on every insert, removal or attribute change and parses the whole text in the
		 * stored radix, so with radix 16 "ff" gives 255.
		 */
		private void validateLongText(DocumentEvent e)
		{
			String text=null;
			try {
				text = e.getDocument().getText(0,e.getDocument().getLength());
			} catch(BadLocationException ble) {}

			// Text stays null only when reading the document fails; the field is then highlighted.
			if(text==null)
			{
				textField.setForeground(highLightedColor);
			} else {
				long value = -1;

				try {
					// Empty or partial text such as "-" fails to parse and is highlighted without
					// showing the popup.
					value = Long.parseLong(text,this.radix);
				} catch (NumberFormatException nfe) {
					textField.setForeground(highLightedColor);
					return;
				}

				// Both bounds are inclusive: with the range 0 - 255, 255 keeps the default colour
				// and 256 turns red.
				if ((minValue<=value)&&(value<=maxValue))
				{
					textField.setForeground(defaultColor);
				} else {
					textField.setForeground(highLightedColor);
				}
				// The popup appears on the first edit that parses and stays up; it is placed
				// relative to the text field, offset by this panel's width and height.
				if (!menu.isVisible())
				{
					menu.pack();
					menu.show(textField,getSize().width,getSize().height);
				}
			}
		}
	}

	class DoubleValueListener implements DocumentListener
	{
		double min;
		double max;
		JTextField textField;

		public DoubleValueListener(JTextField field, double min, double max)
		{
			this.min = min;
			this.max = max;
			textField = field;

			menu = new JPopupMenu();
			menu.setFocusable(false);
			JToolTip tip = field.createToolTip();
			tip.setTipText(KBResourceBundle.getBundle("com/dradara/util/WinSTUtilResourceBundle").getString("Range")+": "+min+" - "+max);
			menu.setBorder(new LineBorder(Color.black));
			tip.setBorder(null);
			menu.add(tip);
		}

		public void changedUpdate(DocumentEvent e) { validateDoubleText(e); }
		public void insertUpdate(DocumentEvent e) { validateDoubleText(e); }
		public void removeUpdate(DocumentEvent e) { validateDoubleText(e); }


		/**
		 * Spaces are removed before parsing, so grouped text such as "1 234.500" reads as 1234.5,
		 * while text with a comma as decimal separator does not parse and is highlighted.
		 */
		private void validateDoubleText(DocumentEvent e)
		{
			String text=null;
			try
			{
				text = e.getDocument().getText(0,e.getDocument().getLength());
				text.replace('.', ',');
				text = text.replaceAll(" ", "");
			}
			catch(BadLocationException ble)
			{
			}

			if(text==null)
			{
				textField.setForeground(highLightedColor);
			}
			else
			{
				double value = -1;

				try
				{
					value = Double.parseDouble(text);
				}
				catch (NumberFormatException nfe)
				{
					textField.setForeground(highLightedColor);

					return;
				}

				// Both bounds are inclusive, as in the long check.
				if ((min<=value) && (value<=max))
				{
					textField.setForeground(defaultColor);
				}
				else
				{
					textField.setForeground(highLightedColor);
				}

				// Shown in the same way as the long popup, once the text parses.
				if (!menu.isVisible())
				{
					menu.pack();
					menu.show(textField,getSize().width,getSize().height);
				}
			}
		}
	}

	/**
	 * A single listener instance is shared and attached to each two-state document that
	 * setFieldValue installs.
	 */
	private final CheckBoxCheckerListener checkBoxCheckerListener = new CheckBoxCheckerListener();

	/**
	 * Any insertion or removal ticks the state box, which through onCheckBoxChanged also ticks the
	 * rest of the group; attribute changes are ignored.
	 */
	private class CheckBoxCheckerListener implements DocumentListener
	{
		public void removeUpdate( DocumentEvent documentEvent )
		{
			stateJCheckBox.setSelected( true );
		}

		public void insertUpdate( DocumentEvent documentEvent )
		{
			stateJCheckBox.setSelected( true );
		}

		public void changedUpdate( DocumentEvent documentEvent )
		{}
	}

	protected class ItemFieldTextField extends JTextField
	{
		/**
		 * False for one focus gain after a key was handled, so focus taken while typing doesn't
		 * select the text just entered.
		 */
		private boolean selectingIsNeeded = true;

		public ItemFieldTextField()
		{
		    super();

		    this.addFocusListener( new FocusAdapter()
		    {
			public void focusGained( FocusEvent evt )
			{

			    // Selects all on ordinary focus gains such as clicks or traversal, unless a key is
			    // waiting to replace the text.
			    if( selectingIsNeeded && !hasToBeCleared )
			    {
			    	selectAll();
			    }

			    // Reset so the next focus gain selects again.
			    selectingIsNeeded = true;
			}

			public void focusLost( FocusEvent evt )
			{ }

		    });
		}

		public void processKeyEvent( KeyEvent e )
		{

		    // F2 moves the caret to the end on key press and cancels the pending replacement, so
		    // the keys that follow add to the existing text.
		    if( e.getKeyCode() == KeyEvent.VK_F2 )
		    {
			if( e.getID() == KeyEvent.KEY_PRESSED &&
			    getText() != null && getText().length() != 0 )
			{
			    setCaretPosition( getText().length() );
			}

			hasToBeCleared = false;

		    }
		    else if( ( ( ItemField )currentValue ).getValue() instanceof TwoStateNumber )
		    {

			// Space toggles the state box only on key press, but every space event is consumed, so
			// no space ends up in the number.
			if( currentValue != null && currentValue instanceof ItemField &&
			    ( e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyChar() == ' ' ) )
			{
			    e.consume();

			    if( e.getID() == KeyEvent.KEY_PRESSED )
			    {
				stateJCheckBox.setSelected( !stateJCheckBox.isSelected() );
			    }
			}
			else
			{
			    selectingIsNeeded = false;
			    // The focus gain this causes skips select-all because selectingIsNeeded is now
			    // false.
			    grabFocus();

			    if( hasToBeCleared )
			    {
				// A key the panel passed on with hasToBeCleared set replaces the whole text with
				// its character, so typing 7 over "1 234.000" leaves "7"; the flag is then
				// cleared, so keys that reach the field directly edit normally.
				setText( Character.toString( e.getKeyChar() ) );
			    }
			    else
			    {
				super.processKeyEvent( e );
			    }

			    hasToBeCleared = false;
			}
		    }
		    else
		    {
			// Values that are not two-state follow the same replace-or-edit rule, without the
			// space handling.
			selectingIsNeeded = false;
			grabFocus();

			if( hasToBeCleared )
			{
			    setText( Character.toString( e.getKeyChar() ) );
			}
			else
			{
			    super.processKeyEvent( e );
			}

			hasToBeCleared = false;
		    }
		}
	}
	
}
