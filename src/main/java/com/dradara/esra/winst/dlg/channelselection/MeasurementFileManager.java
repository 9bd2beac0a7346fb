/*
 * Keeps one shared record of the measurement file last loaded or saved, plus two flags that say
 * whether saving is still allowed for the xmd/emd family and for the emc family. Saves go through
 * saveMeasurementWithComment or saveMeasurementWithProvider. Both build a fresh file dialog and
 * pass it to saveMeasurementInternal, which lets saveToFile pick the file type and run the
 * registered handler. It then records the written path and recomputes the flags through
 * updateFileState. rememberFile and rememberFileName feed loaded names into the same state, and
 * clear resets the flags and the saved name but keeps currentFileName.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.dlg.filehandler.FileHandlerRegistry;
import com.dradara.esra.winst.dlg.filehandler.MeasurementFileType;
import com.dradara.esra.winst.dlg.xml.XmlCommentFactory;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.licensing.LicenseManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.standarddialog.StandardDialog;
import com.dradara.util.ui.ISimpleProgressListener;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.SimpleProgressAdaptor;

import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Manages the file operations for the measurement. 
 */
public class MeasurementFileManager {

    /**
     * Name without its extension, written only by updateFileState. When it is fed a path, this
     * holds the whole path minus the extension. It is compared case-insensitively to decide
     * whether the other family's flag is switched back on.
     */
    private String currentFileName;
    private boolean emdSaveAllowed = true;
    private boolean emcSaveAllowed = true;
    /**
     * Created eagerly when the class loads, so the constructor's read of the stored last
     * measurement path happens at that moment.
     */
    private static final MeasurementFileManager instance = new MeasurementFileManager();

    /**
     * Full name or path as given, with its extension, unlike currentFileName. An empty string
     * means nothing has been saved or remembered.
     */
    private String savedFileName = "";

    private MeasurementFileManager() {
        // updateFileState seeds currentFileName from the stored path first. clear then sets both
        // flags back to true and empties savedFileName, so after construction only currentFileName
        // reflects the stored path.
        String fileName = StandardDialog.getLastPathStorage().getPath(STStandardDialog.Function.MEASUREMENT.getName());
        updateFileState(fileName);
        clear();

    }

    public static MeasurementFileManager getInstance() {
        return instance;
    }


    /**
     * Cuts at the last dot, e.g. "run.1.emd" gives "run.1". A dot at index 0 is not treated as a
     * separator, so ".emd" comes back whole, and null gives "".
     */
    private String getFileName(String fileName) {
        String resultFileName = "";
        if (fileName != null) {
            int index = fileName.lastIndexOf('.');
            if (index > 0) {
                resultFileName = fileName.substring(0, index);
            } else {
                resultFileName = fileName;
            }
        }
        return resultFileName;
    }

    /**
     * Returns the text after the last dot, e.g. "a.emd" gives "emd". It returns "" for null, for
     * no dot, for a dot only at index 0 and for a trailing dot such as "a.".
     */
    private String getFileExtension(String fileName) {
        String resultExtension = "";
        if (fileName != null) {
            int index = fileName.lastIndexOf('.');
            if (index > 0 && index + 1 < fileName.length()) {
                resultExtension = fileName.substring(index + 1);
            }
        }
        return resultExtension;
    }


    /**
     * Returns the currentFileName.
     *
     * @return String
     */
    public String getCurrentFileName() {
        return currentFileName;
    }

    public void setSavedFileName(String currentSavedFileName) {
        savedFileName = currentSavedFileName;
    }

    /**
     * Returns the savedFileName.
     *
     * @return String
     */
    public String getSavedFileName() {
        return savedFileName;
    }

    /**
     * xmd and emd share emdSaveAllowed. Every other extension, including an empty one, is answered
     * by emcSaveAllowed.
     */
    public boolean isSaveAllowed(String extension) {
        if ("xmd".equalsIgnoreCase(extension) || "emd".equalsIgnoreCase(extension)) {
            return emdSaveAllowed;
        } else {
            return emcSaveAllowed;
        }
    }

