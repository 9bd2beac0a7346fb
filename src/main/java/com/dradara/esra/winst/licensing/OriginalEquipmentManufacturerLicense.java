/*
 * Builds the add-on set for the original equipment manufacturer license. Shared add-ons are
 * granted for every license type, and ESRA-specific ones for every type except DCU. Levels come
 * from which products the license type covers, with a second, higher pair used only for
 * EsraLicense. Each getPlugins call returns a new list in a fixed order. resolve rebuilds an
 * instance of this class from its type and activation flag, and OemLicense reuses this list while
 * overriding the key and resolve.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.encrypted.EighthSharedAddOn;
import com.dradara.encrypted.EighthSharedEsraAddOn;
import com.dradara.encrypted.EleventhSharedAddOn;
import com.dradara.encrypted.EsraLicense;
import com.dradara.encrypted.FifthSharedAddOn;
import com.dradara.encrypted.FifthSharedEsraAddOn;
import com.dradara.encrypted.FirstSharedAddOn;
import com.dradara.encrypted.FirstSharedEsraAddOn;
import com.dradara.encrypted.FourthSharedAddOn;
import com.dradara.encrypted.FourthSharedEsraAddOn;
import com.dradara.encrypted.MeasurementAddOn;
import com.dradara.encrypted.NinthSharedAddOn;
import com.dradara.encrypted.ProductTypeAddOn;
import com.dradara.encrypted.SecondSharedAddOn;
import com.dradara.encrypted.SecondSharedEsraAddOn;
import com.dradara.encrypted.SeventhSharedAddOn;
import com.dradara.encrypted.SeventhSharedEsraAddOn;
import com.dradara.encrypted.SixthSharedAddOn;
import com.dradara.encrypted.SixthSharedEsraAddOn;
import com.dradara.encrypted.TenthSharedAddOn;
import com.dradara.encrypted.ThirdSharedAddOn;
import com.dradara.encrypted.ThirdSharedEsraAddOn;
import com.dradara.licensing.AddOnDescriptor;
import com.dradara.licensing.License;
import com.dradara.licensing.ResolvableLicense;

import java.util.Vector;

public class OriginalEquipmentManufacturerLicense extends License {
    public OriginalEquipmentManufacturerLicense(License.LICENSE_TYPE licenseType) {
        super(licenseType);
    }

    @Override
    public String getDisplayName() {
        return "Original Equipment Manufacturer";
    }

    @Override
    public String getSettingKey() {
        return "Original_Equipment_Manufacturer";
    }

    @Override
    public Vector<AddOnDescriptor> getPlugins() {
        Vector<AddOnDescriptor> ret = new Vector();
        // esraOpLevel and dcuOpLevel are 2 for a covered product, and esraSeLevel and dcuSeLevel
        // are 4; all are 0 when the product is not covered. For ALL this gives Op levels 2 and 2
        // and Se levels 4 and 4; for DCU, Op levels 0 and 2.
        int esraOpLevel = (this.licenseType == LICENSE_TYPE.ESRA || this.licenseType == LICENSE_TYPE.ALL) ? 2 : 0;
        int dcuOpLevel = (this.licenseType == LICENSE_TYPE.DCU || this.licenseType == LICENSE_TYPE.ALL) ? 2 : 0;
        int esraSeLevel = (this.licenseType == LICENSE_TYPE.ESRA || this.licenseType == LICENSE_TYPE.ALL) ? 4 : 0;
        int dcuSeLevel = (this.licenseType == LICENSE_TYPE.DCU || this.licenseType == LICENSE_TYPE.ALL) ? 4 : 0;
        ret.add(new FirstSharedAddOn(esraOpLevel, dcuOpLevel));
        // Besides the levels, ProductTypeAddOn gets one flag per product, true when the type
        // covers it. ESRA gives true and false, and ALL gives true and true.
        ret.add(new ProductTypeAddOn(esraOpLevel, dcuOpLevel, this.licenseType == LICENSE_TYPE.ESRA || this.licenseType == LICENSE_TYPE.ALL, this.licenseType == LICENSE_TYPE.DCU || this.licenseType == LICENSE_TYPE.ALL));
        ret.add(new SecondSharedAddOn(esraOpLevel, dcuOpLevel));
        // The ESRA-specific entries are skipped only for DCU. ESRA, ALL and any other type get all
        // 22 add-ons, while DCU gets the 13 shared ones.
        if (this.licenseType != LICENSE_TYPE.DCU) {
            // EsraLicense is the one entry given the Se levels rather than the Op levels.
            ret.add(new EsraLicense(esraSeLevel, dcuSeLevel));
            ret.add(new FirstSharedEsraAddOn(esraOpLevel, dcuOpLevel));
        }

        ret.add(new ThirdSharedAddOn(esraOpLevel, dcuOpLevel));
        ret.add(new FourthSharedAddOn(esraOpLevel, dcuOpLevel));
        ret.add(new FifthSharedAddOn(esraOpLevel, dcuOpLevel));
        if (this.licenseType != LICENSE_TYPE.DCU) {
            ret.add(new SecondSharedEsraAddOn(esraOpLevel, esraOpLevel));
            ret.add(new ThirdSharedEsraAddOn(esraOpLevel, dcuOpLevel, false));
        }

        ret.add(new SixthSharedAddOn(esraOpLevel, dcuOpLevel));
        ret.add(new SeventhSharedAddOn(esraOpLevel, dcuOpLevel));
        if (this.licenseType != LICENSE_TYPE.DCU) {
            ret.add(new FourthSharedEsraAddOn(esraOpLevel, dcuOpLevel));
            ret.add(new FifthSharedEsraAddOn(esraOpLevel, dcuOpLevel));
        }

        ret.add(new EighthSharedAddOn(esraOpLevel, dcuOpLevel, true));
        ret.add(new NinthSharedAddOn(esraOpLevel, dcuOpLevel));
        ret.add(new TenthSharedAddOn(esraOpLevel, dcuOpLevel));
        ret.add(new MeasurementAddOn(esraOpLevel, dcuOpLevel, false));
        ret.add(new EleventhSharedAddOn(esraOpLevel, dcuOpLevel));
        if (this.licenseType != LICENSE_TYPE.DCU) {
            ret.add(new SixthSharedEsraAddOn(esraOpLevel, dcuOpLevel));
            ret.add(new SeventhSharedEsraAddOn(esraOpLevel, dcuOpLevel));
            ret.add(new EighthSharedEsraAddOn(esraOpLevel, dcuOpLevel));
        }

        return ret;
    }

    @Override
    public ResolvableLicense resolve() {
        // This constructs this class explicitly, which is why OemLicense must override resolve to
        // keep its own type.
        OriginalEquipmentManufacturerLicense resolvableLicense = new OriginalEquipmentManufacturerLicense(this.licenseType);
        resolvableLicense.setActivated(this.isActivated());
        return resolvableLicense;
    }

    @Override
    public int getPluginCount() {
        return 3;
    }
}
