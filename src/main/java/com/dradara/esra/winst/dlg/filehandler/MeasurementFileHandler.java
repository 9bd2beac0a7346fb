/*
 * Reads and writes one measurement file type through the shared XML configuration loader, wrapping
 * the file stream in gzip when the type is compressed. A dialog first asks each handler to add its
 * filter and records the type for each filter, so a chosen filter maps back to its type; saving
 * and reading then go through that type's handler. Reads are cached by file path in the shared XML
 * cache, so the same path gives the same object while its entry stays in the cache.
 */
package com.dradara.esra.winst.dlg.filehandler;

import com.dradara.esra.winst.dlg.channelselection.AbstractConfigurationException;
import com.dradara.esra.winst.dlg.channelselection.MDFFileDialog;
import com.dradara.esra.winst.dlg.channelselection.MeasurementConfiguration;
import com.dradara.esra.winst.dlg.xml.XmlCache;
import com.dradara.esra.winst.dlg.xml.XmlConfigurationLoader;
import com.dradara.util.InvalidDigestException;
import com.dradara.util.ui.ISimpleProgressListener;

import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Reads and writes the measurement files of one type. The content is the XML layout of the data
 * logs; the compressed types hold it gzipped.
 *
 * @param <T> the type a read file gives
 */
public class MeasurementFileHandler<T>
{
  /** The licence level from which the plain XML types are offered. */
  private static final int XML_LEVEL = 4;

  private final MeasurementFileType type;

  MeasurementFileHandler(MeasurementFileType type)
  {
    this.type = type;
  }

  /**
   * Offers the type in the file dialog. The plain XML types need licence level 4; the compressed
   * types are offered at every level.
   *
   * @param level the licence level
   * @param allTypes unused: every type is offered through its own filter
   * @param opening unused: the same filters serve opening and saving
   * @param dialog the file dialog
   * @param types gets the type for each filter added, in filter order
   */
  public void addFileFilters(int level, boolean allTypes, boolean opening, MDFFileDialog dialog, List<MeasurementFileType> types)
  {
    // Compressed types pass at any level, a plain type only at level 4 or more. Example: at level
    // 3, EXML_CONFIGURATION adds its filter and XML_CONFIGURATION adds nothing.
    if (type.isCompressed() || (level >= XML_LEVEL))
    {
      dialog.addFilter(type.getDescription(), new String[] {type.getExtension()});
      // Added right after its filter, so the list index matches the filter index.
      types.add(type);
    }
  }

  /**
   * Writes the configuration into the file.
   *
   * @throws AbstractConfigurationException if the configuration has no selected channels
   */
  public void save(MeasurementConfiguration configuration, File file, String quickViewText, Container parent, ISimpleProgressListener listener)
      throws IOException, AbstractConfigurationException
  {
    // If the write throws, the listener stays at 0 and never sees 100.
    listener.setPercent(0);
    // The try block closes the stream, which for gzip also writes the trailer; without the close,
    // the compressed file would be incomplete.
    try (OutputStream out = type.isCompressed() ? new GZIPOutputStream(new FileOutputStream(file)) : new FileOutputStream(file))
    {
      XmlConfigurationLoader.getInstance().writeMeasurement(configuration, out, quickViewText);
    }
    listener.setPercent(100);
  }

  /**
   * Reads the configuration of the file. A file read before and not yet cleared from the XML
   * cache is not read again.
   *
   * @param silent unused: failures are always thrown to the caller
   */
  @SuppressWarnings("unchecked")
  public T read(File file, boolean silent) throws IOException, AbstractConfigurationException, InvalidDigestException
  {
    // Keyed by the path string, so the same file reached through a different path string is read
    // again.
    Object cached = XmlCache.getCache().get(file.getPath());
    if (cached == null)
    {
      try (InputStream in = type.isCompressed() ? new GZIPInputStream(new FileInputStream(file)) : new FileInputStream(file))
      {
        cached = XmlConfigurationLoader.getInstance().readMeasurement(in, file.getName());
      }
      // Stored only after a read that did not throw, so a failed read leaves the cache unchanged
      // and is tried again next time.
      XmlCache.getCache().put(file.getPath(), cached);
    }
    // Unchecked cast: the cached object is handed out as T, whatever the loader returned.
    return (T)cached;
  }
}