    /**
     * Naming a file of one family locks that family and unlocks the other when the base name
     * changes. Example: currentFileName "run" and input "test.emd" give emdSaveAllowed false,
     * emcSaveAllowed true and currentFileName "test". Any other extension, or none, sets both
     * flags true.
     */
    private void updateFileState(String newFileName) {
        String extension = getFileExtension(newFileName);
        String file = getFileName(newFileName);

        // Stays true only for null or "" input, which never has an extension, so the emd and emc
        // branches always see false.
        boolean saveAllowed = true;
        if (file != null && file.length() > 0) {
            saveAllowed = false;
        }

            if ("emd".equalsIgnoreCase(extension)) {
                emdSaveAllowed = saveAllowed;
                // Compared against the previous name, because currentFileName is only overwritten
                // further down.
                if (file != null && file.length() > 0 && !file.equalsIgnoreCase(currentFileName)) {
                    emcSaveAllowed = true;
                }
            } else if ("emc".equalsIgnoreCase(extension)) {
                emcSaveAllowed = saveAllowed;
                if (file != null && file.length() > 0 && !file.equalsIgnoreCase(currentFileName))  {
                    emdSaveAllowed = true;
                }
            } else {
                emdSaveAllowed = true;
                emcSaveAllowed = true;
            }

        // Null leaves currentFileName untouched, while "" sets it to "".
        if (newFileName != null) {
            currentFileName = file;
        }

    }

    /**
     * The quick-view text is built from the transmitter's current configuration, not from the
     * measurementConfiguration argument.
     */
    public File saveMeasurement(MeasurementConfiguration measurementConfiguration,
                                MeasurementFileType[] additionalXmlTypes,  Container parent,
                                String homePath, File f, boolean emdSaveAllowed, ISimpleProgressListener progressListener) {
            return saveMeasurementWithComment(measurementConfiguration,
                            additionalXmlTypes, parent, homePath, f, emdSaveAllowed,
                        XmlCommentFactory.createDefaultQuickViewText(MeasurementTransmitter.getInstance()
                                .getConfiguration()), progressListener);
    }

    public File saveMeasurementWithComment(
            MeasurementConfiguration measurementConfiguration,
            MeasurementFileType[] additionalFileTypes,
                        final Container parent,
            String initialDirectory,
                        final File f,
                        final boolean emdSaveAllowed,
            String quickViewText, ISimpleProgressListener defaultProgressListener) {
                final MDFFileDialog dlg = new MDFFileDialog(parent, false, STStandardDialog.Function.MEASUREMENT);
                // Wraps initialDirectory in a provider that simply hands that string back to
                // saveToFile.
                return saveMeasurementInternal(measurementConfiguration, additionalFileTypes, parent,
                                dlg, new DialogInitialPathProvider(dlg, initialDirectory), f,
                                emdSaveAllowed, quickViewText, defaultProgressListener);
    }

    public File saveMeasurementWithProvider(
                    MeasurementConfiguration measurementConfiguration,
                    MeasurementFileType[] additionalFileTypes,
                    final Container parent,
                    InitialPathProvider initFileProvider,
                    final File f,
                    final boolean emdSaveAllowed,
                    final String quickViewText, ISimpleProgressListener defaultProgressListener) {
            final MDFFileDialog dlg = new MDFFileDialog(parent, false, STStandardDialog.Function.MEASUREMENT);
            return saveMeasurementInternal(measurementConfiguration, additionalFileTypes, parent,
                            dlg, initFileProvider, f, emdSaveAllowed, quickViewText, defaultProgressListener);
    }

    private File saveMeasurementInternal(
                    MeasurementConfiguration measurementConfiguration,
                    MeasurementFileType[] additionalFileTypes,
                    final Container parent, final MDFFileDialog dlg, InitialPathProvider initFileProvider,
                    final File f,
                    final boolean emdSaveAllowed,
                    final String quickViewText, ISimpleProgressListener defaultProgressListener) {
            // Returns null when the dialog is cancelled or the save failed, so no state is updated
            // in that case.
            File file = saveToFile(dlg, measurementConfiguration, additionalFileTypes, parent, initFileProvider, f, quickViewText, defaultProgressListener);


        // The emdSaveAllowed parameter shadows the field here. Only a true argument lets a
        // successful save change savedFileName and the flags.
        if (file != null && emdSaveAllowed) {
            String ext = getFileExtension(file.getName());
            if ("emd".equalsIgnoreCase(ext)) {
                // savedFileName follows only emd saves. updateFileState still runs for every other
                // extension.
                savedFileName = file.getPath();
            }
            updateFileState(file.getPath());
        }
        return file;
    }

    /**
     * Hands back the fixed string it was built with as the initial path for the dialog.
     */
    private class DialogInitialPathProvider extends InitialPathProvider {
            private MDFFileDialog dialog;
            private String initPath;

        DialogInitialPathProvider(MDFFileDialog dlg, String s) {
            dialog = dlg;
            initPath = s;
        }

        @Override
        public String getInitialPath() {
            return initPath;
        }
    }

