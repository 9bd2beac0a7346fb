package com.dradara.esra.winst.mdp;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.rwmemory.exception.ReadWriteMemoryException;
import com.dradara.esra.service.rwmemory.service.EEpromService;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.LogViewTransmitter;

import java.util.HashMap;

/**
 * Class for accessing the manufacturer data in the EEPROM.
 *
 */
public class ManuFactDataAccess {
    private static final LogViewTransmitter log = LogViewTransmitter.create();
    private final EEpromService eepromService;
    /**
     * Loaded once when the class is initialized and shared by all instances.
     */
    private static final HashMap<String, String> boardNames = WinstContext.getEEC().getEsraBoards();

    /**
     * Constructor.
     */
    public ManuFactDataAccess() {
        // The service uses the TCH connection held by the connection manager at construction time.
        eepromService = new EEpromService(ConnectionManager2.getInstance().getTchConnection(), false, null);
    }

    /**
     * Reads the manufacturer data of the board and returns a newly created MDPBoardInfo object.
     * Returns null if there occur errors during the access.
     * @param node The node number of the board
     * @return  The newly created MDPBoardInfo object, or null if errors occur.
     */
    public MDPBoardInfo readBoardInfo(short node) {
        // Null is returned only when reading the manufacture data fails. A failed name read still
        // yields an object, with an empty name.
        MDPBoardInfo result = null;
        ManufactureData bean = null;
        
        try {
            bean = readManuFactData(node);
            // This reads the EEPROM a second time for the same node.
            String boardName = readBoardName(node);
            result = new MDPBoardInfo(boardName, bean);
        } catch (ReadWriteMemoryException | CommunicationException rwme) {
            log.println(64, rwme.getMessage());
        }

        return result;
    }

    /**
     * Reads the manufacturer data of the board.
     * @param node The node number of the board
     * @return 
     * @throws ReadWriteMemoryException
     * @throws CommunicationException 
     */
    public ManufactureData readManuFactData(short node) throws ReadWriteMemoryException, CommunicationException {
        return eepromService.readManuFactData(node);
    }

    /**
     * Reads the board name of the board.
     * @param node The node number of the board
     * @return 
     */
    public String readBoardName(short node) {
        // Empty when the read fails. Null when the read works but lookupBoardName finds no name.
        String boardName = "";
        ManufactureData bean = null;

        try {
            bean = eepromService.readManuFactData(node);
            boardName = lookupBoardName(bean);
        } catch (ReadWriteMemoryException | CommunicationException rwme) {
            log.println(64, rwme.getMessage());
        }

        return boardName;
    }

    /**
     * Writes the manufacturer data of the board.
     * @param node The node number of the board
     * @param bean The ManufactureData object to be written
     * @return 
     */
    public boolean writeManuFactData(short node, ManufactureData bean) {
        // False both when the service reports failure and when an exception occurs; exceptions are
        // logged, not passed on.
        boolean result = false;

        try {
            result = eepromService.writeManuFactData(node, bean);
            if (result) {
                log.println(16, "Manufacturing data written to EEPROM.");
            }
            else {
                log.println(32, "Manufacturing data write failed.");
            }
        } catch (CommunicationException | ReadWriteMemoryException ex) {
            log.println(64, "Manufacturing data write failed: " + ex.getMessage());
        }

        return result;
    }

    /*
     * STN-Nummer parsen und den zugehörigen Boardnamen zurückgeben, falls vorhanden.
     * Ist der Rest nach den ersten 5 Zeichen kürzer als 5 Zeichen, wird "xxxxx/rest" nachgeschlagen,
     * sonst nur die ersten 5 Zeichen.
     */
    public String lookupBoardName(ManufactureData bean) {
        // Examples: "12345" is looked up as "12345". "12345AB" becomes "12345/AB". "12345ABCDE"
        // becomes "12345". "12345" followed by spaces trims to an empty rest and becomes "12345/".
        // Null or fewer than 5 characters gives null.
        if (bean.getStn() == null || bean.getStn().length() < 5) {
            return null;
        }
        if (bean.getStn().length() > 5) {
            String sub1 = bean.getStn().substring(0, 5);
            String sub2 = bean.getStn().substring(5).trim();
            if (sub2.length() < 5) {
                sub1 = sub1 + "/" + sub2; 
            }
            return boardNames.get(sub1);
        }
        else {
            return boardNames.get(bean.getStn());
        }
    }



}
