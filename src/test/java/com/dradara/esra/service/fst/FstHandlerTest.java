/*
 * Tests FstHandler against a fake unit that answers list requests from a table of paths. The fake
 * reads a zero-terminated path starting at word 3 of the request. It answers with status 0, an
 * entry count, and for each entry a flag word (0x10 for a folder) plus a zero-terminated name; a
 * path not in the table gets status 0x05. The tests cover the order of a sub-tree, folder and
 * existence checks, and a delete the unit refuses.
 */
package com.dradara.esra.service.fst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.FakeUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class FstHandlerTest {

    /** A unit that answers the list command (0x10) for the folders it knows, else status 0x05 (not found). */
    private static FakeUnit unit(Map<String, String[]> folders) {
        // Every request, whatever its command, is answered by the table lookup below.
        return new FakeUnit(message -> listing(folders, message));
    }

    private static short[] listing(Map<String, String[]> folders, TerminalMessage message) {
        short[] data = message.getData();
        StringBuilder path = new StringBuilder();
        // The path starts at word 3 and ends at the first zero word; a request without a zero
        // after word 3 would run past the end of the array.
        for (int i = 3; data[i] != 0; i++) {
            path.append((char) data[i]);
        }
        String[] entries = folders.get(path.toString());
        List<Short> answer = new ArrayList<Short>();
        // The first reply word is the status: 0 when the path is in the table, 0x05 when it is
        // not, and then no entries follow.
        answer.add((short) (entries == null ? 0x05 : 0));
        if (entries != null) {
            answer.add((short) entries.length);
            for (String entry : entries) {
                // a trailing backslash marks a folder in this fake's table
                answer.add((short) (entry.endsWith("\\") ? 0x10 : 0));
                // The marking backslash is stripped, so the unit reports the bare name and the
                // flag word alone tells a folder from a file.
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
        return shorts;
    }

    @Test
    public void aSubTreeListsEachFolderAfterItsEntriesSoItCanBeDeletedInOrder() throws Exception {
        Map<String, String[]> folders = new HashMap<String, String[]>();
        // Sub-tree listing asks for each folder with "\*.*" appended; here C1 holds folder LOG1
        // and file CONFIG.KCF, and LOG1 holds L0001.DAT.
        folders.put("RC01:\\DLG\\C1\\*.*", new String[] { "LOG1\\", "CONFIG.KCF" });
        folders.put("RC01:\\DLG\\C1\\LOG1\\*.*", new String[] { "L0001.DAT" });
        FstHandler fst = FstHandler.get(unit(folders));

        List<String> paths = new ArrayList<String>();
        for (IFile f : fst.getSubTree(new Cb12File(fst, "RC01:\\DLG\\C1"), false, null)) {
            paths.add(f.getPath());
        }
        // A folder's contents come before the folder itself, so L0001.DAT precedes LOG1; deleting
        // in list order always empties a folder before removing it.
        assertEquals("[RC01:\\DLG\\C1\\LOG1\\L0001.DAT, RC01:\\DLG\\C1\\LOG1, RC01:\\DLG\\C1\\CONFIG.KCF]",
                paths.toString());
    }

    @Test
    public void aPathIsAFolderWhenTheUnitListsItAsOneAndAMissingPathDoesNotExist() throws Exception {
        Map<String, String[]> folders = new HashMap<String, String[]>();
        // Here the keys are plain paths: a path is looked up directly, and its single entry tells
        // whether it is a folder.
        folders.put("RC01:\\DLG\\C1", new String[] { "C1\\" });
        folders.put("RC01:\\DLG\\DLGFILE.INI", new String[] { "DLGFILE.INI" });
        FstHandler fst = FstHandler.get(unit(folders));

        assertTrue(fst.mkFile("RC01:\\DLG\\C1").isDirectory());
        // C2 has no table entry, so any listing for it gets 0x05; it is still a folder, because
        // its name ends in a backslash.
        assertTrue(fst.mkFile("RC01:\\DLG\\", "C2\\").isDirectory());
        IFile ini = fst.mkFile("RC01:\\DLG", "DLGFILE.INI");
        assertFalse(ini.isDirectory());
        assertTrue(ini.exists());
        // The missing path is answered with status 0x05, which makes exists() false rather than
        // throwing.
        assertFalse(fst.mkFile("RC01:\\DLG\\C9\\CONFIG.KCF").exists());
    }

    @Test(expected = CommunicationException.class)
    public void aFileTheUnitCannotDeleteIsACommunicationFailure() throws Exception {
        // With an empty table every request gets status 0x05, and the delete turns that into a
        // CommunicationException.
        FstHandler.get(unit(new HashMap<String, String[]>())).deleteFileTCH("RC01:\\OS\\TS.DAT");
    }
}
