/*
 * Shows a block of memory as a table of binary bytes, four per row, with a hex address column on
 * the left and an ASCII column on the right, and turns the cells back into Memory objects.
 * setMemoryInfo must run before setData: it fixes the start address, the size, the number of blank
 * leading slots that align the first byte within a four-byte row, and the row count that setData
 * then fills. Cells hold text such as "0100 0001". The renderer mirrors edited cells into the
 * ASCII column, and onPropertyChanged rewrites typed numbers into that form. getReadMemory and
 * getWriteMemory remove the space and parse the text base 2.
 */
package com.dradara.esra.winst.rwmemory;

import com.dradara.esra.service.rwmemory.data.Memory;
import com.dradara.esra.service.rwmemory.data.MemoryInfo;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.celleditors.NumericJTextField;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * <B>Abstract:</B><br>
 * Panel containing the memory window in binary format.
 * 
 */
public class RWBinaryPanel extends ReadWriteMemoryPanel {

	/**
	 * Last number read from the editor in onPropertyChanged, before it is turned into binary text.
	 */
	private int cellValue = 0;	//the actual cell value
	/**
	 * Besides letters and digits, these are the only characters convertString shows unchanged;
	 * every other character becomes a dot.
	 */
	private String patternString = ".:;?!+-*/=()%{}\\<>\"'#_[] ,"; 
	private DefaultTableModel binTableModel = null;
	/**
	 * Binary text put back into the editing cell when the typed value cannot be parsed as a
	 * number.
	 */
	private String previousCellContent = "";	//the previous cell content (used to find out
												//the difference between two successive
												//cell contents)
	private int row = 0;
	/**
	 * Together with row, the editing cell taken in onPropertyChanged; JTable gives -1 when no cell
	 * is being edited, and the write is then skipped.
	 */
	private int column = 0;
    /**
     * onPropertyChanged flips this on each call after the first, so calls alternate between saving
     * the current text and writing the parsed value back.
     */
    private boolean setCell = true;
    /**
     * The first call of onPropertyChanged only clears this flag.
     */
    private boolean firstClick = true;
    /**
     * Index of the column whose renderer initTable is building; the TextRenderer constructor reads
     * it to choose font and alignment.
     */
    int columnNumberByFill = 0;
    
   	private NumericJTextField cellJTextField = new NumericJTextField(2,0,255);
   	
	/**
	 * Memory info is set before initTable because the model is created with rowNumber rows;
	 * binTableModel is still null here, so setMemoryInfo only computes the count and does not
	 * resize.
	 */
	public RWBinaryPanel(short[] data, MemoryInfo inf) {
        super();
		setMemoryInfo(inf);
		initTable();
        
	}
	
	public RWBinaryPanel() {
        super();
		initTable();
        
	}   		

	/**
	 * Renderer for the binary and ASCII cells
	 */
	class TextRenderer extends DefaultTableCellRenderer {

		/**
		 * The renderer built while columnNumberByFill is 5 (ASCII) gets a monospaced font so
		 * characters line up; the others right-align their text.
		 */
		public TextRenderer() {
			if(columnNumberByFill == 5) {
				setFont(new Font("Monospaced", Font.PLAIN, ResolutionHandler.calcSizeForResolution(12)));
                
            } else {
                setHorizontalAlignment(SwingConstants.RIGHT);
			}            
           
            setBorder(new EmptyBorder(0, 0, 0, 0));
		}
		
		/**
		 * Keeps letters, digits and patternString characters and replaces any other character with
		 * a dot, so bytes such as 0 or 10 show as '.'; null gives an empty string.
		 */
		private String convertString(String s) {
			String returnString = "";
			if (s != null) {
				char c;
				for (int i=0;i<s.length();i++) {					
					c =  s.charAt(i);
					if (Character.isDigit(c) || Character.isLetter(c) || (patternString.indexOf(c)>=0)) 
						returnString += c;
					else
						returnString += ".";
				}
			}
			return returnString;
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
			   boolean isSelected, boolean hasFocus, int row, int column) {
            
            String valueString = (value==null)?"":value.toString();    
            
			if (column == 5) 
				setText(value == null ? "":convertString(valueString));
			else 
				setText(value == null ? "":valueString);
            
			// Mirrors an edited binary cell into the ASCII string of the same row. The space at
			// index 4 is removed, the eight digits are parsed base 2, and the result replaces
			// character column-1. For example, "0100 0001" in column 2 gives 65, so the second
			// ASCII character becomes 'A'.
			if(tableEditable && (column < 5) && (column > 0) && 
            (getText().length() != 0))
			{
				String complete = (String) table.getValueAt(row, 5);				
				char[] compArray = complete.toCharArray();
                String cell = valueString.substring(0,4)+valueString.substring(5);
				compArray[column - 1] = (char) Integer.parseInt(cell,2);
				table.setValueAt(String.valueOf(compArray), row, 5);
			}
			
			if (hasFocus) {
				// use special cell border
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
				// use selected table colors
				setBackground(rwMemoryTable.getSelectionBackground());
				setForeground(rwMemoryTable.getSelectionForeground());
			} else {
				// no border
				setBorder(null);
				// use default table colors
				setBackground(UIManager.getColor("Table.backgound"));
				setForeground(UIManager.getColor("Table.foreground"));
			}
			return this;
		}
	}
    
