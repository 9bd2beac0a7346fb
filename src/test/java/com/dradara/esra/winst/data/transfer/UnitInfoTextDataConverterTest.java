/*
 * Feeds UnitInfoTextDataConverter a board state, manufacture data and a slot code, all for node 5,
 * in DCU service mode, and writes into a fresh temporary folder. It then checks that the file's
 * second line carries the node number as a field. The converter works through the global
 * WinstContext, which is swapped for a new ApplicationContext and restored in finally.
 */
package com.dradara.esra.winst.data.transfer;

import static org.junit.Assert.assertTrue;

import com.dradara.data.BoardState;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.winst.ApplicationContext;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.unitinfo.SlotCode;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class UnitInfoTextDataConverterTest {

    /** In normal mode the unit information of a board with manufacture data and slot code is written. */
    @Test
    public void normalModeWritesTheBoardsOfAUnit() throws Exception {
        File folder = Files.createTempDirectory("ui").toFile();
        IApplicationContext previous = WinstContext.getContext();
        WinstContext.setContext(new ApplicationContext());
        try {
            WinstContext.setServiceMode(ServiceMode.DCU);
            TextDataConverter.setDestinationFolder(folder);
            UnitInfoTextDataConverter converter = new UnitInfoTextDataConverter();
            converter.convert(new BoardState(5, 1));
            ManufactureData manufactureData = new ManufactureData();
            manufactureData.setNode((short) 5);
            manufactureData.setSerialNumber("4711");
            converter.convert(manufactureData);
            converter.convert(new SlotCode((short) 5, (short) 2));
            // The file is read only after closeFile.
            converter.closeFile();
            String text = new String(Files.readAllBytes(new File(folder, converter.getFileNames()[0]).toPath()), "UTF-8");
            // Lines end in CRLF; index 1 is the second line. The pattern wants a field of 5 padded
            // with spaces between semicolons, such as ";5   ;".
            assertTrue(text, text.split("\r\n")[1].matches(".*;5 +;.*"));
        } finally {
            WinstContext.setContext(previous);
        }
    }
}
