/*
 * Acts as the product's license repository: it names license files after the product version,
 * registers role licenses and add-on licenses under numeric ids, and builds the container list the
 * application sees. Both constructors register the same licenses and differ only in where the
 * key's version comes from. getLicenses adds a default container and, under registry conditions, a
 * time-limited trial of type ALL.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.esra.winst.RegistrySettings;
import com.dradara.esra.winst.WinstContext;
import com.dradara.licensing.License;
import com.dradara.licensing.LicenseContainer;
import com.dradara.licensing.LicenseException;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class MainLicense extends BaseLicense {

    /**
     * Joins the product name and the running version with an underscore, so version 4.2 gives
     * ST03A_4.2. The license key built by createKey has no separator, giving ST03A4.2.
     */
    public static final String PRODUCT_ID = PRODUCT_NAME + "_" + WinstContext.getVersion();

    private HashMap licenseMap = new HashMap();

    public MainLicense()  {
        this.registerLicenses();
        licenseKey = this.createKey(WinstContext.getVersion());
    }

    public MainLicense(File requestFile) throws IOException, LicenseException {
        super(requestFile);
        // Runs after super, which has already read the request file and taken the key from its
        // Version entry. A request missing Version or MachineID throws before any license is
        // registered.
        registerLicenses();
    }

    @Override
    public String getFileBaseName() {
        return PRODUCT_ID;
    }

    /**
     * Returns the basic directory where the license files will be searched for
     *
     * @return the basic directory where the license files will be searched for
     */
    @Override
    public String getDirectory() {
        return WinstContext.getBaseDirectory();
    }

    @Override
    public Vector<LicenseContainer> getLicenses() {
        final Vector<LicenseContainer> cts = super.getLicenses();
        cts.add(new com.dradara.esra.winst.licensing.ui.DefaultLicenseContainer());
        // A null registry flag counts as false, so no trial container is added. The trial is
        // the native license library's: without it no registry value brings one in force.
        final Boolean tmpLicense = RegistrySettings.loadDefaultSize();
        if (LicensingManager.isNativeDllLoaded() && tmpLicense != null && tmpLicense) {
            final Long value = RegistrySettings.loadMaxSize();
            if (value != null) {
                final long aDay = 24 * 60 * 60 * 1000;
                // The stored value is read as a start time in epoch milliseconds, and the trial
                // lasts TIME_LIMIT days of 86,400,000 ms from it. diff is the time still left,
                // positive only before that deadline.
                final long diff = value + aDay * RegistrySettings.TIME_LIMIT - System.currentTimeMillis();
                if (diff > 0) {
                    final LicenseContainer trialLicense =
                            new LicenseContainer(new TrialLicense(License.LICENSE_TYPE.ALL), new Date(value + aDay * RegistrySettings.TIME_LIMIT));
                    // The container is added only if it reports itself active, and its activation
                    // states are loaded before it joins the list.
                    if (trialLicense.isActive()) {
                        trialLicense.loadActivationStates();
                        cts.add(trialLicense);
                    }
                }
            }
        }
        return cts;
    }

    private void registerLicenses() {

        // Ids 1 to 5 are the same numbers that BaseLicense.getRoleName maps to Default, Operator,
        // Service Engineer, Developer and OEM. The DCU roles take ids 6 to 9, with the OEM at 7.
        registerLicense(1, new DefaultLicense(License.LICENSE_TYPE.ALL));

        registerLicense(2, new OperatorLicense(License.LICENSE_TYPE.ESRA));
        registerLicense(3, new ServiceEngineerLicense(License.LICENSE_TYPE.ESRA));
        registerLicense(4, new DeveloperLicense(License.LICENSE_TYPE.ESRA));
        registerLicense(5, new OriginalEquipmentManufacturerLicense(License.LICENSE_TYPE.ESRA));

        registerLicense(6, new OperatorLicense(License.LICENSE_TYPE.DCU));
        registerLicense(8, new ServiceEngineerLicense(License.LICENSE_TYPE.DCU));
        registerLicense(9, new DeveloperLicense(License.LICENSE_TYPE.DCU));
        registerLicense(7, new OriginalEquipmentManufacturerLicense(License.LICENSE_TYPE.DCU));

        registerSecondaryLicense(10, new EngineerAddonLicense(License.LICENSE_TYPE.ESRA));
        registerSecondaryLicense(11, new OemLicense(License.LICENSE_TYPE.ESRA));
        registerSecondaryLicense(12, new OperatorAddonLicense(License.LICENSE_TYPE.ESRA));
        registerSecondaryLicense(13, new MeasurementLicense(License.LICENSE_TYPE.ESRA));
        registerSecondaryLicense(15, new ApplicationDownloadLicense(License.LICENSE_TYPE.ESRA));
        registerSecondaryLicense(17, new NodeNumberSelectionLicense(License.LICENSE_TYPE.ESRA));
        registerSecondaryLicense(14, new InternalErrorsLicense(License.LICENSE_TYPE.ESRA));
        registerSecondaryLicense(9, new AdvancedCommLayerLicense(License.LICENSE_TYPE.ESRA));
        registerSecondaryLicense(16, new AnalyserLicense(License.LICENSE_TYPE.ESRA));
        registerSecondaryLicense(8, new ContractorLicense(License.LICENSE_TYPE.ESRA));
    }
}
