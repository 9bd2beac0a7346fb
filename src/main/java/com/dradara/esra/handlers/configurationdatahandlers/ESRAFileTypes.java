/*
 * Defines the shared file type constants, each built from an extension, a description looked up in
 * a resource bundle, an optional comment reader and, for an old format, the type it is saved as.
 * getFileType picks a type from a path by extension, ignoring case. The file handlers use it for
 * reads and compare its result with these constants by identity.
 */
package com.dradara.esra.handlers.configurationdatahandlers;

import java.util.Locale;

import com.dradara.esra.handlers.kcf.KcfCommentReader;
import com.dradara.gtm.handlers.configurationdatahandlers.gtm.GtmCommentReader;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.util.KBResourceBundle;

/**
 * The measurement and data log files of ESRA: extension (lower case, without dot), description,
 * comment reader and, for an old format, the format it is saved in.
 */
public final class ESRAFileTypes {

    /**
     * Must be declared before DCC, which refers to it; static fields are set in order, so a later
     * EDC would reach DCC as null.
     */
    public static final MeasurementFileType EDC = type("edc", "DLG_configuration", new KcfCommentReader(), null);
    /**
     * No comment reader; saving goes to EDC, named as its newer type.
     */
    public static final MeasurementFileType DCC = type("dcc", "Old_DLG_configuration", null, EDC);
    public static final MeasurementFileType XDC = type("xdc", "Standard_data_log_configuration", new KcfCommentReader(), null);
    public static final MeasurementFileType EDLG = type("edlg", "DLG_data", null, null);
    /**
     * Declared after EDLG for the same reason, since it refers to EDLG.
     */
    public static final MeasurementFileType DLG = type("dlg", "Old_DLG_data", null, EDLG);
    public static final MeasurementFileType XDL = type("xdl", "Standard_data_log", null, null);
    public static final MeasurementFileType EMC_V2 = type("emc", "Encrypted_Measurement_configuration", null, null);
    public static final MeasurementFileType MMC = type("mmc", "Multiple_Measurement_configuration", null, EMC_V2);
    public static final MeasurementFileType XMC = type("xmc", "Standard_measurement_configuration", null, null);
    public static final MeasurementFileType EMD = type("emd", "Encrypted_Measurement_data", null, null);
    public static final MeasurementFileType MMD = type("mmd", "Multiple_Measurement_data", null, EMD);
    public static final MeasurementFileType XMD = type("xmd", "Standard_measurement_data", null, null);
    public static final MeasurementFileType GTM = type("gtm", "GTM_file", new GtmCommentReader(), null);

    private ESRAFileTypes() {
    }

    private static MeasurementFileType type(String extension, String descriptionKey,
            com.dradara.util.standarddialog.ICommentReader commentReader, MeasurementFileType newType) {
        // The description is looked up by key, so each key here must also be in the resource
        // bundle.
        return new MeasurementFileType(extension, KBResourceBundle.getBundle(
                "com/dradara/esra/handlers/configurationdatahandlers/ESRAFileTypesResourceBundle").getString(descriptionKey),
                commentReader, newType);
    }

    /** The first of the types whose extension ends the path (any case), or null. */
    public static MeasurementFileType getFileType(String path, MeasurementFileType[] types) {
        // Locale.ENGLISH keeps lowercasing the same whatever the default locale is; in Turkish,
        // for example, "I" would become a dotless i.
        String p = path.toLowerCase(Locale.ENGLISH);
        for (MeasurementFileType t : types) {
            // The dot is added first, so "x.EDLG" becomes "x.edlg" and matches edlg, while "dlg"
            // is not matched because the character before it is "e".
            if (p.endsWith("." + t.getExtension())) {
                return t;
            }
        }
        // Null when no type matches; the caller must handle that.
        return null;
    }
}
