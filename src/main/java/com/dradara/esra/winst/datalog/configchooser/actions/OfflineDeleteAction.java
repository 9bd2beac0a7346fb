/*
 * Deletes the selected configuration folder from the local disk after confirmation, then removes
 * it from the panel's list. An I/O error is shown in the panel and leaves the list unchanged.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.util.KBResourceBundle;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Deletes the selected configuration folder, with its logs, from the data log copy on this
 * computer.
 */
public class OfflineDeleteAction extends AbstractAction
{
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";

    private final ConfigurationChooserPanel ccPanel;

    public OfflineDeleteAction(ConfigurationChooserPanel ccPanel)
    {
        super(0, KBResourceBundle.getBundle(BUNDLE).getString("Remove"));
        this.ccPanel = ccPanel;
        putValue(SHORT_DESCRIPTION, KBResourceBundle.getBundle(BUNDLE).getString("Remove"));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ConfigFileInfo selected = getSelectedConfig(ccPanel);
        // Unlike the online delete, there is no running flag and no active-configuration check.
        // The deletion runs synchronously on the event thread.
        if ((selected == null) || !confirmDelete(ccPanel, selected))
        {
            return;
        }
        try
        {
            deleteTree(new File(selected.getFolderPath()));
            // Reached only when the whole tree was deleted. A failure midway can leave part of the
            // folder on disk while the entry stays listed.
            ccPanel.removeConfiguration(selected);
        }
        catch (IOException ex)
        {
            ccPanel.showError(ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * Deletes a folder with everything in it, the deepest files first.
     */
    static void deleteTree(File folder) throws IOException
    {
        // Files.walk yields a folder before its contents. Reverse ordering puts each path before
        // its parent, for example a/b/c, then a/b, then a, so every directory is already empty
        // when it is deleted. The try-with-resources closes the stream and its directory handles.
        try (Stream<Path> paths = Files.walk(folder.toPath()))
        {
            for (Path path : (Iterable<Path>)paths.sorted(Comparator.reverseOrder())::iterator)
            {
                Files.delete(path);
            }
        }
    }
}