	/**
	 * Init the table
	 */
	private void initTable()
	{


		rwMemoryTable.setPreferredScrollableViewportSize(new Dimension(
                ResolutionHandler.calcSizeForResolution(500), 
                ResolutionHandler.calcSizeForResolution(70)));
		
		scrollPane = new JScrollPane(rwMemoryTable);
		scrollPane.getViewport().getAccessibleContext()
					.getAccessibleComponent().setBackground
                                (new Color(SystemColor.window.getRGB()));

		add(scrollPane,BorderLayout.CENTER);    
    
		// Six string columns: hex address, four binary byte cells and ASCII; rowNumber must
		// already hold the count from setMemoryInfo.
		binTableModel = new DefaultTableModel(new String [] 
			{KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Address"), 
			"","","","","ASCII"},rowNumber)
		{
			Class[] types = {String.class,String.class,String.class,String.class,String.class,String.class};	
			boolean[] canEdit = {false,true,true,true,true,false};
	
			@Override
			public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			}
	
			@Override
			public boolean isCellEditable(int rowIndex, 
                                      int columnIndex) {
				// Locks the address and the blank leading slots of the first row; with emptyCells
				// 2, columns 0 to 2 of row 0 are read-only.
				if(rowIndex==0 && columnIndex<=emptyCells) {
						return false;
                }
                
				// Locks the trailing slots of the last row, from the column after the last byte
				// that setData wrote.
				if(rowIndex==rowNumber-1 && columnIndex>=lastAddressCell) {
            		return false;
                }
                    
                if(tableEditable) {
					return canEdit [columnIndex];
                } else {
					return false;
                }
            }
		}
		;//binTableModel      
        

		rwMemoryTable.setModel(binTableModel);
		rwMemoryTable.setShowHorizontalLines(true);
		rwMemoryTable.setShowVerticalLines(true);
        rwMemoryTable.setRowSelectionAllowed(false);        

		TableColumn binColumn = null;

        // The address column is sized to its header text plus one character.
        int addressTextWidth = 
        (int) getFontMetrics(getFont()).getStringBounds(KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Address")+"_", getGraphics()).getWidth();


		rwMemoryTable.getColumnModel().getColumn(0).setMinWidth(addressTextWidth);
		rwMemoryTable.getColumnModel().getColumn(0).setPreferredWidth(addressTextWidth);
		rwMemoryTable.getColumnModel().getColumn(0).setCellRenderer(new ReadWriteMemoryPanel.AddressCellRenderer());
 
        
		// columnNumberByFill is updated before each new TextRenderer because its constructor reads
		// the value; the renderer for column 5 is therefore the monospaced one.
		for(int i=1;i<6;i++) {
			columnNumberByFill = i;
			binColumn = rwMemoryTable.getColumnModel().getColumn(i);
			if(i==6) {
                int asciiTextWidth = 
                (int) getFontMetrics(getFont()).getStringBounds("ASCII_", getGraphics()).getWidth();
				binColumn.setMinWidth(asciiTextWidth);
				binColumn.setPreferredWidth(asciiTextWidth);
				binColumn.setCellRenderer(new TextRenderer());
			}
			else {            
				binColumn.setPreferredWidth(ResolutionHandler.calcSizeForResolution(80));
				binColumn.setCellRenderer(new TextRenderer());
			}
		}

                

		cellJTextField.setSkipWS(true);
		cellJTextField.setHorizontalAlignment(NumericJTextField.RIGHT);        

        // Every column class is String, and no editor is registered for String, so JTable falls
        // back to this Object editor for the binary cells; onPropertyChanged reformats what is
        // typed there.
        rwMemoryTable.setDefaultEditor(Object.class, new DefaultCellEditor(cellJTextField));

		scrollPane.addMouseListener(mouseListener);

		// Marks the table as shown; setData checks removed to switch between placeholder and
		// table.
		removed = false;

		rwMemoryTable.getTableHeader().setReorderingAllowed(false);
	}

