package com.dradara.util.standarddialog;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class KBFileChooserTest {

    /**
     * The comment set for the file to be saved stays when the user picks an existing file, and an
     * open dialog gives the comment of the file picked.
     */
    @Test
    public void aSaveDialogKeepsTheCommentToSave() {
        ICommentReader reader = path -> "comment of " + new File(path).getName();
        File existing = new File("old.emc");

        KBFileChooser save = new KBFileChooser(null, false, "", true);
        save.addCommentReader(reader, "emc");
        save.quickViewText = "comment to save";
        save.chosen(existing);
        assertEquals("comment to save", save.quickViewText);

        KBFileChooser open = new KBFileChooser(null, true, "", true);
        open.addCommentReader(reader, "emc");
        open.chosen(existing);
        assertEquals("comment of old.emc", open.quickViewText);
    }
}
