/*
 * Reads EEPROM contents for the areas selected in an export panel and gathers the board data
 * stored with them. readMemoryData first turns each area's structure variables into address-sorted
 * blocks of at most BLOCK_SIZE bytes and attaches them to the area. It then sends one terminal
 * read message per block over the shared TCH connection, stores the returned words in the block
 * and reports progress to the panel. loadPositionInfo and readSoftwareVersions are separate from
 * that path: they fill the descriptor header's position info and each board descriptor's
 * application ID.
 */
package com.dradara.esra.winst.eepdescriptor;

import com.dradara.data.Board;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.bcl.BclException;
import com.dradara.esra.service.bcl.BclService;
import com.dradara.esra.service.mon.MONServiceFactory;
import com.dradara.esra.service.rwmemory.exception.RWMemoryEEpromErrorException;
import com.dradara.esra.service.rwmemory.exception.RWMemoryOutOfRangeException;
import com.dradara.esra.service.rwmemory.exception.RWMemoryRangeErrorException;
import com.dradara.esra.service.unitinfo.ISWVersionService;
import com.dradara.esra.service.unitinfo.data.SWVersionInfo;
import com.dradara.esra.service.unitinfo.exception.UnexpectedResponseException;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.eepdescriptor.data.ApplicationId;
import com.dradara.esra.winst.eepdescriptor.data.BasicVariableType;
import com.dradara.esra.winst.eepdescriptor.data.BoardDescriptor;
import com.dradara.esra.winst.eepdescriptor.data.CompositeVariableType;
import com.dradara.esra.winst.eepdescriptor.data.MemoryArea;
import com.dradara.esra.winst.eepdescriptor.data.MemoryInfo;
import com.dradara.esra.winst.eepdescriptor.data.StructureInstance;
import com.dradara.esra.winst.eepdescriptor.data.Variable;
import com.dradara.esra.winst.eepdescriptor.data.VariableType;
import com.dradara.esra.winst.positioninfo.PositionInfoPanel;
import com.dradara.util.KBResourceBundle;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingUtilities;

public class EepMemoryExporter {
	
	/**
	 * Largest number of bytes one block covers; a variable that does not fit starts a new block,
	 * and a variable that crosses the limit is cut into BLOCK_SIZE pieces.
	 */
	public static final int BLOCK_SIZE = 58;
	/**
	 * MemoryArea list taken from the panel's selection at construction; buildMemoryBlocks gives
	 * each of these areas a new set of blocks.
	 */
	private List areas;
	/**
	 * Number of blocks built by buildMemoryBlocks, used as the denominator of the progress
	 * percentage.
	 */
	private int blockCount = 0;
	private EEPDataExportPanel exportPanel;
	/**
	 * Blocks read so far in readMemoryData.
	 */
	private int counter;

	public EepMemoryExporter(EEPDataExportPanel exportPanel) {
		this.exportPanel = exportPanel;
		areas = exportPanel.getSelectedAreas();
	}
	
	public void readMemoryData() throws RWMemoryEEpromErrorException, RWMemoryRangeErrorException, CommunicationException, 
			RWMemoryOutOfRangeException {
		buildMemoryBlocks();
		Iterator areaIterator = areas.iterator();
		counter = 0;
		
		while (areaIterator.hasNext()) {
			// Blocks are read area by area in the address order buildMemoryBlocks made them; the
			// first failing read throws and the remaining blocks are not read.
			Iterator memDataIterator = ((MemoryArea) areaIterator.next()).getMemoryData().iterator();
			while (memDataIterator.hasNext()) {
				MemoryInfo currBlock = (MemoryInfo) memDataIterator.next();
				counter++;
				readMemoryBlock(currBlock);
				// Progress rounds up: with 3 blocks the first read reports ceil(33.3) = 34 and the
				// last reports 100.
				exportPanel.setProgress((int)Math.ceil(counter * 100.0 / blockCount));
			}
		}
	}
	