	@Override
	protected void onPropertyChanged()
	{
        // select the text in the text box
        // so the next position is selected in a completly selected text
        String data = cellJTextField.getText();
        // Selects the whole text so the next typed digits replace it.
        cellJTextField.selectAll();
        if(firstClick) {
            firstClick = false;
        }
        else
        {
            // Calls after the first come in pairs: this branch saves the current text, and the
            // next call writes the parsed value back.
            if(setCell) {
                previousCellContent = data;
            }
            else {
                row = rwMemoryTable.getEditingRow();
                column = rwMemoryTable.getEditingColumn();
            // if an invalid number is entered then it has to be overwritten
            // by the previous number saved
                if(row!=-1 && column!=-1) {
                    try {
                        cellValue = cellJTextField.getValue();
                        // Formats the value as eight binary digits with a space after four; for 5,
                        // "101" becomes "00000101" and then "0000 0101".
                        previousCellContent = Integer.toBinaryString(cellValue);

                        for(int i =previousCellContent.length();i<8;i++) {
							previousCellContent = "0"+previousCellContent;
                        }
                        
                        previousCellContent = previousCellContent.substring(0,4)+" "+previousCellContent.substring(4);
						rwMemoryTable.setValueAt(previousCellContent, row, column);
                    } 
                    catch(NumberFormatException e) {
                        // Text that is not a number is replaced by the last saved content.
                        rwMemoryTable.setValueAt(previousCellContent, row, column);
                    }
                }
           }
           setCell = !setCell;
        }
        cellJTextField.grabFocus();        
	}

    /**
     * Fill the table with the given memory data
     * 
     * @param data
     */
    @Override
    public void setData(short[] data) {
	
        // empty array (placeholder)
        if(data.length == 0) {
            // An empty array shows the placeholder only if the table is still in place; removed
            // records which of the two is showing.
            if(!removed) {
                showPlaceholder();
            }
            return;
        }
        else {
            if(removed) {
                showTable();
            }
		}
	
        // Address written in column 0 of each row; it starts at the aligned address below
        // fullAddress and grows by 4 per row.
        int BinaryFullAddress = fullAddress;
        short counter = 0;
        char[] ASCIIcod = new char[4];

        String cellContent="";

        /*fill table cells with data*/
        for(int j=0;j<rowNumber;j++) {
            for(int i=0;i<5;i++) {
                // First row: the address moves back by emptyCells and those leading slots stay
                // blank. For a start of 0x1A3, emptyCells is 3, so the row shows 1A0 and the first
                // byte goes into column 4.
                if(i==0 && j==0) {
                    rwMemoryTable.setValueAt(Integer.toHexString(
                    BinaryFullAddress-emptyCells).toUpperCase(Locale.ENGLISH), 
                    0, 0);
                    BinaryFullAddress-=emptyCells;
                    i++;
                    for(int k=0;k<emptyCells;k++) {
                        rwMemoryTable.setValueAt("", 0,i);                        
                        ASCIIcod[k]=' ';
                        i++;
                    }
                    firstAddressCell=i;
                } 

                if(i==0) {
                        BinaryFullAddress+=4;
                        rwMemoryTable.setValueAt(Integer.toHexString(BinaryFullAddress).toUpperCase(Locale.ENGLISH), j,0);
                    i++;
                }
                
                // Each byte is shown as eight binary digits split by a space, so 65 gives "0100
                // 0001".
                cellContent = Integer.toBinaryString(data[counter]);
                for(int h=cellContent.length(); h<8; h++) {
					cellContent = "0" + cellContent;
                }
                cellContent = cellContent.substring(0,4)+" "+
                cellContent.substring(4,8);
                // For the last byte, the cell is written, the rest of the row is blanked and
                // lastAddressCell marks the first blank column for isCellEditable. The inner loop
                // then stops.
                if(counter != memoryAddressSize-1) {
                    rwMemoryTable.setValueAt(cellContent, j, i);
                    if(i!=0) {
                        ASCIIcod[i-1]=(char)data[counter];
                    }
                    counter++;
                }
                else {
                    rwMemoryTable.setValueAt(cellContent, j, i);                            
                    ASCIIcod[i-1]=(char)data[counter];
                    i++;
                    lastAddressCell=i;
                    for(;i<5;i++) {
                        rwMemoryTable.setValueAt("", j,i);
                        ASCIIcod[i-1]=' ';
                    }
                    // end the loop when the whole memory has been filled
                    break;
                }
            }
            // Column 5 gets the four characters of the row's bytes, with spaces for blank slots.
            rwMemoryTable.setValueAt(String.valueOf(ASCIIcod), j,5);
        }
    }

