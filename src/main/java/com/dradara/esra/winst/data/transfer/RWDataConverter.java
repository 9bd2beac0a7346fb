/*
 * Dumps MemoryData read or write results as text. The serviceName field persists across calls, so
 * the service name is written only when it changes. When the value count matches the size, header
 * lines are written (time stamp, EEPROM area, direction, node, start address, length), followed by
 * a dump with hex offsets. The dump layout follows the current ReadWriteMemoryPanel singleton:
 * columnsFor gives the items per row, formatValue renders each item, and toPrintable builds the
 * character column. Input that is not MemoryData is ignored.
 */
package com.dradara.esra.winst.data.transfer;

import com.dradara.data.IData;
import com.dradara.esra.service.rwmemory.data.Memory;
import com.dradara.esra.service.rwmemory.data.MemoryData;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.rwmemory.RWBinaryPanel;
import com.dradara.esra.winst.rwmemory.RWDecimalBytePanel;
import com.dradara.esra.winst.rwmemory.RWDecimalLongPanel;
import com.dradara.esra.winst.rwmemory.RWDecimalWordPanel;
import com.dradara.esra.winst.rwmemory.RWHexPanel;
import com.dradara.esra.winst.rwmemory.ReadWriteMemoryPanel;

import java.lang.reflect.Array;
import java.math.BigInteger;
import java.util.Vector;

public class RWDataConverter extends TextDataConverter
{
	protected Vector memoryLines = new Vector();
	/**
	 * Holds the last service name written. It starts empty, so the first record with a non-empty
	 * name prints it.
	 */
	protected String serviceName = "";

	public RWDataConverter()
	{
		super();
		this.fileName = WinstContext.getInstance().getFileOptions().getRWMemoryFileName();
	}

	@Override
	public void convert(final IData data) throws IllegalArgumentException
	{
		if (data instanceof MemoryData)
		{
			String lineData = "";

			MemoryData memoryData = (MemoryData) data;

			Memory memory = memoryData.getMemory();

			int startAddress = 0;
			int size = 0;
			short[] values = null;

			formatTimeStamp(memoryData.getTimeStamp().getTime());

			// The comparison ignores case, so "EEPROMMEMORY" after "EEpromMemory" does not repeat
			// the name line.
			if (serviceName.equalsIgnoreCase(memoryData.getServiceName()) == false)
			{
				serviceName = memoryData.getServiceName();
				lineData = serviceName;

				writeLine(lineData);
			}

			startAddress = memory.getStartAddress();

			size = memory.getSize();

			values = memory.getAllValues();

			// The dump is written only when the array length equals the size. Otherwise at most
			// the service-name line is written.
			if (Array.getLength(values) == size)
			{
				writeLine(pad("time stamp " + separator
					+ formatTimeStamp(memoryData.getTimeStamp().getTime()), 15));

				// The area is shown only for the service named "EEpromMemory". isWrite selects
				// "write" or "read".
				writeLine(((serviceName.equalsIgnoreCase("EEpromMemory")) ? pad("Area: "
					+ memory.getArea(), 4)
					: pad("", 0))
					+ pad(((memoryData.isWrite()) ? "write" : "read"), 8));

				writeLine(pad("Node" + separator + memory.getNode(), 10));

				writeLine(pad("Start address" + separator + "0x"
					+ Integer.toHexString(startAddress), 10));

				writeLine(pad("Length" + separator + size, 10));

				// dump: offset column, formatted values, printable characters
				lineData = "Address" + separator + "Data " + "\n";

				String ascii = "";

				int columns = columnsFor(ReadWriteMemoryPanel.getInstance());
				// Bytes per item: binary gives 1, and otherwise it is 16 / columns. So hex and
				// decimal byte give 1, word gives 16/8 = 2, and long gives 16/4 = 4.
				int bytesPerItem = (ReadWriteMemoryPanel.getInstance() instanceof RWBinaryPanel) ? 1 : 16 / columns;

				lineData += "0x"
					+ pad(Integer.toHexString(0), 7);

				// Items per dump = size / bytesPerItem. For example, 32 bytes on the word panel
				// give 32 / 2 = 16 words, printed as two rows of 8.
				for (int i = 0; i < size / bytesPerItem; i++)
				{
					lineData += formatValue(ReadWriteMemoryPanel.getInstance(),
						values, i);

					// The character column takes values[i] at the item index, with each item cast
					// to a char.
					char ch = (char) values[i];
					ascii += toPrintable(ch);

					// After every full row of `columns` items, the printable text is appended. The
					// next row is labelled with its byte offset in hex, e.g. 0x10 after 16 hex items.
					if ((i + 1) % columns == 0)
					{
						lineData += separator + ascii + "\n";

						// The offset label for the next row is skipped after the last full row.
						if (i < size / bytesPerItem - 1)
						{
							lineData += "0x"
								+ pad(Integer.toHexString((i + 1) * bytesPerItem), 7);
						}
						ascii = "";
					}
				}
				// This closes the final row. When the item count is an exact multiple of columns,
				// it adds one extra line holding only the separator.
				lineData += separator + ascii + "\n";
				writeLine(lineData);
			}
		}
	}

	/**
	 * Renders the item at index for the given panel type. Word and long items are assembled
	 * little-endian from consecutive values and read as unsigned.
	 */
	private String formatValue(ReadWriteMemoryPanel rpanel, short[] values, int index)
	{
		if (rpanel instanceof RWHexPanel)
			return pad(separator + "0x" + Integer.toHexString(values[index]), 5);

		if (rpanel instanceof RWBinaryPanel)
			return pad(separator + Integer.toBinaryString(values[index]), 5);

		if (rpanel instanceof RWDecimalBytePanel)
			return pad(separator + Integer.toString(values[index]), 5);

		if (rpanel instanceof RWDecimalWordPanel)
		{
			// For example, values[0]=0x34 and values[1]=0x12 become the bytes {0x12, 0x34}, giving
			// 4660.
			byte[] byteWord = new byte[]
			{
				(byte) values[2 * index + 1], (byte) values[2 * index],
			};

			BigInteger bigInt = new BigInteger(1, byteWord);

			return pad(separator + bigInt.toString(), 10);
		}

		if (rpanel instanceof RWDecimalLongPanel)
		{
			// For example, values 0x01, 0, 0, 0 become the bytes {0, 0, 0, 0x01}, giving 1.
			byte[] longArray = new byte[]
			{
				(byte) values[4 * index + 3], (byte) values[4 * index + 2],
				(byte) values[4 * index + 1], (byte) values[4 * index],
			};

			BigInteger bigInt = new BigInteger(1, longArray);

			return pad(separator + bigInt.toString(), 20);
		}

		return null;
	}

	/**
	 * Returns the items per dump row: 16 for hex and decimal byte, 8 for word, 4 for binary and
	 * long, and 0 for any other panel.
	 */
	private int columnsFor(ReadWriteMemoryPanel rpanel)
	{
		int columns = 0;

		if (rpanel instanceof RWHexPanel)
			return 16;

		if (rpanel instanceof RWBinaryPanel)
			return 4;

		if (rpanel instanceof RWDecimalBytePanel)
			return 16;

		if (rpanel instanceof RWDecimalWordPanel)
			return 8;

		if (rpanel instanceof RWDecimalLongPanel)
			return 4;

		return columns;
	}

	/**
	 * Characters below space, and the separator's first character, become '.', so the character
	 * column cannot break the separated layout.
	 */
	private char toPrintable(char ch)
	{
		if (ch < ' ' || ch == separator.charAt(0))
			return '.';
		return ch;
	}
}
