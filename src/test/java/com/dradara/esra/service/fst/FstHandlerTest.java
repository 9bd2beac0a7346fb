package com.dradara.esra.service.fst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.ICANListener;
import com.dradara.esra.comm.ITCHListener;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class FstHandlerTest {

    /** Answers the list command (0x10) for the paths it knows, else status 0x05 (not found). */
    private static class Unit extends AbstractTCHConnection {
        final Map<String, String[]> folders = new HashMap<String, String[]>();

        Unit() {
            super(null);
        }

        @Override
        public TerminalMessage sendTCHMessage(TerminalMessage message, TerminalMessage expected, int first,
                int whole, boolean acknowledge, ITCHListener listener) {
            short[] data = message.getData();
            StringBuilder path = new StringBuilder();
            for (int i = 3; data[i] != 0; i++) {
                path.append((char) data[i]);
            }
            String[] entries = folders.get(path.toString());
            List<Short> answer = new ArrayList<Short>();
            answer.add((short) (entries == null ? 0x05 : 0));
            if (entries != null) {
                answer.add((short) entries.length);
                for (String entry : entries) {
                    // a trailing backslash marks a folder in this fake's table
                    answer.add((short) (entry.endsWith("\\") ? 0x10 : 0));
                    for (char c : entry.replace("\\", "").toCharArray()) {
                        answer.add((short) c);
                    }
                    answer.add((short) 0);
                }
            }
            short[] shorts = new short[answer.size()];
            for (int i = 0; i < shorts.length; i++) {
                shorts[i] = answer.get(i);
            }
            return new TerminalMessage(message.getNodeNumber(), message.getServiceId(), message.getCommandId(), shorts);
        }

        @Override
        public void addCANListener(CanID canId, int size, ICANListener listener) {
        }

        @Override
        public void removeCANListener(CanID canId, ICANListener listener) {
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }
    }

    @Test
    public void aSubTreeListsEachFolderAfterItsEntriesSoItCanBeDeletedInOrder() throws Exception {
        Unit unit = new Unit();
        unit.folders.put("RC01:\\DLG\\C1\\*.*", new String[] { "LOG1\\", "CONFIG.KCF" });
        unit.folders.put("RC01:\\DLG\\C1\\LOG1\\*.*", new String[] { "L0001.DAT" });
        FstHandler fst = FstHandler.get(unit);

        List<String> paths = new ArrayList<String>();
        for (IFile f : fst.getSubTree(new Cb12File(fst, "RC01:\\DLG\\C1"), false, null)) {
            paths.add(f.getPath());
        }
        assertEquals("[RC01:\\DLG\\C1\\LOG1\\L0001.DAT, RC01:\\DLG\\C1\\LOG1, RC01:\\DLG\\C1\\CONFIG.KCF]",
                paths.toString());
    }

    @Test
    public void aPathIsAFolderWhenTheUnitListsItAsOneAndAMissingPathDoesNotExist() throws Exception {
        Unit unit = new Unit();
        unit.folders.put("RC01:\\DLG\\C1", new String[] { "C1\\" });
        unit.folders.put("RC01:\\DLG\\DLGFILE.INI", new String[] { "DLGFILE.INI" });
        FstHandler fst = FstHandler.get(unit);

        assertTrue(fst.mkFile("RC01:\\DLG\\C1").isDirectory());
        assertTrue(fst.mkFile("RC01:\\DLG\\", "C2\\").isDirectory());
        IFile ini = fst.mkFile("RC01:\\DLG", "DLGFILE.INI");
        assertFalse(ini.isDirectory());
        assertTrue(ini.exists());
        assertFalse(fst.mkFile("RC01:\\DLG\\C9\\CONFIG.KCF").exists());
    }

    @Test(expected = CommunicationException.class)
    public void aFileTheUnitCannotDeleteIsACommunicationFailure() throws Exception {
        FstHandler.get(new Unit()).deleteFileTCH("RC01:\\OS\\TS.DAT");
    }
}