    /**
     * Set the memory information to new data
     * 
     * @param info
     */
	@Override
	public void setMemoryInfo(MemoryInfo info) {
	
		// Reset so the loop below counts from zero on each call.
		emptyCells=0;
				
		nodeNumber = info.getNode();
		memoryAddressSize = info.getSize();            
	
		fullAddress = info.getStartAddress();
		addressStart = Integer.toHexString(fullAddress).toUpperCase(Locale.ENGLISH);

		/*Calculates the number of empty cells at the beginning*/
		String addressStartLastValue = 
			addressStart.substring(addressStart.length()-1);

		// emptyCells becomes the last hex digit of the start address modulo 4; for 0x1AE the digit
		// is 14, giving 2 blank leading slots.
		for(int i=0;i<Integer.parseInt(addressStartLastValue, 16);i++)
		{
			emptyCells++;
		}
		emptyCells=emptyCells%4;  
	
	
		/*Calculate the number of needed rows for the data to show*/
	
		rowNumber = (memoryAddressSize + emptyCells)%4;
		// The row count is size plus emptyCells, rounded up to a multiple of four and divided by
		// four; size 10 with 3 empty cells gives 13, rounded to 16, so 4 rows.
		if(rowNumber==0)
		{
			rowNumber = (memoryAddressSize + emptyCells)/4;
		}	
		else
		{
			rowNumber = (4-rowNumber+memoryAddressSize+emptyCells)/4;
		}
		// binTableModel is null when a constructor calls this before initTable; later calls resize
		// the existing model.
		if(binTableModel!=null) {
			binTableModel.setRowCount(rowNumber);  
		}  
						
	}

	/**
	 * Get Memory object from selected cell
	 * @return The selected Memory
	 */
	@Override
	public Memory getReadMemory() {
		int selectedRow = rwMemoryTable.getSelectedRow();
		int selectedColunm = rwMemoryTable.getSelectedColumn();

		// Editing is stopped first so a value still in the editor is stored in the cell before it
		// is read.
		if (rwMemoryTable.isEditing() && (rwMemoryTable.getEditorComponent() != null)) {
			rwMemoryTable.getCellEditor().stopCellEditing();
		}

		String valuesInCells = new String();
		short[] selectedMemoryData = new short[1];

		if (selectedRow != -1 && selectedColunm != -1) {
			// Row address plus column offset. Row 0 shows the aligned address, so the offset holds
			// there too; row "1A0" and column 3 give 0x1A2.
			int selctedAddress =
					Integer.parseInt((String)rwMemoryTable.getValueAt(selectedRow, 0), 16) +
					(selectedColunm -1);
			valuesInCells = (String) (rwMemoryTable.getValueAt(selectedRow, selectedColunm));
			valuesInCells = valuesInCells.substring(0,4)+valuesInCells.substring(5);
			selectedMemoryData[0] = (short) Integer.parseInt(valuesInCells,2);
			return (new Memory(selectedMemoryData, selctedAddress, 1, nodeNumber));
		} else {
			// Null when no cell is selected.
			return null;
		}
	}

	/**
	 * Get the Memory object from the complete memory window
	 * 
	 * @return The Memory to write/save
	 */
	@Override
	public Memory getWriteMemory() {
		// While the placeholder is shown, returns no data but keeps the start address and size.
		if (removed) {
			return new Memory(new short[0], fullAddress ,
							   memoryAddressSize, nodeNumber);
		}
	
		int counter = 0;
		short[] memoryData = new short[memoryAddressSize];
		
		for (int j = 0; j < rowNumber; j++) {
			for (int i = 1; i < 5; i++) {
				if (counter < memoryAddressSize)
				{
					// A cell that cannot be parsed is skipped without taking a slot in memoryData.
					try
					{
						String valuesInCells = 
                            (String)rwMemoryTable.getValueAt(j, i);
						// Blank leading and trailing slots are skipped, so counter advances only
						// for cells that hold a byte and values land in address order.
						if(valuesInCells!=null && 
                            valuesInCells.compareTo("")!=0) {
						
							String cell = valuesInCells.substring(0, 4)+
                                        valuesInCells.substring(5);
							
							valuesInCells = cell;
							memoryData[counter] = 
                                (short)Integer.parseInt(valuesInCells,2);
							counter++;
							}
					}
					catch(NumberFormatException e)
					{
						
					}
				}
			}
		}

		return (new Memory(memoryData, fullAddress, memoryAddressSize, nodeNumber));
	}

    /**
     * Cell activated
     * 
     * @param row row number
     * @param col column number
     */
	@Override
	protected void onCellActivated(int row, int col) {
        // Enables the write-selected action only for a non-empty binary cell in an editable table.
        // The address column, a selected ASCII column or a blank slot disables it, and any other
        // case leaves it unchanged.
        if((tableEditable && row !=-1 && col!=-1) && (rwMemoryTable.getValueAt(row, col)!=null)) {	
            if(col == 0 || rwMemoryTable.getSelectedColumn() == 5) {
                writeSelectedAction.setEnabled(false);
			}	
			else if(((String) rwMemoryTable.getValueAt(row, col)).length() == 0) {
                writeSelectedAction.setEnabled(false);
			}
            // cell is not empty so selected write/read can be enabled
			else {
                writeSelectedAction.setEnabled(true);
            }
        }
	}
}