	/**
	 * Asks each position-info board in turn for its position info over BCL, reading that board's
	 * BCL version first; the first board that answers wins, and a BCL or communication failure
	 * moves on to the next. The result becomes the position info of the current descriptor's
	 * header.
	 */
	public void loadPositionInfo() throws InterruptedException, InvocationTargetException {
		PositionInfoDataContainer posInfoData = null;
		List<Board> piBoards = WinstContext.getProject().getPositionInfoBoards();
		if (!piBoards.isEmpty()) {
			AbstractTCHConnection connection = ConnectionManager2.getInstance().getTchConnection();
			for (Board b : piBoards) {
				try {
					posInfoData = BclService.getPositionInfo(connection, (short) b.getNodeNumber(), 
							BclService.getBCLVersion(connection, (short) b.getNodeNumber()));
					break;
				} catch (BclException e) {
					// try the next board
				} catch (CommunicationException e) {
					// try the next board
				}
			}		
		}
		// posInfoData is null here only if no position-info board is configured or every board
		// failed, and then the user supplies the data in a panel.
		if (posInfoData == null)
			posInfoData = showPositionInfoPanel();
		EEPDescriptorFileManager.getInstance().getDescriptorHandler().getDescriptor().getHeader().setPositionInfo(posInfoData);

	}
	
	/**
	 * Must be called off the Swing event thread, because SwingUtilities.invokeAndWait throws an
	 * Error when called on it; the panel is shown without a cancel button and its result is read
	 * after invokeAndWait returns.
	 */
	private PositionInfoDataContainer showPositionInfoPanel() throws InterruptedException, InvocationTargetException {
		final PositionInfoPanel posInfoPanel = new PositionInfoPanel(exportPanel, null);
		posInfoPanel.setCancelVisible(false);
		SwingUtilities.invokeAndWait(new Runnable() {
		public void run() {
			posInfoPanel.setVisible(true);
		}
		});
		return posInfoPanel.getResult();
	}

	/**
	 * Sets the application ID of each board descriptor from the module, STN number, version and
	 * creation date its node reports; the first failure propagates and leaves later boards
	 * unchanged.
	 */
	public void readSoftwareVersions() throws UnexpectedResponseException, TimeoutException, CommunicationException {
		for (BoardDescriptor board : exportPanel.getBoardDescriptors()) {
			ISWVersionService swVersionService = MONServiceFactory.get(ConnectionManager2.getInstance().getTchConnection(), 
					board.getBoard().getNodeNumber());
			SWVersionInfo versionInfo;
			versionInfo = swVersionService.readApplicationID((short) board.getBoard().getNodeNumber());
			board.setApplicationId(new ApplicationId(versionInfo.getSWModule(), versionInfo.getSTNNumber(), 
					versionInfo.getVersion(), versionInfo.getCreationDate()));
		}
	}
	
