/*
 * Provides the File > Import menu action that opens a dialog hosting ImportFilterFilesPanel.
 * create acquires the framework's ActivityAware resources, then either builds the dialog with its
 * last saved location and size or brings the existing dialog to the front. closeDialog saves the
 * location and size, disposes the dialog, clears the reference and releases the resources, so the
 * next create builds a fresh dialog and panel.
 */
package com.dradara.esra.winst.importfilterfile;

import com.dradara.encrypted.ActivityAware;
import com.dradara.esra.winst.WinstContext;
import com.dradara.project.ProjectProperties;
import com.dradara.util.KBResourceBundle;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.KeyStroke;

public class ImportFilterFilesCreateAction extends com.dradara.brick.framework.CreateAction
implements com.dradara.brick.framework.ICreateActionName, ActivityAware
{

    /**
     * Replaced each time the dialog is built; it holds the panel of the current dialog.
     */
    public  ImportFilterFilesPanel importFilterFilesPanel;
    /**
     * Null before the first create and again after closeDialog; a non-null value means a dialog
     * exists, open or hidden.
     */
    private javax.swing.JDialog importFilterFilesDialog;
    private com.dradara.util.Settings settings =new com.dradara.util.Settings("ImportFilterFilesPanel");
    /**
     * The level for the current mode (esra or dcu) decides whether the action starts disabled.
     */
    private int esraLevel; 
    private int dcuLevel;


    public ImportFilterFilesCreateAction(int esraLevel, int dcuLevel,com.dradara.encrypted.AccessChecker accessChecker) {
        // The action group path joins the two bundle texts, e.g. "File" and "Import" give
        // "File.Import.ProjectActionGroup".
        super (com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("File")
        + "." + com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import")+".ProjectActionGroup",accessChecker);
        this.esraLevel = esraLevel;
        this.dcuLevel = dcuLevel;
        this.putValue(javax.swing.Action.NAME,
        com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Import_Filter_Files"));
        this.putValue(javax.swing.Action.SMALL_ICON,
        com.dradara.util.ui.ResolutionHandler.resizeIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Import16.gif"))));
        String keyStrokeString =
        com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString("import_filter_file_hotkey");
        this.putValue(javax.swing.Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));
        // The mnemonic is the key code of a keystroke string read from the bundle.
        final int mnemonicKeyCode = KeyStroke.getKeyStroke(com.dradara.util.KBResourceBundle
        .getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("import_filter_file.Mnemonic")).getKeyCode();
        this.putValue(javax.swing.Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
        menuList.add(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Import_Filter_Files"));
        setHelpIDString("pro_filterfileimport");
        // Starts disabled only when no project is open and the level for the current mode is 4 or
        // higher; otherwise the enabled state is not changed here.
        if (WinstContext.getProject() == ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE && (WinstContext.isEsraMode() ? esraLevel:dcuLevel)>=4) {
            setEnabled(false);
        }
    }
    
    @Override
    public void create() {

        String panelContainerTitle =
        com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Import_Filter_Files");


        // If the resources cannot be acquired, nothing opens.
        if(com.dradara.brick.framework.FrameWork.getInstance().acquireResources(this,com.dradara.encrypted.ActivityAware.class) )
        {
            // create the dialog on first use, otherwise bring the open one to front
            if(importFilterFilesDialog == null )
            {

                importFilterFilesDialog = com.dradara.brick.framework.FrameWork.getInstance().createDialog(true);
                importFilterFilesPanel=new ImportFilterFilesPanel(this,importFilterFilesDialog);


                com.dradara.brick.WinSTHelpService.setHelpIDString(importFilterFilesDialog, "pro_filterfileimport");


                importFilterFilesDialog.getContentPane().add(importFilterFilesPanel);
                importFilterFilesDialog.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
                importFilterFilesDialog.setTitle(panelContainerTitle);
                importFilterFilesDialog.pack();
                importFilterFilesDialog.setLocationRelativeTo(com.dradara.brick.framework.FrameWork.getInstance().getFrameWindow());
                Point p = importFilterFilesDialog.getLocation();
                Dimension d = importFilterFilesDialog.getSize();
                // Stored values override the centred position and packed size; the current values
                // serve as defaults when nothing is stored.
                p = settings.getUserAndMachineSpecificValue("location", p);
                d = settings.getUserAndMachineSpecificValue("size", d);
                importFilterFilesDialog.setLocation(p);
                importFilterFilesDialog.setSize(d);
                // Setting the minimum to the preferred size stops the user from shrinking the
                // dialog below its packed layout.
                importFilterFilesDialog.setMinimumSize(importFilterFilesDialog.getPreferredSize());
                importFilterFilesDialog.setVisible(true);

            }
            else
            {
                // Reuses the existing dialog, so the panel keeps its state.
                importFilterFilesDialog.setVisible(true);
                importFilterFilesDialog.toFront();
            }
        }

    }

    @Override
    public String getName() {
        return com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Import_Filter_Files");
    }

    /**
     * Requires a dialog built by create, since it reads that dialog's location and size; clearing
     * the field makes the next create build a new dialog and panel.
     */
    public void closeDialog()
    {

        settings.setUserAndMachineSpecificValue("location", importFilterFilesDialog.getLocation());
        settings.setUserAndMachineSpecificValue("size", importFilterFilesDialog.getSize());
        importFilterFilesDialog.setVisible(false);
        importFilterFilesDialog.dispose();
        importFilterFilesDialog = null;
        com.dradara.brick.framework.FrameWork.getInstance().releaseResources(new Class[]{com.dradara.encrypted.ActivityAware.class});

    }

    @Override
    public boolean isVisibleOnToolbar() {
        return false;
    }


}
