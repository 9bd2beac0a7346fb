/*
 * Keeps one shared registry that maps every measurement file type to its own handler. All handlers
 * are built once, when the class loads, so callers fetch the handler for a type instead of
 * creating one. The registry also lists the types a save dialog offers.
 */
package com.dradara.esra.winst.dlg.filehandler;

import java.util.EnumMap;

/**
 * The file handlers of the measurement file types.
 */
public class FileHandlerRegistry
{
  /**
   * Built eagerly with the class, so getInstance never returns null and needs no locking.
   */
  private static final FileHandlerRegistry instance = new FileHandlerRegistry();

  private final EnumMap<MeasurementFileType, MeasurementFileHandler<?>> handlers =
      new EnumMap<MeasurementFileType, MeasurementFileHandler<?>>(MeasurementFileType.class);

  private FileHandlerRegistry()
  {
    for (MeasurementFileType type : MeasurementFileType.values())
    {
      // Every enum constant gets a handler up front, so getHandler finds one for each type.
      handlers.put(type, new MeasurementFileHandler<Object>(type));
    }
  }

  public static FileHandlerRegistry getInstance()
  {
    return instance;
  }

  @SuppressWarnings("unchecked")
  public <T> MeasurementFileHandler<T> getHandler(MeasurementFileType type)
  {
    // Unchecked: the caller's T is not verified, and the same handler instance is returned
    // whatever T is asked for.
    return (MeasurementFileHandler<T>)handlers.get(type);
  }

  /**
   * @return the types a measurement configuration can be saved as
   */
  public MeasurementFileType[] getSaveFileTypes()
  {
    // A new array is made on each call, so callers may change it; the compressed types come before
    // their plain counterparts.
    return new MeasurementFileType[] {MeasurementFileType.EXML_CONFIGURATION, MeasurementFileType.XML_CONFIGURATION,
      MeasurementFileType.EXML_MEASURED_DATA, MeasurementFileType.XML_MEASURED_DATA};
  }

  /**
   * @return the types measured data can be saved as
   */
  public MeasurementFileType[] getMeasurementFileHandler()
  {
    return new MeasurementFileType[] {MeasurementFileType.EXML_MEASURED_DATA, MeasurementFileType.XML_MEASURED_DATA};
  }
}