	/**
	 * For each area, builds a new vector of read blocks from the absolute extents of all variables
	 * in its structures and adds each block to blockCount.
	 */
	private void buildMemoryBlocks() {
		Iterator areaIterator = areas.iterator();
		while (areaIterator.hasNext()) {
			 MemoryArea currArea = (MemoryArea) areaIterator.next();
			 Vector<MemoryInfo> memDataVector = new Vector<MemoryInfo>();
			 currArea.setMemoryData(memDataVector);
			 List structureList = currArea.getStructures();
			 Iterator structureIterator = structureList.iterator();
			 Vector<MemoryMarker> variableMarkerList = new Vector<MemoryMarker>();
			 while (structureIterator.hasNext()) {
				 StructureInstance currStructure = (StructureInstance) structureIterator.next();
				 List variableList = currStructure.getStructure().getVariables();
				 Iterator variableIterator = variableList.iterator();
				 while(variableIterator.hasNext()) {
					 Variable currVariable = (Variable) variableIterator.next();
					 VariableType currVariableType = currVariable.getType();
					 MemoryMarker marker;
					 // Absolute address is the variable offset plus the base address of the
					 // structure instance, e.g. offset 4 in a structure at 0x100 gives 0x104.
					 int absAddress = currVariable.getOffset() + currStructure.getBaseAddress();
					 // A composite type takes its referenced type's length when it has one,
					 // otherwise its own length; any other type is cast to BasicVariableType and
					 // uses its size.
					 if (currVariableType instanceof CompositeVariableType) {
						 if (((CompositeVariableType) currVariableType).getReferencedType()!=null)
							 marker = new MemoryMarker(absAddress, ((CompositeVariableType) currVariableType).getReferencedType().getLength());
						 else
							 marker = new MemoryMarker(absAddress, ((CompositeVariableType) currVariableType).getLength());
					 }
					 else
						 marker = new MemoryMarker(absAddress, ((BasicVariableType) currVariableType).getSize());
					 variableMarkerList.add(marker);
				 }
			 }
			 // the markers should be sorted by the address
			 Collections.sort(variableMarkerList, new Comparator()
    		 {
    			 public int compareMarkers(MemoryMarker o1, MemoryMarker o2) 
			         { 
			            if (o1.getAddress() < o2.getAddress()) 
			                return -1; 
			            else if (o1.getAddress() > o2.getAddress()) 
			                return 1; 
			            else
			                return 0; 
			         } 
    			 // Collections.sort is stable, so markers at the same address keep the order in
    			 // which their structures and variables were listed.
    			 public int compare(Object o1, Object o2)
			        { 
			              return compareMarkers((MemoryMarker)o1, (MemoryMarker)o2); 
			        } 
    		 });
			 // Each area's first block starts at address 0, or at its first variable when that
			 // does not end within the first BLOCK_SIZE bytes.
			 MemoryMarker first = variableMarkerList.isEmpty() ? null : variableMarkerList.firstElement();
			 // E.g. a first variable at 100 of length 4 ends at 104 > 58, so the first block
			 // starts at 100; one at 10 of length 4 fits, so it starts at 0.
			 int startAddress = first != null && first.getAddress() + first.getLength() > BLOCK_SIZE ? first.getAddress() : 0;
			 boolean isSplit = false;
			 MemoryMarker markerEnd;
			 // Each pass emits one block starting at startAddress. The inner loop moves i past
			 // every marker that ends within startAddress + BLOCK_SIZE and leaves markerEnd on the
			 // first marker that does not, or on the last marker, with i one past it.
			 for (int i = 0; i < variableMarkerList.size(); i++) {
				 markerEnd = variableMarkerList.elementAt(i);
				 while(i<variableMarkerList.size() && markerEnd.getAddress() + markerEnd.getLength() - startAddress <= BLOCK_SIZE) {
					markerEnd = variableMarkerList.elementAt(i);
					i++;
				 }
				 int length = 0;
				 // markerEnd starts inside the block but ends beyond it, so the block is a full
				 // BLOCK_SIZE and i steps back two so that the for loop's increment revisits
				 // markerEnd with startAddress raised by BLOCK_SIZE. Example: markers (0,10),
				 // (10,20), (30,40) give blocks (0,58) and then (58,12).
				 if ((markerEnd.getAddress() - startAddress) < BLOCK_SIZE && (markerEnd.getAddress()+markerEnd.getLength() - startAddress)>BLOCK_SIZE){
					 i = i-2;
					 isSplit = true;
					 length = BLOCK_SIZE;
				 }
				 else {
					 // i moves to markerEnd, or to the marker before it when markerEnd does not
					 // fit, so the block ends at the end of the last fitting marker and the
					 // increment resumes at the first one left out. Example: (0,10) and (60,10)
					 // give blocks (0,10) and (60,10).
					 i--;
					 if (markerEnd.getAddress() + markerEnd.getLength() - startAddress > BLOCK_SIZE)
						 i--;
					 isSplit = false;
					 length = variableMarkerList.elementAt(i).getAddress()
				 	+ variableMarkerList.elementAt(i).getLength() - startAddress;
				 }
				 MemoryInfo memInfoData = new MemoryInfo(startAddress, length, 
			    		 (short) currArea.getBoardDescriptor().getBoard().getNodeNumber(), (short) currArea.getAreaNumber(), currArea.getBoardDescriptor().getBoard().getMemoryType());	
				 memDataVector.add(memInfoData);
				 blockCount++;
				 // After a full block the next one continues the split variable; otherwise the
				 // next block starts at the first marker left out, so gaps between variables are
				 // not read.
				 if (!isSplit)
					 startAddress = markerEnd.getAddress();
				 else
					 startAddress+=BLOCK_SIZE;	 
			 }
		}
	}
	
