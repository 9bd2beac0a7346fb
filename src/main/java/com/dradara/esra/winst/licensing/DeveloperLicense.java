/*
 * Describes the developer license, which grants descriptors at level 8 on each side its type
 * covers. getPlugins builds a new list on each call, adding descriptors in a fixed order. A group
 * of descriptors is added only when the type is not DCU, so a DCU developer license gets a shorter
 * list than an ESRA or ALL one. MainLicense registers one instance for ESRA and one for DCU, and
 * resolve returns a new copy with the same type and activation flag.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.encrypted.ApplicationDownloadDescriptor;
import com.dradara.encrypted.AnalyserDescriptor;
import com.dradara.encrypted.AutomaticTestDescriptor;
import com.dradara.encrypted.AnalyserAdvancedDescriptor;
import com.dradara.encrypted.CommunicationLayerDescriptor;
import com.dradara.encrypted.ApplicationDownloadUserDescriptor;
import com.dradara.encrypted.GenericCanDescriptor;
import com.dradara.encrypted.BasicChoiceDescriptor;
import com.dradara.encrypted.Gw1AppConfigurationDescriptor;
import com.dradara.encrypted.MeasurementDescriptor;
import com.dradara.encrypted.MeasurementExtrasDescriptor;
import com.dradara.encrypted.GeneralChartBspDescriptor;
import com.dradara.encrypted.GenerateApplicationDownloadFileDescriptor;
import com.dradara.encrypted.GeneralDescriptor;
import com.dradara.encrypted.ReadApplicationDownloadDescriptor;
import com.dradara.encrypted.AdvancedAddonsBspDescriptor;
import com.dradara.encrypted.BasicFunctionsDescriptor;
import com.dradara.encrypted.AdvancedCommunicationDescriptor;
import com.dradara.encrypted.BaseDiagnosticDescriptor;
import com.dradara.encrypted.CalcFromServicesDescriptor;
import com.dradara.encrypted.BaseBspCalcDescriptor;
import com.dradara.encrypted.GlobalMeasurementDescriptor;
import com.dradara.encrypted.ErrorListsPageDescriptor;
import com.dradara.encrypted.EventLoggingDescriptor;
import com.dradara.encrypted.EndTelegramAddDescriptor;
import com.dradara.encrypted.LoadFromFilesLocallyDescriptor;
import com.dradara.encrypted.DefaultFeatureDescriptor;
import com.dradara.encrypted.BasicExtrasDescriptor;
import com.dradara.encrypted.ReadVersionInfoDescriptor;
import com.dradara.encrypted.WriteApplicationDownloadDescriptor;
import com.dradara.encrypted.ApplicationFileReaderDescriptor;
import com.dradara.encrypted.ServiceModeDescriptor;
import com.dradara.encrypted.CodecProgramDescriptor;
import com.dradara.encrypted.MvbDescriptor;
import com.dradara.encrypted.NetworkConfigurationDescriptor;
import com.dradara.encrypted.EsraLicense;
import com.dradara.encrypted.MeasurementConfigurationDescriptor;
import com.dradara.encrypted.DataCollectorCalcDescriptor;
import com.dradara.encrypted.MeasurementOperationDescriptor;
import com.dradara.licensing.AddOnDescriptor;
import com.dradara.licensing.License;
import com.dradara.licensing.ResolvableLicense;

import java.util.Vector;

public class DeveloperLicense extends License {

    public DeveloperLicense(LICENSE_TYPE type) {
        super(type);
    }

    @Override
    public String getDisplayName() {
        return "Developer license";
    }

    @Override
    public String getSettingKey() {
        return "Developer license";
    }

    @Override
    public Vector<AddOnDescriptor> getPlugins() {
        Vector<AddOnDescriptor> pids = new Vector<AddOnDescriptor>();
        // These levels apply to every descriptor below: ESRA gives (8, 0), DCU (0, 8) and ALL (8,
        // 8), and any other type leaves both at 0.
        final int envalue = (licenseType == License.LICENSE_TYPE.ESRA || licenseType == License.LICENSE_TYPE.ALL) ? 8 : 0;
        final int dcuValue = (licenseType == LICENSE_TYPE.DCU || licenseType == LICENSE_TYPE.ALL) ? 8 : 0;
        pids.add(new GeneralDescriptor(envalue, dcuValue));  // GENERAL
        // The two booleans repeat the type test behind each level, so they are true exactly for
        // the sides that got 8: ESRA passes (true, false), DCU (false, true) and ALL (true, true).
        pids.add(new CommunicationLayerDescriptor(envalue, dcuValue, (licenseType == License.LICENSE_TYPE.ESRA || licenseType == License.LICENSE_TYPE.ALL),
                (licenseType == LICENSE_TYPE.DCU || licenseType == LICENSE_TYPE.ALL))); // COMMUNICATION LAYER

        pids.add(new EndTelegramAddDescriptor(envalue, dcuValue)); // END_TELEGRAM_ADD

        // For a DCU license envalue is already 0, so these guarded descriptors would carry (0, 8).
        // Skipping them keeps them out of the list altogether instead of adding them with a
        // DCU-side level.
        if (licenseType != LICENSE_TYPE.DCU) {
            pids.add(new BaseDiagnosticDescriptor(envalue, dcuValue)); // BASE_DIAGNOSTIC
        }
        // Advanced communication is added for every type, and carries (0, 8) when the type is DCU.
        pids.add(new AdvancedCommunicationDescriptor(envalue, dcuValue)); // ADVANCED_COMMUNICATION

        if (licenseType != LICENSE_TYPE.DCU) {
            pids.add(new BasicFunctionsDescriptor(envalue, dcuValue)); // BASIC_FUNCTIONS_DESCRIPTION
        }
        pids.add(new AdvancedAddonsBspDescriptor(envalue, dcuValue)); // ADVANCED_ADDONS_BSP

        pids.add(new CalcFromServicesDescriptor(envalue, dcuValue)); // CALC_FROM_SERVICES
        pids.add(new MvbDescriptor(envalue, dcuValue)); // MVB

        // EsraLicense and network configuration follow the same non-DCU rule, so only ESRA and ALL
        // types receive them.
        if (licenseType != LICENSE_TYPE.DCU) {
            pids.add(new EsraLicense(envalue, dcuValue));
            pids.add(new NetworkConfigurationDescriptor(envalue, dcuValue));  // NETWORK_CONFIGURATION
        }
        pids.add(new MeasurementExtrasDescriptor(envalue, dcuValue)); // MEASUREMENT_EXTRAS
        pids.add(new MeasurementDescriptor(envalue, dcuValue)); // MEASUREMENT

        if (licenseType != LICENSE_TYPE.DCU) {
            pids.add(new Gw1AppConfigurationDescriptor(envalue, dcuValue)); // GW1_APP_CONFIGURATION
            // The false flag differs from the default license, which passes true for generic CAN;
            // here the DCU side also receives the level, which is 8 for type ALL.
            pids.add(new GenericCanDescriptor(envalue, dcuValue, false)); // GENERIC CAN
        }

        if (licenseType != LICENSE_TYPE.DCU) {
            pids.add(new BaseBspCalcDescriptor(envalue, dcuValue)); // BASE_BSP_CALC
        }

        pids.add(new ReadApplicationDownloadDescriptor(envalue, dcuValue)); // READ_APPLICATION_DOWNLOAD
        pids.add(new ReadVersionInfoDescriptor(envalue, dcuValue)); // READ_VERSION_INFO

        // Unlike the default license, service mode and write download are not tied to a
        // ServiceModeCheck; they depend only on the type not being DCU.
        if (licenseType != LICENSE_TYPE.DCU) {
            pids.add(new ServiceModeDescriptor(envalue, dcuValue));
            pids.add(new WriteApplicationDownloadDescriptor(envalue, dcuValue));  // WRITE_APPLICATION_DOWNLOAD
        }

        pids.add(new GenerateApplicationDownloadFileDescriptor(envalue, dcuValue)); // GENERATE_APPLICATION_DOWNLOAD_FILE
        pids.add(new ApplicationFileReaderDescriptor(envalue, dcuValue)); // APPLICATION_FILE_READER

        if (licenseType != LICENSE_TYPE.DCU) {
            pids.add(new ApplicationDownloadDescriptor(envalue, dcuValue));
        }

        pids.add(new MeasurementConfigurationDescriptor(envalue, dcuValue)); // MEASUREMENT_CONFIGURATION
        pids.add(new MeasurementOperationDescriptor(envalue, dcuValue)); // MEASUREMENT_OPERATION
        pids.add(new CodecProgramDescriptor(envalue, dcuValue)); // CODEC_PROGRAMM


        // Event logging is added for every type, with its third argument fixed at false.
        pids.add(new EventLoggingDescriptor(envalue, dcuValue, false)); // EVENT_LOGGING
        if (licenseType != LICENSE_TYPE.DCU) {
            pids.add(new LoadFromFilesLocallyDescriptor(envalue, dcuValue)); // LOAD_FROM_FILES_LOCALLY
        }
        pids.add(new GlobalMeasurementDescriptor(envalue, dcuValue)); // GLOBAL_MEASUREMENT
        if (licenseType != LICENSE_TYPE.DCU) {
            pids.add(new ApplicationDownloadUserDescriptor(envalue, dcuValue)); // APPLICATION_DOWNLOAD_USER
        }
        pids.add(new DefaultFeatureDescriptor(envalue, dcuValue));
        if (licenseType != LICENSE_TYPE.DCU) {
            pids.add(new AnalyserDescriptor(envalue, dcuValue)); // ANALYSER
        }
        // AnalyserAdvanced is added for every type, while the plain analyser above is kept out of
        // DCU lists.
        pids.add(new AnalyserAdvancedDescriptor(envalue, dcuValue)); // ANALYSER_ADVANCED

        // This last block adds six descriptors for non-DCU types only. List order follows the add
        // calls, so new entries placed here land at the end.
        if (licenseType != LICENSE_TYPE.DCU) {
            pids.add(new AutomaticTestDescriptor(envalue, dcuValue)); // AUTOMATIC_TEST
            pids.add(new BasicChoiceDescriptor(envalue, dcuValue)); // BASIC_CHOICE
            pids.add(new BasicExtrasDescriptor(envalue, dcuValue));
            pids.add(new DataCollectorCalcDescriptor(envalue, dcuValue)); // DATA_COLLECTOR_CALC
            pids.add(new ErrorListsPageDescriptor(envalue, dcuValue)); // ERROR_LISTS_PAGE
            pids.add(new GeneralChartBspDescriptor(envalue, dcuValue)); // GENERAL_CHART_BSP
        }

        return pids;
    }

    @Override
    public ResolvableLicense resolve() {
        // Creates a plain DeveloperLicense, which is why the addon subclass overrides resolve.
        final DeveloperLicense l = new DeveloperLicense(licenseType);
        l.setActivated(isActivated());
        return l;
    }

    @Override
    public int getPluginCount() {
        // Returns a fixed 6 whatever the license type.
        return 6;
    }
}
