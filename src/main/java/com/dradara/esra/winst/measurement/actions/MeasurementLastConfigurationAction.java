/*
 * Menu and toolbar action that reopens the last saved measurement configuration from
 * lastConfigFilePath. The constructor registers it as "Last Configuration", where
 * createConfigurationController fetches it as the refresher for last-configuration storage, and
 * sets its label, icon, hotkey and mnemonic from resource bundles. Its enabled state depends on
 * the access checker and on whether that file exists.
 */
package com.dradara.esra.winst.measurement.actions;

import com.dradara.encrypted.ApplicationContextProvider;
import com.dradara.encrypted.EsraProperties;
import com.dradara.encrypted.AccessControlled;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.WinstContext;
import com.dradara.measurement.handlers.filehandlers.ILastConfigRefresher;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class MeasurementLastConfigurationAction extends AbstractMeasurementLoadAction implements AccessControlled, ConnectionAware,
		ExecutePermission, ActivityAware, ILastConfigRefresher
{
	public MeasurementLastConfigurationAction(int esraLevel, int dcuLevel, AccessChecker checker, boolean tempOperatorLic)
	{
		super(0, WinstContext.getMenuPrefix() + ".Configuration", true, esraLevel, dcuLevel, checker, tempOperatorLic);
		ActionRegistry.register("Last Configuration", this);
		putValue(NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
				.getString("Last_Configuration"));
		putValue(SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(this.getClass()
				.getResource("/com/dradara/brick/graphics/toolbarButtons/Measurement16.gif"))));

		String keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString(
				"measurement_last_configuration_hotkey");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));
		String mnemonicString = KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
				.getString("Last_Config.Mnemonic");
		// The mnemonic string is parsed as a key stroke, and only its key code is kept.
		int mnemonicKeyCode = KeyStroke.getKeyStroke(mnemonicString).getKeyCode();
		putValue(MNEMONIC_KEY, new Integer(mnemonicKeyCode));
		menuList.add(WinstContext.getMenuPrefix() + ".Configuration");

		setHelpIDString("mea_configuration");
	}

	@Override
	public void runMeasurement()
	{
		File lastConfig = new File(lastConfigFilePath);
		// When the file is missing nothing happens and no error is shown.
		if (lastConfig.exists())
		{
			measurementManager = new EsraProperties(EsraProperties.getDefaults());
			MeasurementContainer mc = new MeasurementContainer(ApplicationContextProvider.getContext());
			measurementManager.addMeasurementContainer(mc);
			openMeasurementFile(measurementManager, mc, lastConfig, false);
		}
	}

	@Override
	public void refresh()
	{

		// Cases: the checker refuses, so disabled; the file exists, so enabled; the file is
		// missing and a checker exists, so disabled with a cause text for the tooltip; the file is
		// missing and there is no checker, so the state is left as it was.
		if (checker != null && !checker.check())
		{
			setEnabled(false);
		}
		else if (new File(lastConfigFilePath).exists())
			setEnabled(true);
		else if (checker != null)
		{
			checker.setCause(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
					"LAST_MEASUREMENT_CONFIGURATION_IS_NOT_AVAILABLE"));
			setEnabled(false);
		}
		updateTooltip();
	}

	public void refreshLastConfigurationAction()
	{
		// Lets the last-configuration storage trigger the same re-evaluation as refresh.
		refresh();
	}

}
