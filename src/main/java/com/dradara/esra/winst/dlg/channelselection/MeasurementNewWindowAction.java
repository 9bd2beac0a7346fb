/*
 * Swing action that opens a new display window; it registers itself as "New Display Window" in
 * ActionRegistry and starts disabled. With a measurement configuration panel open, execute asks
 * that panel's controller to show a measurement window. Otherwise it opens a
 * DisplayPropertiesPanel while the transmitter's configuration has fewer than four display
 * windows, and disables itself once the fourth exists.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.measurement.actions.MeasurementExitAction;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.dlg.ActionRegistry;
import com.dradara.esra.winst.dlg.visualization.DisplayPropertiesPanel;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class MeasurementNewWindowAction extends MeasurementAction implements ConnectionAware,ActivityAware
{
  public MeasurementNewWindowAction(int esraLevel, int dcuLevel, AccessChecker accessChecker)
  {
    super(0, WinstContext.getApplicationName()+".Controls",false,esraLevel,dcuLevel,accessChecker);
    // The registered name is the key setActionEnabled uses in execute to switch this action off.
    ActionRegistry.register("New Display Window",this);
    putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("New_Window"));
    putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/New16.gif"))));
    putValue(Action.MNEMONIC_KEY, new Integer(KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("New_Window.Mnemonic")).getKeyCode()));
    setHelpIDString("mea_datadisplaying");
    setEnabled(false);
  }

  @Override
  public void execute()
  {
    // With a measurement configuration open, the new window is a measurement window of it.
    MeasurementConfigurationPanelMediator mediator = MeasurementExitAction.getOpenMediator();
    if (mediator != null)
    {
      MeasurementConfigurationController mcc = mediator.getProperties().getMcc();
      mcc.getMcChartHandler().showMeasurementWindow(mediator.getMeasurementContainer(), mcc);
      return;
    }
    // Needs a configuration held by the transmitter; windows is its live list, so a window added
    // while the panel is constructed shows up in the size check that follows.
    Vector windows=MeasurementTransmitter.getInstance().getConfiguration().getDisplayWindowProperties();
    // at most 4 display windows are allowed
    if (windows.size()<4)
    {
      new DisplayPropertiesPanel();
      if (windows.size()==4) ActionRegistry.setActionEnabled("New Display Window", false);
    }
  }
}
