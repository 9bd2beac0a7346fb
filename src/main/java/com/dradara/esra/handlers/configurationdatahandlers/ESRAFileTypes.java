package com.dradara.esra.handlers.configurationdatahandlers;

import java.util.Locale;

import com.dradara.esra.handlers.kcf.KcfCommentReader;
import com.dradara.gtm.handlers.configurationdatahandlers.gtm.GtmCommentReader;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.standarddialog.ICommentReader;

/**
 * The measurement and data log files of ESRA: their extension, description and, for an old
 * format, the format it is saved in.
 */
public enum ESRAFileTypes implements MeasurementFileType {
    EDC("edc", "DLG_configuration", null),
    DCC("dcc", "Old_DLG_configuration", EDC),
    XDC("xdc", "Standard_data_log_configuration", null),
    EDLG("edlg", "DLG_data", null),
    DLG("dlg", "Old_DLG_data", EDLG),
    XDL("xdl", "Standard_data_log", null),
    EMC_V2("emc", "Encrypted_Measurement_configuration", null),
    MMC("mmc", "Multiple_Measurement_configuration", EMC_V2),
    XMC("xmc", "Standard_measurement_configuration", null),
    EMD("emd", "Encrypted_Measurement_data", null),
    MMD("mmd", "Multiple_Measurement_data", EMD),
    XMD("xmd", "Standard_measurement_data", null),
    GTM("gtm", "GTM_file", null);

    private final String extension;
    private final String descriptionKey;
    private final ESRAFileTypes newType;

    ESRAFileTypes(String extension, String descriptionKey, ESRAFileTypes newType) {
        this.extension = extension;
        this.descriptionKey = descriptionKey;
        this.newType = newType;
    }

    /** The extension, lower case and without dot. */
    public String getExtension() {
        return extension;
    }

    public String getDescription() {
        return KBResourceBundle.getBundle("com/dradara/esra/handlers/configurationdatahandlers/ESRAFileTypesResourceBundle").getString(descriptionKey);
    }

    /** True for a format that is converted to another one when saved. */
    public boolean isOldFormat() {
        return newType != null;
    }

    /** The format an old format is saved in; a current format is saved as itself. */
    public MeasurementFileType getNewType() {
        return newType != null ? newType : this;
    }

    /** Reads the comment of a file of this type, or null for types that keep no comment. */
    public ICommentReader getCommentReader() {
        switch (this) {
            case EDC:
            case XDC:
                return new KcfCommentReader();
            case GTM:
                return new GtmCommentReader();
            default:
                return null;
        }
    }

    /** The first of the types whose extension ends the path (any case), or null. */
    public static MeasurementFileType getFileType(String path, MeasurementFileType[] types) {
        String p = path.toLowerCase(Locale.ENGLISH);
        for (MeasurementFileType t : types) {
            if (p.endsWith("." + t.getExtension())) {
                return t;
            }
        }
        return null;
    }
}