    /**
     * Shows the dialog when f is null, maps the chosen filter to a MeasurementFileType and saves
     * through that type's handler. It returns the file, or null on cancel or error.
     */
    private File saveToFile(
                    final MDFFileDialog dlg, final MeasurementConfiguration measurementConfiguration, MeasurementFileType[] additionalXmlTypes,
                    final Container parent, InitialPathProvider initFileProvider, final File f,
                    final String quickViewText, ISimpleProgressListener defaultProgressListener) {

            if (quickViewText != null) {
                dlg.changeQuickViewText(quickViewText);
            }

        int level = LicenseManager.getInstance().getPluginLevel(24, WinstContext.getLicenseContext());

        LinkedList<MeasurementFileType> fileTypes = new LinkedList<MeasurementFileType>();

        // Each requested type's handler adds its filters to the dialog and appends entries to
        // fileTypes. The dialog's filter index is later used directly as an index into this list.
        for (MeasurementFileType mft: additionalXmlTypes) {
            FileHandlerRegistry.getInstance().getHandler(mft).addFileFilters(level, false, false, dlg, fileTypes);
        }

        dlg.title = KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Save");

        
        dlg.setInitialPath(initFileProvider.getInitialPath());
        
        File file = f;
        // When f is given, the dialog is skipped and the first collected type is used. A negative
        // filter index also falls back to 0.
        int selectedType = 0;
        if (file == null) {
            file = dlg.showDialogForFile(0);
            if (dlg.getFilterIndex() >= 0) {
                selectedType = dlg.getFilterIndex();
            }
        }
        if (file != null) {
            // Captured before saving, because the save itself creates the file and exists() would
            // then always be true.
            boolean overWriteMode = file.exists();
                try {
                    MeasurementFileType mft = fileTypes.get(selectedType);
                    // only the XML configuration types use the given progress listener
                    switch (mft) {
                        case EXML_CONFIGURATION: 
                        case XML_CONFIGURATION:
                            break;
                        default: defaultProgressListener = new SimpleProgressAdaptor();
                    }
                    
                    FileHandlerRegistry.getInstance().getHandler(mft).save(measurementConfiguration, file, dlg.quickViewText, parent, defaultProgressListener);
                } catch (IOException ioException) {
                    // For an existing file the message depends on canWrite, and the file is left
                    // in place.
                    if (overWriteMode) {
                        showSaveError(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString(file.canWrite() ? "File_cannot_be_overwritten." : "File_cannot_be_overwritten_because_of_it_is_read_only."), ioException, parent);
                    } else {
                        // the file did not exist before, so remove what was written
                        file.delete();
                        // The error dialog is deferred to the event queue with invokeLater only in
                        // this branch.
                        EventQueue.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                showSaveError(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("File_cannot_be_saved."), ioException, parent);
                            }
                        });
                    }
                    // Callers treat null as a failure and skip updating the file state.
                    return null;
                } catch (AbstractConfigurationException e) {
                    // Configuration errors are shown at once and nothing is deleted.
                    showSaveError(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("File_cannot_be_saved."), e, parent);
                    return null;
                }
        }
        return file;
    }

    private void showSaveError(String message, Exception ioException, Container parent) {
        KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(
                "com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Error_during_file_save."),
                message, parent, ioException);
    }

    /**
     * loads the filename as the current file, if the extension is a supported document type.
     * Marks the file also as saved.
     *
     * @param fileName
     */
    public void rememberFileName(String fileName) {
        rememberFile(fileName, false);
    }

    /**
     * loads the filename as the current file, if the extension is a supported document type.
     * Marks the file also as saved, except if lastLoadedFromProject is true.
     *
     * @param fileName
     */
    public void rememberFile(String fileName, boolean lastLoadedFromProject) {
        // savedFileName is set only for the listed measurement and DLG/XDL extensions.
        // lastLoadedFromProject skips only updateFileState, so savedFileName is still set when it
        // is true.
        String extension = getFileExtension(fileName);
       
        if ("xmd".equalsIgnoreCase(extension)
                        || "emd".equalsIgnoreCase(extension)
                        || ESRAFileTypes.DLG.getExtension().equalsIgnoreCase(extension)
                        || ESRAFileTypes.XDL.getExtension().equalsIgnoreCase(extension)
                        || "xmc".equalsIgnoreCase(extension) ||
                "emc".equalsIgnoreCase(extension)) {
            savedFileName = fileName;
        }
        if (!lastLoadedFromProject) {
            updateFileState(fileName);

        }

    }

    /**
     * Reopens only the xmd/emd family. emcSaveAllowed is left as it is.
     */
    public void allowEmdSave() {
        emdSaveAllowed = true;

    }

    /**
     * currentFileName is kept, so the next updateFileState still compares against it.
     */
    public void clear() {
        emdSaveAllowed  = true;
        emcSaveAllowed = true;
        savedFileName = "";

    }
}
