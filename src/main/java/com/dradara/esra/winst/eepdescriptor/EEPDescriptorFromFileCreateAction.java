/*
 * Menu action in the File/Import project action group that loads an EEP descriptor from a file the
 * user picks and hands it to EEPDescriptorFileManager. create reserves the ActivityAware resources
 * and reads the whole file into memory. The file manager then opens it by extension, as plain .epd
 * or encrypted .eed, after which create refreshes FrameWork and records a change note with
 * ProjectChangeController. The constructor sets the label, icon, hotkey, mnemonic, menu entry and
 * help ID, and may disable the action based on an access level.
 */
package com.dradara.esra.winst.eepdescriptor;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.data.ProjectHwType;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.project.ProjectProperties;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.io.VirtualFile;
import com.dradara.util.ui.ResolutionHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Create action to import an eep-descriptor from a simple xml-file.
 */
public class EEPDescriptorFromFileCreateAction extends CreateAction implements ActivityAware {

    public EEPDescriptorFromFileCreateAction(int esraLevel, int dcuLevel, AccessChecker pAccessChecker) {
        super(
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("File") + "." + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import") + ".ProjectActionGroup",
                pAccessChecker
        );
        putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import_EEP_Descriptor"));
        putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Import16.gif"))));

        String keyString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString("eep_descriptor_from_file_hotkey");
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyString));
        int keyCodeForMnemonic = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("eep_descriptor_from_file" + ".Mnemonic")).getKeyCode();
        putValue(Action.MNEMONIC_KEY, new Integer(keyCodeForMnemonic));

        menuList.add(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import_EEP_Descriptor"));
        setHelpIDString("ser_operatingdata");

        // The level check is applied only when no project is open. The ESRA level counts on ESRA
        // hardware and the DCU level otherwise. For example, on ESRA hardware an esraLevel of 3
        // disables the action and 4 or more enables it.
        if (WinstContext.getProject() == ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE) {
            int level = (WinstContext.getHardwareType() == ProjectHwType.ESRA_HW ? esraLevel : dcuLevel);
            setEnabled(level >= 4);
        }
    }


    public void create() {

        if (FrameWork.getInstance().acquireResources(this, ActivityAware.class)) {
            // get the descriptor file to import
            File file = EEPDescriptorSelector.getInstance().selectFile();

            FileInputStream fis = null;
            ByteArrayOutputStream inputBaos = new ByteArrayOutputStream();
            try {
                // A null result from the selector skips reading, opening and the change notice,
                // and only the stream cleanup runs.
                if (file != null) {
                    fis = new FileInputStream(file);
                    byte[] input = new byte[1024];
                    int read = 0;
                    // Copies the file in 1024-byte chunks until read returns -1 at end of stream.
                    // A file of 2500 bytes takes three reads, of 1024, 1024 and 452 bytes.
                    while((read = fis.read(input)) > 0) {
                        inputBaos.write(input, 0, read);
                    }

                    // open catches its own parse and decryption errors and only logs them, so the
                    // refresh and change notice below run even when the descriptor was rejected. A
                    // name ending in neither .epd nor .eed is ignored by open.
                    EEPDescriptorFileManager.getInstance().open(new VirtualFile(file.getPath(), file.getName(), inputBaos.toByteArray()));
                    // update the FrameWork
                    FrameWork.getInstance().refresh();
                    // tell the ProjectChangeController
                    ProjectChangeController.getInstance().add("com/dradara/esra/winst/WinstResourceBundle", "The_EEP_Descriptor_has_been_changed.");
                }
            } catch (IOException e) {
                // Read failures are logged with the exception message, and opening and the change
                // notice are skipped.
                LogViewTransmitter.create().println(32, "The EEP descriptor file could not be read: " + e.getMessage());
            } finally {
                // Each stream is closed on its own, so a failure closing one still lets the other
                // close.
                if (inputBaos != null) {
                    try {
                        inputBaos.close();
                    } catch (IOException e) {
                        LogViewTransmitter.create().println(32, "The output stream could not be closed.");
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        LogViewTransmitter.create().println(32, "The input stream could not be closed.");
                    }
                }
            }
        }
        FrameWork.getInstance().releaseResources(new Class[] {ActivityAware.class});

    }



    public String getName() {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import_EEP_Descriptor");
    }

    public boolean isVisibleOnToolbar() {
        return false;
    }
}
