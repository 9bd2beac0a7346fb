/*
 * Enumerates the four measurement file kinds. Each one combines a file extension, a resource key
 * for its dialog description, whether it carries measured data and whether it is gzipped. Handlers
 * choose their stream wrapping from isCompressed and build their dialog filters from the extension
 * and the description.
 */
package com.dradara.esra.winst.dlg.filehandler;

import com.dradara.util.KBResourceBundle;

/**
 * The file types of measurement configurations and measured data of the measurement windows.
 * The "E" types hold the XML content compressed.
 */
public enum MeasurementFileType
{
  /**
   * Arguments in order: extension without a dot, description key, measured data, compressed.
   */
  XML_CONFIGURATION("xmc", "XML_Configuration_Files", false, false),
  XML_MEASURED_DATA("xmd", "XML_Measured_Data_Files", true, false),
  EXML_CONFIGURATION("emc", "EMC_Configuration_Files", false, true),
  EXML_MEASURED_DATA("emd", "EMD_Measured_Data", true, true);

  private final String extension;
  private final String descriptionKey;
  private final boolean measuredData;
  private final boolean compressed;

  private MeasurementFileType(String extension, String descriptionKey, boolean measuredData, boolean compressed)
  {
    this.extension = extension;
    this.descriptionKey = descriptionKey;
    this.measuredData = measuredData;
    this.compressed = compressed;
  }

  public String getExtension()
  {
    return extension;
  }

  public String getDescription()
  {
    // The text is looked up in the bundle on every call rather than stored in the constant.
    return KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString(descriptionKey);
  }

  /**
   * @return whether the type holds measured data besides the configuration
   */
  public boolean isMeasuredData()
  {
    return measuredData;
  }

  public boolean isCompressed()
  {
    return compressed;
  }
}
