/*
 * Builds the service engineer license's add-on set: the shared add-ons, engineer-specific ones,
 * and for every type except DCU a matching group of ESRA-specific add-ons. All entries use one
 * level pair, 4 for each product the license type covers. The list includes the add-ons that
 * InternalErrorsLicense, NodeNumberSelectionLicense and MeasurementLicense grant on their own, but
 * at level 4 rather than 8, and the first two only for non-DCU types. The display name also
 * depends on the type. resolve rebuilds the license from its type and activation flag.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.encrypted.EighthSharedAddOn;
import com.dradara.encrypted.EighthSharedEsraAddOn;
import com.dradara.encrypted.EleventhSharedAddOn;
import com.dradara.encrypted.EsraLicense;
import com.dradara.encrypted.FifthEngineerEsraAddOn;
import com.dradara.encrypted.FifthSharedAddOn;
import com.dradara.encrypted.FifthSharedEsraAddOn;
import com.dradara.encrypted.FirstEngineerAddOn;
import com.dradara.encrypted.FirstEngineerEsraAddOn;
import com.dradara.encrypted.FirstSharedAddOn;
import com.dradara.encrypted.FirstSharedEsraAddOn;
import com.dradara.encrypted.FourthEngineerAddOn;
import com.dradara.encrypted.FourthEngineerEsraAddOn;
import com.dradara.encrypted.FourthSharedAddOn;
import com.dradara.encrypted.FourthSharedEsraAddOn;
import com.dradara.encrypted.InternalErrorsAddOn;
import com.dradara.encrypted.MeasurementAddOn;
import com.dradara.encrypted.NinthSharedAddOn;
import com.dradara.encrypted.NodeNumberSelectionAddOn;
import com.dradara.encrypted.ProductTypeAddOn;
import com.dradara.encrypted.SecondEngineerAddOn;
import com.dradara.encrypted.SecondEngineerEsraAddOn;
import com.dradara.encrypted.SecondSharedAddOn;
import com.dradara.encrypted.SecondSharedEsraAddOn;
import com.dradara.encrypted.SeventhSharedAddOn;
import com.dradara.encrypted.SeventhSharedEsraAddOn;
import com.dradara.encrypted.SixthEngineerEsraAddOn;
import com.dradara.encrypted.SixthSharedAddOn;
import com.dradara.encrypted.SixthSharedEsraAddOn;
import com.dradara.encrypted.TenthSharedAddOn;
import com.dradara.encrypted.ThirdEngineerAddOn;
import com.dradara.encrypted.ThirdEngineerEsraAddOn;
import com.dradara.encrypted.ThirdSharedAddOn;
import com.dradara.encrypted.ThirdSharedEsraAddOn;
import com.dradara.licensing.AddOnDescriptor;
import com.dradara.licensing.License;
import com.dradara.licensing.ResolvableLicense;

import java.util.Vector;

public class ServiceEngineerLicense extends License {
    public ServiceEngineerLicense(License.LICENSE_TYPE licenseType) {
        super(licenseType);
    }

    @Override
    public String getDisplayName() {
        // Any type other than DCU, ALL included, gets the prefixed display name; only DCU gets the
        // plain one.
        return this.licenseType != LICENSE_TYPE.DCU ? "Acme-Service Engineer license" : "Service Engineer license";
    }

    @Override
    public String getSettingKey() {
        return "Engineer license";
    }

    @Override
    public Vector<AddOnDescriptor> getPlugins() {
        Vector<AddOnDescriptor> ret = new Vector();
        // Unlike OriginalEquipmentManufacturerLicense, there is one level pair here and
        // EsraLicense receives it too. ESRA yields 4 and 0, ALL 4 and 4, and DCU 0 and 4.
        int esraLevel = (this.licenseType == LICENSE_TYPE.ESRA || this.licenseType == LICENSE_TYPE.ALL) ? 4 : 0;
        int dcuLevel = (this.licenseType == LICENSE_TYPE.DCU || this.licenseType == LICENSE_TYPE.ALL) ? 4 : 0;
        ret.add(new FirstSharedAddOn(esraLevel, dcuLevel));
        // Each product flag is true when the type covers that product, the same rule as the
        // levels.
        ret.add(new ProductTypeAddOn(esraLevel, dcuLevel, this.licenseType == LICENSE_TYPE.ESRA || this.licenseType == LICENSE_TYPE.ALL, this.licenseType == LICENSE_TYPE.DCU || this.licenseType == LICENSE_TYPE.ALL));
        ret.add(new FirstEngineerAddOn(esraLevel, dcuLevel));
        // Each non-DCU check adds ESRA-specific entries. In total a DCU license gets 17 add-ons
        // and any other type gets 34, appended in this fixed order.
        if (this.licenseType != LICENSE_TYPE.DCU) {
            ret.add(new FirstEngineerEsraAddOn(esraLevel, dcuLevel));
        }

        ret.add(new SecondEngineerAddOn(esraLevel, dcuLevel));
        if (this.licenseType != LICENSE_TYPE.DCU) {
            ret.add(new SecondEngineerEsraAddOn(esraLevel, dcuLevel));
        }

        ret.add(new ThirdEngineerAddOn(esraLevel, dcuLevel));
        ret.add(new FourthEngineerAddOn(esraLevel, dcuLevel));
        ret.add(new SecondSharedAddOn(esraLevel, dcuLevel));
        if (this.licenseType != LICENSE_TYPE.DCU) {
            ret.add(new EsraLicense(esraLevel, dcuLevel));
            ret.add(new FirstSharedEsraAddOn(esraLevel, dcuLevel));
        }

        ret.add(new ThirdSharedAddOn(esraLevel, dcuLevel));
        ret.add(new FourthSharedAddOn(esraLevel, dcuLevel));
        if (this.licenseType != LICENSE_TYPE.DCU) {
            ret.add(new SecondSharedEsraAddOn(esraLevel, dcuLevel));
            ret.add(new ThirdSharedEsraAddOn(esraLevel, dcuLevel, false));
        }

        if (this.licenseType != LICENSE_TYPE.DCU) {
            // InternalErrorsAddOn is left out for DCU, so a DCU service engineer license does not
            // carry it, even though InternalErrorsLicense can grant it a DCU level.
            ret.add(new InternalErrorsAddOn(esraLevel, dcuLevel));
        }

        ret.add(new SixthSharedAddOn(esraLevel, dcuLevel));
        ret.add(new SeventhSharedAddOn(esraLevel, dcuLevel));
        if (this.licenseType != LICENSE_TYPE.DCU) {
            ret.add(new FourthSharedEsraAddOn(esraLevel, dcuLevel));
            ret.add(new FifthSharedEsraAddOn(esraLevel, dcuLevel));
        }

        if (this.licenseType != LICENSE_TYPE.DCU) {
            ret.add(new ThirdEngineerEsraAddOn(esraLevel, dcuLevel));
        }

        ret.add(new EighthSharedAddOn(esraLevel, dcuLevel));
        ret.add(new NinthSharedAddOn(esraLevel, dcuLevel));
        ret.add(new TenthSharedAddOn(esraLevel, dcuLevel));
        // MeasurementAddOn is added for all types, with the same false flag that
        // MeasurementLicense passes.
        ret.add(new MeasurementAddOn(esraLevel, dcuLevel, false));
        if (this.licenseType != LICENSE_TYPE.DCU) {
            ret.add(new NodeNumberSelectionAddOn(esraLevel, dcuLevel));
        }

        ret.add(new EleventhSharedAddOn(esraLevel, dcuLevel));
        if (this.licenseType != LICENSE_TYPE.DCU) {
            ret.add(new FourthEngineerEsraAddOn(esraLevel, dcuLevel));
        }

        // FifthSharedAddOn comes after EleventhSharedAddOn here, a different position from
        // OriginalEquipmentManufacturerLicense's list.
        ret.add(new FifthSharedAddOn(esraLevel, dcuLevel));
        if (this.licenseType != LICENSE_TYPE.DCU) {
            ret.add(new SixthSharedEsraAddOn(esraLevel, dcuLevel));
            ret.add(new EighthSharedEsraAddOn(esraLevel, dcuLevel));
            ret.add(new FifthEngineerEsraAddOn(esraLevel, dcuLevel));
            ret.add(new SeventhSharedEsraAddOn(esraLevel, dcuLevel));
            ret.add(new SixthEngineerEsraAddOn(esraLevel, dcuLevel));
        }

        return ret;
    }

    @Override
    public ResolvableLicense resolve() {
        // Copies the type and activation flag into a new instance of this class.
        ServiceEngineerLicense resolvableLicense = new ServiceEngineerLicense(this.licenseType);
        resolvableLicense.setActivated(this.isActivated());
        return resolvableLicense;
    }

    @Override
    public int getPluginCount() {
        return 5;
    }
}
