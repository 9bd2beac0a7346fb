/*
 * Adds a save path to the standard chooser dialog. Filters added through addFilter go to the base
 * dialog and are also kept for saving. In save mode, showDialogForFile builds its own chooser with
 * those filters, shows a save dialog and reports the final file through chosen. Open mode leaves
 * everything to the base dialog.
 */
package com.dradara.esra.winst.fmnl.gui;

import com.dradara.esra.winst.ui.STStandardDialog;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The file dialog of the FMNL window, for opening or, after {@link #setOpenMode(boolean)} with
 * false, for saving a log file. A file chosen for saving gets the extension of the chosen filter
 * when it has another one.
 */
public class FMNLFileSTSDialog extends STStandardDialog {

    /**
     * Starts in open mode and stays in save mode once set there, until it is set back.
     */
    private boolean openMode = true;
    private final List<FileNameExtensionFilter> saveFilters = new ArrayList<FileNameExtensionFilter>();

    public FMNLFileSTSDialog(Component parent, Function function) {
        super(parent, true, function);
    }

    /**
     * @param open true to open a file, false to save one
     */
    public void setOpenMode(boolean open) {
        this.openMode = open;
    }

    @Override
    public void addFilter(String description, String[] extensions) {
        super.addFilter(description, extensions);
        saveFilters.add(new FileNameExtensionFilter(description, extensions));
    }

    @Override
    public File showDialogForFile() {
        if (openMode) {
            return super.showDialogForFile();
        }
        JFileChooser chooser = createChooser();
        for (FileNameExtensionFilter filter : saveFilters) {
            chooser.addChoosableFileFilter(filter);
        }
        if (!saveFilters.isEmpty()) {
            // When save filters exist, the accept-all filter is removed and the first added filter
            // is preselected.
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.setFileFilter(saveFilters.get(0));
        }
        // Cancel, an error or no selection returns null and skips chosen.
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return null;
        }
        File file = chooser.getSelectedFile();
        if (chooser.getFileFilter() instanceof FileNameExtensionFilter && !chooser.getFileFilter().accept(file)) {
            // Only the filter's first extension is appended. Example: 'log' under a filter for
            // 'abc' becomes 'log.abc', while a name the filter already accepts stays as it is.
            file = new File(file.getPath() + "." + ((FileNameExtensionFilter) chooser.getFileFilter()).getExtensions()[0]);
        }
        // chosen runs only after the extension is fixed, so it sees the file that is returned.
        chosen(file);
        return file;
    }
}