	 /**
	  * Sends one memory read for the block over the TCH connection and stores the reply words in
	  * the block.
	  */
	 private void readMemoryBlock(MemoryInfo memInfo) throws CommunicationException, RWMemoryEEpromErrorException,
	    RWMemoryRangeErrorException, RWMemoryOutOfRangeException {
	        // Reads start at an even address: an odd start is rounded down and one more word is
	        // requested, e.g. start 0x105 with size 10 reads 11 words from 0x104.
	        short readAddress = (short) (memInfo.getStartAddress() & 0xfffe);
	        short readSize = (short) (memInfo.getSize() + (memInfo.getStartAddress() % 2));
	        TerminalMessage terminalMessage;
	            // 8bit memory takes address and size in two words, with the area shifted left by
	            // three and ORed with 1 in the message's third argument; other memory takes area,
	            // address low byte, address high byte and size.
	            if (memInfo.getMemoryType().equals("8bit")) {
	                short[] termData = new short[2];
	                termData[0] = readAddress;
	                termData[1] = readSize;
	                terminalMessage = new TerminalMessage(memInfo.getNode(), (short) 5, (short) ((1 |
	                         memInfo.getArea() << 3)), termData);
	            } else {
	                short[] termData = new short[4];
	                termData[0] = memInfo.getArea();
	                termData[1] = (short) (readAddress & 0x00ff);
	                termData[2] = (short) ((readAddress & 0xff00) >> 8);
	                termData[3] = readSize;
	                terminalMessage = new TerminalMessage(memInfo.getNode(), (short) 5,
	                    (short) 3, termData);
	            }
		// The reply replaces the request, and its first word selects the outcome: 0 stores data, 1
		// and 2 throw, and any other value leaves the block without data.
		terminalMessage = ConnectionManager2.getInstance().getTchConnection().sendTCHMessage(terminalMessage, true);
		int i;
		switch (terminalMessage.getData()[0]) {
			case 0:
				// i skips the status word and, for an odd start, also the extra word read from the
				// even address below it.
				if (memInfo.getStartAddress() % 2 == 1)
					i = 2;
				else i = 1;
				int length = terminalMessage.getData().length;
				short[] dataArray = new short[length-i];
				// The reply must hold the status word plus readSize words; otherwise the reported
				// address is the start plus the number of words that followed the status.
				if (length != readSize + 1)
					throw new RWMemoryOutOfRangeException(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Memory_out_of_range_on_node_<node>_area_<area>_address_<address>", new Object[] {new Short(memInfo.getNode()), new Short(memInfo.getArea()), new Integer(memInfo.getStartAddress() + terminalMessage.getData().length -1)} ));
		        for (; i < length; i++) {
		        	// The index i + dataArray.length - length is i minus the skipped count, so
		        	// data fills dataArray from 0; e.g. an odd start with readSize 11 gives a
		        	// 12-word reply whose words 2..11 fill dataArray[0..9].
		        	dataArray[i + dataArray.length - length] = terminalMessage.getData()[i];
		        }
		        memInfo.setData(dataArray);
				break;				
			case 1:
				throw new RWMemoryEEpromErrorException();
			case 2:
				throw new RWMemoryRangeErrorException();
			default: break;
		}
       }
	 
	/**
	 * Absolute start address and byte length of one variable, used only to split an area into
	 * blocks.
	 */
	private class MemoryMarker {
		private int address;
		private int length;
		public MemoryMarker(int address, int length) {
			this.address = address;
			this.length = length;
		}
		public int getLength() {
			return length;
		}
		public int getAddress() {
			return address;
		}
		
    }
	
	
}
