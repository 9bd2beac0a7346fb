/*
 * Keeps a single shared chooser helper that offers only descriptor extensions and remembers the
 * folder of the last accepted choice.
 */
package com.dradara.esra.winst.eepdescriptor;

import com.dradara.brick.framework.FrameWork;
import com.dradara.util.KBResourceBundle;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Lets the user choose an EEP descriptor file (plain .epd or encrypted .eed), starting in the
 * folder chosen last.
 */
public class EEPDescriptorSelector {

    private static EEPDescriptorSelector instance = null;

    private File lastFolder = null;

    private EEPDescriptorSelector() {
    }

    /**
     * Created lazily and synchronized, so concurrent first calls still get one instance.
     */
    public static synchronized EEPDescriptorSelector getInstance() {
        if (instance == null) {
            instance = new EEPDescriptorSelector();
        }
        return instance;
    }

    /**
     * @return the chosen descriptor file, or null if the user cancelled
     */
    public File selectFile() {
        // A null folder makes JFileChooser open in the user's default directory.
        JFileChooser chooser = new JFileChooser(lastFolder);
        chooser.setDialogTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import_EEP_Descriptor"));
        chooser.setFileFilter(new FileNameExtensionFilter("EEP descriptor", EEPDescriptorFileManager.EPD_EXTENSION,
                EEPDescriptorFileManager.EED_EXTENSION));
        if (chooser.showOpenDialog(FrameWork.getInstance().getFrameWindow()) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        // Remembered only on approval, so a cancel leaves the start folder of the next call
        // unchanged.
        lastFolder = chooser.getCurrentDirectory();
        return chooser.getSelectedFile();
    }
}
