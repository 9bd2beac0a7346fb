/*
 * Defines the operator license by the set of add-on descriptors it grants. The license type
 * decides two access levels, one for the ESRA side and one for the DCU side. Every descriptor is
 * built from these levels. A DCU-only license also leaves out the ESRA-specific descriptors.
 * resolve produces a fresh copy that keeps the type and the activation flag, and getPluginCount
 * reports a fixed value.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.encrypted.AccessDescriptor;
import com.dradara.encrypted.ConfigDescriptor;
import com.dradara.encrypted.CoreAccessDescriptor;
import com.dradara.encrypted.CoreDescriptor;
import com.dradara.encrypted.DataDescriptor;
import com.dradara.encrypted.DcuDescriptor;
import com.dradara.encrypted.DiagnosticDescriptor;
import com.dradara.encrypted.EngineeringDescriptor;
import com.dradara.encrypted.EsraLicense;
import com.dradara.encrypted.ExportDescriptor;
import com.dradara.encrypted.FirmwareDescriptor;
import com.dradara.encrypted.HardwareDescriptor;
import com.dradara.encrypted.LimitedDescriptor;
import com.dradara.encrypted.LogDescriptor;
import com.dradara.encrypted.ModelDescriptor;
import com.dradara.encrypted.MonitorDescriptor;
import com.dradara.encrypted.ParameterDescriptor;
import com.dradara.encrypted.PlatformDescriptor;
import com.dradara.encrypted.ReportDescriptor;
import com.dradara.encrypted.SupportDescriptor;
import com.dradara.encrypted.ToolDescriptor;
import com.dradara.encrypted.UpdateDescriptor;
import com.dradara.licensing.AddOnDescriptor;
import com.dradara.licensing.License;

import java.util.Vector;

public class OperatorLicense extends License {

	public OperatorLicense(LICENSE_TYPE licenseType) {
		super(licenseType);
	}

	@Override
	public String getDisplayName() {
		return "Operator license";
	}

	/**
	 * Returns the same text as getDisplayName, so a change to one does not carry over to the
	 * other.
	 */
	@Override
	public String getSettingKey() {
		return "Operator license";
	}

	@Override
	public Vector<AddOnDescriptor> getPlugins() {
		Vector<AddOnDescriptor> aods = new Vector<>();
		// A side gets level 2 when the type names that side or ALL, and 0 otherwise: ESRA gives
		// eLevel 2 and dLevel 0, DCU gives 0 and 2, and ALL gives 2 and 2.
		int eLevel = (licenseType == LICENSE_TYPE.ESRA || licenseType == LICENSE_TYPE.ALL ? 2 : 0);
		int dLevel = (licenseType == LICENSE_TYPE.DCU || licenseType == LICENSE_TYPE.ALL ? 2 : 0);
		aods.add(new CoreDescriptor(eLevel, dLevel));
		// The two flags repeat the level tests, so each flag is true exactly when the matching
		// level is 2.
		aods.add(new CoreAccessDescriptor(eLevel, dLevel, licenseType == LICENSE_TYPE.ESRA || licenseType == LICENSE_TYPE.ALL, licenseType == LICENSE_TYPE.DCU || licenseType == LICENSE_TYPE.ALL));
		aods.add(new EngineeringDescriptor(eLevel, dLevel));
		// This check and the three like it below exclude nine descriptors for DCU. DCU therefore
		// yields 13 descriptors, and any other type yields 22.
		if (licenseType != LICENSE_TYPE.DCU) {
			aods.add(new EsraLicense(eLevel, dLevel));
			aods.add(new DcuDescriptor(eLevel, dLevel));
		}
		aods.add(new MonitorDescriptor(eLevel, dLevel));
		aods.add(new DiagnosticDescriptor(eLevel, dLevel));
		aods.add(new ReportDescriptor(eLevel, dLevel));
		if (licenseType != LICENSE_TYPE.DCU) {
			aods.add(new ExportDescriptor(eLevel, dLevel));
			aods.add(new LimitedDescriptor(eLevel, dLevel, false));
		}
		aods.add(new ParameterDescriptor(eLevel, dLevel));
		aods.add(new ConfigDescriptor(eLevel, dLevel));
		if (licenseType != LICENSE_TYPE.DCU) {
			aods.add(new DataDescriptor(eLevel, dLevel));
			aods.add(new LogDescriptor(eLevel, dLevel));
		}
		aods.add(new ToolDescriptor(eLevel, dLevel, true));
		aods.add(new UpdateDescriptor(eLevel, dLevel));
		aods.add(new SupportDescriptor(eLevel, dLevel));
		aods.add(new AccessDescriptor(eLevel, dLevel, true));
		aods.add(new PlatformDescriptor(eLevel, dLevel));
		if (licenseType != LICENSE_TYPE.DCU) {
			aods.add(new FirmwareDescriptor(eLevel, dLevel));
			aods.add(new ModelDescriptor(eLevel, dLevel));
			aods.add(new HardwareDescriptor(eLevel, dLevel));
		}
		return aods;
	}

	@Override
	public com.dradara.licensing.ResolvableLicense resolve() {
		// Builds a new instance rather than returning this, copying the license type and the
		// activation state.
		OperatorLicense l = new OperatorLicense(licenseType);
		l.setActivated(isActivated());
		return l;
	}

	@Override
	public int getPluginCount() {
		// A constant that does not depend on the license type or on how many descriptors
		// getPlugins returns.
		return 2;
	}
}
