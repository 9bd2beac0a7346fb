/*
 * Menu action for saving a measurement configuration under a new name. It registers itself in
 * ActionRegistry as "Measurement Save As" and starts disabled. When a configuration panel is open,
 * saving is handed to SaveConfigurationWithFormatConversion. Otherwise the transmitter's
 * configuration is saved through MeasurementFileManager with every file type the registry offers
 * for saving, and afterwards each display window of that configuration is reset.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.measurement.actions.MeasurementExitAction;
import com.dradara.esra.winst.measurement.actions.SaveConfigurationWithFormatConversion;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.dlg.ActionRegistry;
import com.dradara.esra.winst.dlg.filehandler.FileHandlerRegistry;
import com.dradara.esra.winst.dlg.xml.XmlCommentFactory;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;
import com.dradara.util.ui.SimpleProgressAdaptor;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Measurement Save As function
 */
public class MeasurementSaveAsAction extends MeasurementAction implements ConnectionAware, ActivityAware {

    public MeasurementSaveAsAction(int esraLevel, int dcuLevel,
                                   AccessChecker accessChecker) {
        super(0, WinstContext.getMenuPrefix() + ".Configuration", false, esraLevel, dcuLevel, accessChecker);
        ActionRegistry.register("Measurement Save As", this);
        putValue(NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("SaveAs"));
        // The mnemonic key code comes from parsing the resource string as a KeyStroke.
        putValue(MNEMONIC_KEY,
                new Integer(KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
                        .getString("Save_As.Mnemonic")).getKeyCode()));
        putValue(SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/SaveAs.gif"))));
        menuList.add(WinstContext.getMenuPrefix() + ".Configuration");
        setEnabled(false);
        setHelpIDString("measurement_config");
    }


    @Override
    public void performAction(ActionEvent e) {
        // With a measurement configuration open, it is saved under a new name.
        MeasurementConfigurationPanelMediator mediator = MeasurementExitAction.getOpenMediator();
        if (mediator != null) {
            new SaveConfigurationWithFormatConversion().doAction(mediator, true);
            return;
        }
        // Passed as the dialog's initial path. It is the last name without its extension, possibly
        // a full path, or null if nothing was recorded.
        String savedFile = MeasurementFileManager.getInstance().getCurrentFileName();
        MeasurementConfiguration config = MeasurementTransmitter.getInstance().getConfiguration();
        // A null file forces the dialog to be shown, and true lets a successful save update the
        // manager's state. The returned file is ignored, so the windows below are reset even after
        // a cancel or a failed save.
        MeasurementFileManager.getInstance().saveMeasurementWithComment(config, FileHandlerRegistry.getInstance().getSaveFileTypes(), getParentContainer(e), savedFile,
                null, true, XmlCommentFactory.createQuickViewText(config, true), new SimpleProgressAdaptor());
        // reset every display window of the configuration after saving
        if (config != null && config.getDisplayWindowProperties() != null) {
            // The property list is fetched again on every pass, and null windows are skipped.
            for (int i = 0; i < config.getDisplayWindowProperties().size(); i++) {
                DisplayWindowProperties dwp = config.getDisplayWindowProperties().get(i);
                if (dwp.getDisplayWindow() != null) {
                    dwp.getDisplayWindow().reset();
                }
            }
        }
        // Requests a garbage collection after each save made through this path.
        System.gc();
    }

}
