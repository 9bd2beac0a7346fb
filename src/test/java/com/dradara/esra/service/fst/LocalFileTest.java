/*
 * Checks that a LocalFile over a temporary folder lists its entries with findFirst and then
 * findNext until null, keeping only names that match a wildcard pattern.
 */
package com.dradara.esra.service.fst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aListingGivesTheEntriesMatchingThePattern() throws Exception {
        folder.newFile("CONFIG.KCF");
        folder.newFile("DLGFILE.INI");
        folder.newFolder("C001");
        LocalFile root = new LocalFile(folder.getRoot().getPath());

        List<String> kcf = new ArrayList<String>();
        for (IFile f = root.findFirst("*.KCF"); f != null; f = root.findNext()) {
            kcf.add(f.getName());
        }
        assertEquals(Collections.singletonList("CONFIG.KCF"), kcf);

        int all = 0;
        // "*.*" also matches the folder C001, whose name has no dot, which makes the count 3.
        for (IFile f = root.findFirst("*.*"); f != null; f = root.findNext()) {
            all++;
        }
        assertEquals(3, all);
        // findNext on a fresh LocalFile with no earlier findFirst returns null instead of
        // throwing.
        assertNull(new LocalFile(folder.getRoot().getPath()).findNext());
    }
}
