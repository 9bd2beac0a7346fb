/*
 * Sets up a TextFileConverter for a recording by pairing each group of recorded data classes with
 * the converter that writes them as text. The pairings are registered once in the constructor,
 * after the superclass has taken the input stream and the function.
 */
package com.dradara.esra.winst.data.transfer;

import com.dradara.data.BoardState;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.eventhistory.HSPEvent;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;
import com.dradara.esra.service.rwmemory.data.MemoryData;
import com.dradara.esra.service.unitinfo.data.ApplicationState;
import com.dradara.esra.service.unitinfo.data.FirmwareState;
import com.dradara.esra.service.unitinfo.data.SerialNumberData;
import com.dradara.esra.winst.data.EraseEventMemoryData;
import com.dradara.esra.winst.data.EventMemoryBoardData;
import com.dradara.esra.winst.data.EventMemoryData;
import com.dradara.esra.winst.data.InternalError_Data;
import com.dradara.esra.winst.positioninfo.DataWithPositionInfo;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.esra.winst.unitinfo.SlotCode;

/**
 * The text file converter with the converters of the event memory, event history, read/write
 * memory, internal errors and unit information data registered.
 */
public class DefaultTextFileConverter extends TextFileConverter
{
	public DefaultTextFileConverter(DataRecordingInputStream inputStream, STStandardDialog.Function function)
	{
		super(inputStream, function);
		// Event memory entries, erase marks and board event-memory states share one converter
		// instance.
		registerConverter(new Class[] { EventMemoryData.class, EraseEventMemoryData.class, EventMemoryBoardData.class },
				new EventTextTimeStampConverter());
		// Event history events get their own time-stamp converter, separate from the event memory
		// one.
		registerConverter(new Class[] { HSPEvent.class }, new EventHistoryTextTimeStampConverter());
		registerConverter(new Class[] { MemoryData.class }, new RWDataConverter());
		registerConverter(new Class[] { InternalError_Data.class }, new InternalErrorTextConverter());
		// All unit information classes, parameter file data and slot codes included, go to a
		// single UnitInfoTextDataConverter instance.
		registerConverter(new Class[] { BoardState.class, ApplicationState.class, FirmwareState.class, DataWithPositionInfo.class,
				SerialNumberData.class, ManufactureData.class, SlotCode.class, ParameterFileServiceDataSet.class },
				new UnitInfoTextDataConverter());
	}
}
