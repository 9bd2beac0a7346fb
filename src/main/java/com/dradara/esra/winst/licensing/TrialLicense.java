/*
 * Defines the trial license by the add-on descriptors it grants. Each side gets two level pairs:
 * an operator level of 2 used by most descriptors, and a lower level of 1 used only by the
 * engineering descriptor. A side whose type does not match gets 0. A DCU-only license leaves out
 * the limited, data and log descriptors. resolve copies the type and the activation flag.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.encrypted.CoreAccessDescriptor;
import com.dradara.encrypted.CoreDescriptor;
import com.dradara.encrypted.DataDescriptor;
import com.dradara.encrypted.DiagnosticDescriptor;
import com.dradara.encrypted.EngineeringDescriptor;
import com.dradara.encrypted.FirmwareDescriptor;
import com.dradara.encrypted.LimitedDescriptor;
import com.dradara.encrypted.LogDescriptor;
import com.dradara.encrypted.ParameterDescriptor;
import com.dradara.encrypted.ConfigDescriptor;
import com.dradara.encrypted.MonitorDescriptor;
import com.dradara.encrypted.ReportDescriptor;
import com.dradara.encrypted.ToolDescriptor;
import com.dradara.encrypted.UpdateDescriptor;
import com.dradara.encrypted.AccessDescriptor;
import com.dradara.encrypted.PlatformDescriptor;
import com.dradara.encrypted.SupportDescriptor;
import com.dradara.licensing.AddOnDescriptor;
import com.dradara.licensing.License;

import java.util.Vector;

/**
 * Trial license.
 */
public class TrialLicense extends License {
	
	public TrialLicense(LICENSE_TYPE licenseType) {
		super(licenseType);
	}

	@Override
	public String getDisplayName() {
		return "Temporary trial license";
	}
		
	@Override
	public String getSettingKey() {
		return "Temporary trial license";		
	}

	
	@Override
	public Vector<AddOnDescriptor> getPlugins() {
		Vector<AddOnDescriptor> aods = new Vector<AddOnDescriptor>();
		// For ESRA the four levels are eOp 2, dOp 0, eDe 1 and dDe 0; DCU mirrors this, and ALL
		// sets both sides (2, 2, 1, 1).
		int eOpLevel = (licenseType == LICENSE_TYPE.ESRA || licenseType == LICENSE_TYPE.ALL ? 2 : 0);
		int dOpLevel = (licenseType == LICENSE_TYPE.DCU || licenseType == LICENSE_TYPE.ALL ? 2 : 0);
		int eDeLevel = (licenseType == LICENSE_TYPE.ESRA || licenseType == LICENSE_TYPE.ALL ? 1 : 0);
		int dDeLevel = (licenseType == LICENSE_TYPE.DCU || licenseType == LICENSE_TYPE.ALL ? 1 : 0);
		aods.add(new CoreDescriptor(eOpLevel, dOpLevel));
		// Unlike the operator license, this uses the three-argument form with a fixed false.
		aods.add(new CoreAccessDescriptor(eOpLevel, dOpLevel, false));
		// Only this descriptor receives the lower pair, so engineering access is capped at 1
		// during a trial.
		aods.add(new EngineeringDescriptor(eDeLevel, dDeLevel));
		aods.add(new MonitorDescriptor(eOpLevel, dOpLevel));
		aods.add(new DiagnosticDescriptor(eOpLevel, dOpLevel));
		aods.add(new ReportDescriptor(eOpLevel, dOpLevel));
		if (licenseType != LICENSE_TYPE.DCU) {
			// The DCU level is passed as a fixed 0 here, even for ALL.
			aods.add(new LimitedDescriptor(eOpLevel, 0, true));
		}
		aods.add(new ParameterDescriptor(eOpLevel, dOpLevel, true));
		aods.add(new ConfigDescriptor(eOpLevel, dOpLevel, true));
		// The type then gives 17 descriptors for anything but DCU, and 14 for DCU.
		if (licenseType != LICENSE_TYPE.DCU) {
			aods.add(new DataDescriptor(eOpLevel, dOpLevel));
			aods.add(new LogDescriptor(eOpLevel, dOpLevel));
		}
		aods.add(new ToolDescriptor(eOpLevel, dOpLevel, true));
		aods.add(new UpdateDescriptor(eOpLevel, dOpLevel));
		aods.add(new SupportDescriptor(eOpLevel, dOpLevel));
		aods.add(new AccessDescriptor(eOpLevel, dOpLevel, true));
		aods.add(new PlatformDescriptor(eOpLevel, dOpLevel));
		// Added for every type, including DCU.
		aods.add(new FirmwareDescriptor(eOpLevel, dOpLevel));
		return aods;
	}

	@Override
	public com.dradara.licensing.ResolvableLicense resolve() {
		// Returns a new instance with the same type and activation state instead of this object.
		TrialLicense l = new TrialLicense(licenseType);
		l.setActivated(isActivated());
		return l;
	}

	@Override
	public int getPluginCount() {
		// Fixed value, independent of the descriptor list.
		return 2;
	}
}
