/*
 * Exports a stored measurement or data log file as a file of text commands followed by one binary
 * data block. convert opens the input through a controller that createConfigurationController
 * builds, gives each measured channel a short display name, and hands the result to writeDatFile.
 * writeDatFile makes two passes over the same channel map: the first writes the description
 * commands with sample counts and byte offsets, and the second writes the raw little-endian values
 * and 32-bit timestamps inside one CS command. The offsets only line up because both passes query
 * the same time range, skip the same no-data samples and walk the map in the same order. The write
 * helpers share the outputStream field, which writeDatFile opens before any helper runs and closes
 * at the end.
 */
package com.dradara.esra.winst.commandline;

import com.dradara.dbc.configurationdata.datasource.dbc.DBCDataSource;
import com.dradara.dbc.handlers.configurationdatahandlers.dbc.DBCDataSourceHandler;
import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuTchDataSource;
import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuV3DataSource;
import com.dradara.dcu.handlers.configurationdatahandlers.dcudatasource.DcuTchDataSourceHandler;
import com.dradara.dcu.handlers.configurationdatahandlers.dcudatasource.DcuV3DataSourceHandler;
import com.dradara.dgh03.configurationdata.datasource.DGH03DataSource;
import com.dradara.dgh03.handlers.configurationdatahandlers.dgh03.DGH03DataSourceHandler;
import com.dradara.encrypted.ApplicationContextProvider;
import com.dradara.encrypted.DefaultMeasurementConfigurationHandler;
import com.dradara.encrypted.EsraProperties;
import com.dradara.esra.AbstractEsraProperties;
import com.dradara.esra.actions.MediatorAbstractAction;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.handlers.DSChannelWrapper;
import com.dradara.esra.handlers.DlgChannelHandler;
import com.dradara.esra.handlers.DlgDisplayConfigurationHandler;
import com.dradara.esra.handlers.EsraChannelGroupHandler;
import com.dradara.esra.handlers.configurationdatahandlers.DlgConfigurationHandlerFactory;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.handlers.configurationdatahandlers.EsraMeasurementConfigurationHandler;
import com.dradara.esra.handlers.configurationdatahandlers.projectdatasource.ProjectDataSourceHandler;
import com.dradara.esra.handlers.mpc.ESRAMcpMainViewFactory;
import com.dradara.esra.handlers.mpc.ESRAResourcePanelViewFactory;
import com.dradara.esra.handlers.mpc.ESRATabViewFactory;
import com.dradara.esra.service.framemeasurement.MeasurementServiceFactory;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.datalog.DataLogProperties;
import com.dradara.esra.winst.datalog.handler.DataLogFileOpener;
import com.dradara.esra.winst.datalog.handler.OpenDataLogFileResult;
import com.dradara.esra.winst.measurement.actions.ActionRegistry;
import com.dradara.esra.winst.measurement.actions.AddToProjectAction;
import com.dradara.esra.winst.measurement.actions.SaveConfigurationWithFormatConversion;
import com.dradara.esra.winst.measurement.actions.StartMeasurementWithEdlgWarning;
import com.dradara.esra.winst.measurement.connection.MeasurementConnectionHandler;
import com.dradara.esra.winst.measurement.handler.FrameWindowBuilder;
import com.dradara.esra.winst.measurement.handler.LogFileCollector;
import com.dradara.esra.winst.measurement.handler.McChartHandler;
import com.dradara.esra.winst.measurement.handler.MeasurementConfigFileHandler;
import com.dradara.esra.winst.measurement.handler.OpenMeasurementFile;
import com.dradara.gtm.configurationdata.datasource.GtmDataSource;
import com.dradara.gtm.handlers.configurationdatahandlers.gtm.GtmDataSourceHandler;
import com.dradara.measurement.configurationdata.IDisplayableChannel;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.configurationdata.MeasuredChannelWrapper;
import com.dradara.measurement.configurationdata.datasource.DSChannel;
import com.dradara.measurement.configurationdata.datasource.DataSourceHandlerContainer;
import com.dradara.measurement.configurationdata.datasource.TransformedDSChannel;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionDataSource;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.TransactionHandler;
import com.dradara.measurement.handlers.chart.pdf.EsraPrintHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.ChannelHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.DisplayConfigurationHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IMeasurementConfigurationFileHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IMeasurementConfigurationHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.MLSHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.expression.ExpressionDataSourceHandler;
import com.dradara.measurement.handlers.datastorage.IDataBaseHandler;
import com.dradara.measurement.handlers.datastorage.compound.CompoundDBHandler;
import com.dradara.measurement.handlers.datastorage.frame.MeasurementFrameDBHandler;
import com.dradara.measurement.handlers.filehandlers.ILastConfigRefresher;
import com.dradara.measurement.handlers.filehandlers.IMeasurementCsvFileHandler;
import com.dradara.measurement.handlers.mpc.MPCHandler;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.measurement.service.ExtendedMeasurementServiceFactory;
import com.dradara.measurement.service.ServiceHandler;
import com.dradara.measurement.ui.mcp.tabs.display.DisplayMLSHelper;
import com.dradara.su06a.configurationdata.datasource.su06a.SU06ADataSource;
import com.dradara.su06a.handlers.configurationdatahandlers.su06a.SU06ADataSourceHandler;
import com.dradara.util.DataType;
import com.dradara.util.progress.ProgressAdapter;
import com.dradara.util.ui.chart.IDataProvider;
import com.dradara.util.ui.chart.IDataQuery;
import com.dradara.util.ui.chart.IQueryFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JDialog;

class DatFileExporter extends CommandLineConverter
{
  private static class SampleFlags
  {
    static final int twoFlag = 0x2;
    static final int oneFlag = 0x1;
  }
  
  /**
   * Number-format codes written into each CP command; getNumberFormat chooses among them by
   * channel type, and the timestamp entries always use typeFive.
   */
  private static class DataTypeCodes
  {
    static final int typeOne = 1;
    static final int typeFive = 5;
    static final int typeSix = 6;
    static final int DOUBLE = 8;
  }
  
  /**
   * One-byte samples written for boolean channels (types 2 and 3), matching the 1 byte per sample
   * that getBytesPerSample reports for those types.
   */
  private static final byte[] trueBytes = new byte[]{1};
  private static final byte[] falseBytes = new byte[]{0};
  private static final String datExtension = ".DAT";
  /**
   * Appended after every text command, so each command ends on its own line; the binary data
   * inside the CS command is not split this way.
   */
  private static final String newline = "\n";
  
  /**
   * Set by convert and read later by writeDatFile and by createConfigurationController's
   * AddToProjectAction, so convert must run before writeDatFile.
   */
  private MeasurementContainer measurementContainer;
  /**
   * Opened by writeDatFile and used by every write helper; calling a helper before writeDatFile
   * opens it would dereference null.
   */
  private BufferedOutputStream outputStream;
  /**
   * Chooses the properties type, the controller's data-log handlers, and how measured channels are
   * collected; convert resets it on each call.
   */
  private boolean isDatalogInput = false;
  
  DatFileExporter(String version)
  {
    super(version);
  }
  
  @Override
  protected String[] getFileExtensions()
  {
    // Only the lowercase form is listed; case handling, if any, happens in the inherited code that
    // uses this list.
    return new String[]
    {
      ".dat"
    };
  }
  
  @Override
  public void convert(String inputFile, String outputFile, HashMap<String, String> additionalParameters) throws Exception
  {
    // Any existing file at the resolved path is deleted before writing starts, so a run that
    // returns early leaves no output file rather than a stale one.
    outputFile = resolveOutputFile(inputFile, outputFile, ".dat");
    new File(outputFile).delete();
    isDatalogInput = Converters.isDataLogFile(inputFile);
    
    // The cast to AbstractEsraProperties below relies on both branches producing a subclass of it;
    // otherwise a ClassCastException stops the conversion before anything is read.
    MeasurementProperties properties = isDatalogInput ? new DataLogProperties(WinstContext.getEEC(), true, false) : new EsraProperties(EsraProperties.hasFullLicense());
    measurementContainer = new MeasurementContainer(ApplicationContextProvider.getApplicationContext());
    ((AbstractEsraProperties) properties).addMeasurementContainer(measurementContainer);
    measurementContainer.setProperties(properties);
    MeasurementConfigurationController mcc = createConfigurationController(measurementContainer, ((AbstractEsraProperties) properties).getMeasPath(), isDatalogInput);
    ((AbstractEsraProperties) properties).setMcc(mcc);
    // The extension test ignores case on both sides, so "RUN.MMD" and "run.mmd" both take the
    // measurement-file path; every other input is opened as a data log.
    if (inputFile.toLowerCase(Locale.ENGLISH).endsWith(ESRAFileTypes.MMD.getExtension().toLowerCase()))
    {
      OpenMeasurementFile omf = new OpenMeasurementFile();
      if (omf.openFromFile(new ProgressAdapter(), properties, mcc, measurementContainer, inputFile, false, false, new JDialog()) == OpenMeasurementFile.RETURN_VALUES.UPDATE_NOT_POSSIBLE)
      {
        // The error was shown by the opener; nothing was read to convert.
        return;
      }
    }
    else
    {
      // opening data log file
      DataLogFileOpener dataLogFileOpener = new DataLogFileOpener();
      if (dataLogFileOpener.open(measurementContainer, new ProgressAdapter(), inputFile, false, false, new JDialog()).getReturnValue() == OpenDataLogFileResult.RETURN_VALUES.UPDATE_NOT_POSSIBLE)
      {
        // The error was shown by the opener; nothing was read to convert.
        return;
      }
      
      // After a data log is loaded, the expression data source is updated against the loaded
      // channel-change container so that its channels exist before the channels are collected
      // below.
      mcc.getDataSourceHandlerContainer()
          .getDataSourceHandler(ExpressionDataSource.class)
          .getDataSourceConfigurationHandler()
          .perfomUpdate(measurementContainer, mcc, measurementContainer.getMcd().getChannelChangeContainer());
    }
    
    // get measured channels and all channels from measurement window
    List<MeasuredChannel> measuredChannels = new ArrayList<>();
    // The helper must compute short names for all displayable channels before getShortName is
    // called in the loop below.
    DisplayMLSHelper helper = new DisplayMLSHelper();
    List<IDisplayableChannel> allDisplayableChannels = measurementContainer.getProperties().getMcc().getDisplayConfigurationHandler()
        .collectDisplayableChannels(measurementContainer, measurementContainer.getMcd(), measurementContainer.getProperties().getMcc());
    helper.createShortNames(allDisplayableChannels, new MLSHandler(measurementContainer.getProperties().getMcc().getDataSourceHandlerContainer(),
        measurementContainer.getProperties().getMcc().getChannelHandler()));
    // Data logs collect measured channels from the configuration, while measurement files take all
    // measured channels; either way the list is only used to match DSChannelWrapper entries by id.
    measuredChannels.addAll(isDatalogInput ?
        mcc.getChannelHandler().collectMeasuredChannels(measurementContainer.getMcd()) :
          mcc.getChannelHandler().getAllMeasuredChannels(measurementContainer.getMcd()));
    // Only the keys of this map are exported, so a measured channel with no displayable entry is
    // silently left out of the file. When two entries resolve to the same channel, the later put
    // wins.
    Map<MeasuredChannel, String> channelNames = new HashMap<>();
    allDisplayableChannels.stream().forEach(displayable ->
    {
      if (displayable instanceof MeasuredChannelWrapper)
      {
        channelNames.put(((MeasuredChannelWrapper) displayable).getMeasuredChannel(), helper.getShortName(displayable));
      }
      else
      {
        if (displayable instanceof DSChannelWrapper)
        {
          // A data-source wrapper is matched by channel id, and the break means only the first
          // measured channel with that id gets the name.
          for (MeasuredChannel measCh : measuredChannels)
          {
            if (measCh.getChannel().getId() == ((DSChannelWrapper) displayable).getChannel().getId())
            {
              channelNames.put(measCh, helper.getShortName(displayable));
              break;
            }
          }
        }
      }
    });
    
    // The timestamp of the last recorded sample is the upper bound for every data query, and both
    // passes in writeDatFile start from 0.
    long lastTime = measurementContainer.getMeasurements().getMeasurementStatistics().getLastTS();
    writeDatFile(outputFile, channelNames, lastTime);
  }
  
  private void writeDatFile(String outputFilePath, Map<MeasuredChannel, String> channelsWithNames, long lastMeasuredTime)
      throws IOException
  {
    // The stream is opened here and closed only at the end of this method, so an IOException
    // partway through leaves it open and the file truncated.
    outputStream = new BufferedOutputStream(new FileOutputStream(outputFilePath));
    
    ArrayList<Long> channelTimestamps = new ArrayList<>();
    ArrayList<Object> channelValues = new ArrayList<>();
    IQueryFactory queryFactory = measurementContainer.getProperties().getMcc().getDataBaseHandler().createQueryFactory(measurementContainer);
    ArrayList<Integer> channelIDList = new ArrayList<Integer>();
    
    // Running byte position inside the CS data block; each buffer starts where the previous one
    // ended. Example: two double channels with 10 samples each put values of the first at 0 (80
    // bytes), its timestamps at 80 (40 bytes) and values of the second at 120.
    int csDataByteOffset = 0;
    // Each channel uses two consecutive buffer references, an odd one for values and the following
    // even one for timestamps, so the first channel gets 1 and 2 and the second gets 3 and 4.
    int bufferRef = 1;
    
    String originName = measurementContainer.getMcd().getName();
    writeFileHeader(originName);
    
    // This first pass writes only descriptions; it must iterate the map in the same order as the
    // second pass, because the offsets written here fix where each buffer's bytes are expected.
    for (MeasuredChannel measCh : channelsWithNames.keySet())
    {
      // The cast assumes each measured channel's channel is a DSChannel; any other type throws
      // ClassCastException here.
      DSChannel dsChannel = (DSChannel) measCh.getChannel();
      writeChannelGroup();
      
      writeChannelConfig(1);
      int numOfBytes = getBytesPerSample(dsChannel.getChannelType());
      int numberFormat = getNumberFormat(dsChannel);
      // Example: an 8-byte double channel gets 64 significant bits, a 1-byte boolean channel gets
      // 8.
      int significantBits = numOfBytes * 8;
      writeChannelParams(numOfBytes, numberFormat, significantBits, bufferRef);
      
      int sampleCounter = 0;
      channelIDList.clear();
      channelIDList.add(measCh.getId());
      IDataQuery query = queryFactory.createDataQuery(0, lastMeasuredTime, channelIDList);
      Iterator<IDataProvider> iter = query.createIterator();
      // The query is run once here only to count samples, because the buffer length must be
      // written before any data; the second pass repeats the same query and skips the same no-data
      // samples, so the counts agree.
      while (iter.hasNext())
      {
        IDataProvider dp = iter.next();
        if(!dp.hasNoDataFlag())
        {
          sampleCounter++;
        }
      }
      
      // Example: a 4-byte integer channel with 250 samples gets a 1000-byte buffer; a type-4
      // channel has 0 bytes per sample and so an empty buffer.
      int bufferLength = numOfBytes * sampleCounter;
      writeDataBuffer(bufferRef, csDataByteOffset, bufferLength);
      
      double factor = 1, offset = 0;
      boolean isTransformed = false;
      // Only a TransformedDSChannel whose transform is switched on passes its factor and offset;
      // all other channels are written with factor 1, offset 0 and the flag cleared.
      if (dsChannel instanceof TransformedDSChannel)
      {
        if (((TransformedDSChannel) dsChannel).isTransform())
        {
          factor = ((TransformedDSChannel) dsChannel).getFactor();
          offset = ((TransformedDSChannel) dsChannel).getOffset();
          isTransformed = true;
        }
      }
      // A null unit becomes an empty string, because writeChannelScaling needs its byte length.
      String unit = measCh.getUnit() == null ? "" : measCh.getUnit();
      writeChannelScaling(factor, offset, isTransformed, unit);
      String name = channelsWithNames.get(measCh);
      writeChannelName(name);
      
      bufferRef++;
      csDataByteOffset += bufferLength;
      
      // add entry for timestamps for each channel
      writeChannelConfig(2);
      
      // Timestamps are stored as 4-byte values, one per counted sample, so this buffer's length is
      // 4 times the sample count whatever the value type.
      numOfBytes = 4;
      numberFormat = DataTypeCodes.typeFive;
      significantBits = numOfBytes * 8;
      writeChannelParams(numOfBytes, numberFormat, significantBits, bufferRef);
      
      bufferLength = numOfBytes * sampleCounter;
      writeDataBuffer(bufferRef, csDataByteOffset, bufferLength);
      
      factor = 1;
      offset = 0;
      isTransformed = false;
      unit = "ms";
      writeChannelScaling(factor, offset, isTransformed, unit);
      
      bufferRef++;
      csDataByteOffset += bufferLength;
    }
    
    // write channels
    outputStream.write(("|CS,1," + (csDataByteOffset + 2) + ",1,").getBytes());
    
    for (MeasuredChannel measCh : channelsWithNames.keySet())
    {
      // The lists are reused across channels, so they are cleared before each query.
      channelTimestamps.clear();
      channelValues.clear();
      channelIDList.clear();
      channelIDList.add(measCh.getId());
      IDataQuery query = queryFactory.createDataQuery(0, lastMeasuredTime, channelIDList);
      Iterator<IDataProvider> iter = query.createIterator();
      
      while (iter.hasNext())
      {
        IDataProvider dp = iter.next();
        if (!dp.hasNoDataFlag())
        {
          channelTimestamps.add(dp.getTimeStamp());
          // Each case writes the byte count that getBytesPerSample gave for the type: 8 for type
          // 1, 1 for types 2 and 3, 4 for types 0 and 5; type 4 writes nothing, which matches its
          // 0-byte buffer.
          switch (measCh.getChannel().getChannelType())
          {
            case 1:
              outputStream.write(doubleToBytes(dp.getDoubleValue(measCh.getId())));
              break;
            case 2:
            case 3:
              outputStream.write(dp.getBooleanValue(measCh.getId()) ? trueBytes : falseBytes);
              break;
            case 0:
            case 5:
              outputStream.write(toInt32Bytes(dp.getLongValue(measCh.getId())));
              break;
          }
        }
      }
      // write corresponding timestamps
      for (Long ts : channelTimestamps)
      {
        // All values of a channel go first and then all of its timestamps, matching the
        // value-then-timestamp buffer order from the first pass; toInt32Bytes keeps only the low
        // 32 bits of each timestamp.
        outputStream.write(toInt32Bytes(ts));
      }
    }
    
    // The semicolon closes the CS command opened before the data loop.
    outputStream.write((";"+ newline).getBytes());
    outputStream.close();
  }
  
  private void writeFileHeader(String originName) throws IOException
  {
    // The opening commands are fixed strings written before anything that depends on the
    // measurement.
    outputStream.write("|CF,2,1,1;|CK,1,3,1,1;".getBytes());
    outputStream.write(newline.getBytes());
    // The length counts the characters between the comma after it and the closing semicolon: "1,"
    // plus three more commas make 5, plus both lengths and both strings. Example: name "Run" and
    // version "2.0" give 3+1+3+1+5 = 13. Character counts are used here, while the CR and CN
    // commands count bytes.
    int commandLength = version.length()
        + String.valueOf(version.length()).length()
        + originName.length()
        + String.valueOf(originName.length()).length()
        + 5;
    outputStream.write(("|NO,1," + commandLength + ",1,"
        + String.valueOf(originName.length()) + "," + originName + ","
        + String.valueOf(version.length()) + "," + version + ";")
            .getBytes());
    outputStream.write(newline.getBytes());
  }
  
  private void writeChannelGroup() throws IOException
  {
    outputStream.write("|CG,1,5,2,2,2;".getBytes());
    outputStream.write(newline.getBytes());
  }
  
  private void writeChannelConfig(int axis) throws IOException
  {
    // Callers pass 1 before a channel's value entry and 2 before its timestamp entry.
    outputStream.write(("|CC,1,3," + axis + ",1;").getBytes());
    outputStream.write(newline.getBytes());
  }
  
  private void writeChannelParams(int numOfBytes, int numberFormat, int significantBits, int bufferRef) throws IOException
  {
    // The 11 covers the three commas between the four values plus the fixed ",0,0,1,0". Example:
    // buffer 1, 8 bytes, format 8 and 64 bits give 1+1+1+2+11 = 16.
    int commandLength = String.valueOf(bufferRef).length()
        + String.valueOf(numOfBytes).length()
        + String.valueOf(numberFormat).length()
        + String.valueOf(significantBits).length()
        + 11;
    outputStream.write(("|CP,1," + commandLength + "," + bufferRef + ","
        + numOfBytes + "," + numberFormat + "," + significantBits
        + ",0,0,1,0;").getBytes());
    outputStream.write(newline.getBytes());
  }

  private void writeDataBuffer(int bufferRef, int csDataByteOffset, int bufferLength) throws IOException
  {
    // The buffer length appears twice in the command, so its digit count is added twice; the 18
    // covers the fixed "1,0,", ",1,", ",", ",0," and ",1,0,0,". Example: ref 1, offset 0 and
    // length 80 give 1+1+2+2+18 = 24.
    int commandLength = String.valueOf(bufferRef).length()
        + String.valueOf(csDataByteOffset).length()
        + String.valueOf(bufferLength).length()
        + String.valueOf(bufferLength).length() + 18;
    outputStream
        .write(("|Cb,1," + commandLength + ",1,0," + bufferRef + ",1,"
            + csDataByteOffset + "," + bufferLength + ",0,"
            + bufferLength + ",1,0,0,;").getBytes());
    outputStream.write(newline.getBytes());
  }
  
  private void writeChannelScaling(double factor, double offset, boolean isTransformed, String unit) throws IOException
  {
    // Lengths are measured in bytes of the platform default encoding, the same encoding getBytes
    // uses when writing the command, so multi-byte units stay consistent.
    int unitByteLength = unit.getBytes().length;
    // The 7 covers the one-digit flag and its comma, the commas after factor and offset, the
    // constant "1," and the comma after the unit length. Example: factor 1.0, offset 0.0 and unit
    // "ms" give 3+3+1+2+7 = 16.
    int commandLength = String.valueOf(factor).length()
        + String.valueOf(offset).length()
        + String.valueOf(unitByteLength).length()
        + unitByteLength + 7;
    outputStream.write(("|CR,1," + commandLength + ","
        + (isTransformed ? "1," : "0,") + String.valueOf(factor) + ","
        + String.valueOf(offset) + ",1," + String.valueOf(unitByteLength)
                + "," + unit + ";").getBytes());
    outputStream.write(newline.getBytes());
  }
  
  private void writeChannelName(String name) throws IOException
  {
    // The name must not be null; a channel key with no name would throw here, although convert
    // only puts entries with a name.
    int nameByteLength = name.getBytes().length;
    // The 10 covers the fixed "0,0,0,", the comma after the name length and the trailing ",0,".
    // Example: a 5-byte name gives 1+5+10 = 16.
    int commandLength = String.valueOf(nameByteLength).length()
        + nameByteLength + 10;
    outputStream.write(("|CN,1," + commandLength
        + ",0,0,0,"
        + String.valueOf(nameByteLength) + ","
        + name + ",0,;").getBytes());
    outputStream.write(newline.getBytes());
  }

  private int getBytesPerSample(int channelType)
  {
    // Types not listed fall back to 8 bytes, while type 4 reports 0 bytes, so the write pass
    // outputs no data for it.
    int ret = 8;
    switch (channelType)
    {
      case 1:
        ret = 8;
        break;
      case 2:
      case 3:
        ret = 1;
        break;
      case 0:
      case 5:
        ret = 4;
        break;
      case 4:
        ret = 0;
        break;
    }
    return ret;
  }

  private int getNumberFormat(DSChannel dsChannel)
  {
    // typeFive is the fallback for unlisted types. Type 0 uses typeSix unless the channel is a
    // ProjectChannel declared as UINT32, which uses typeFive.
    int ret = DataTypeCodes.typeFive;
    switch (dsChannel.getChannelType())
    {
      case 1:
        ret = DataTypeCodes.DOUBLE;
        break;
      case 2:
      case 3:
      case 4:
        ret = DataTypeCodes.typeOne;
        break;
      case 0:
        ret = DataTypeCodes.typeSix;
        if (dsChannel instanceof ProjectChannel && ((ProjectChannel) dsChannel)
            .getType() == DataType.UINT32)
          ret = DataTypeCodes.typeFive;
        break;
      case 5:
        ret = DataTypeCodes.typeFive;
        break;
    }
    return ret;
  }

  /**
   * Little-endian, least significant byte first; bits above 31 are dropped. Example: 0x01020304
   * becomes bytes 04 03 02 01.
   */
  private byte[] toInt32Bytes(long longVal)
  {
    return new byte[]
    {
      (byte) longVal,
      (byte) (longVal >> 8),
      (byte) (longVal >> 16),
      (byte) (longVal >> 24)
    };
  }
  
  private byte[] doubleToBytes(double doubleVal)
  {
    // The IEEE 754 bit pattern is emitted least significant byte first. Example: 1.0 has bits
    // 0x3FF0000000000000 and becomes 00 00 00 00 00 00 F0 3F.
    long longVal8byte = Double.doubleToLongBits(doubleVal);
    return new byte[]
    {
      (byte) longVal8byte,
      (byte) (longVal8byte >> 8),
      (byte) (longVal8byte >> 16),
      (byte) (longVal8byte >> 24),
      (byte) (longVal8byte >> 32),
      (byte) (longVal8byte >> 40),
      (byte) (longVal8byte >> 48),
      (byte) (longVal8byte >> 56)
    };
  }

  private static String stripExtension(String inputFileName)
  {
    // Drops the last four characters, assuming a dot and a three-letter extension: "run.mmd"
    // becomes "run". A name shorter than four characters throws StringIndexOutOfBoundsException.
    return inputFileName.substring(0, inputFileName.length() - 4);
  }
  
  private MeasurementConfigurationController createConfigurationController(
          MeasurementContainer measurementContainer, String measPath, boolean isDlg)
  {

      // Registers one handler for each supported data-source class; convert later looks up the
      // ExpressionDataSource handler from this container for data logs.
      DataSourceHandlerContainer dataSourceContainer = new DataSourceHandlerContainer();
      ChannelHandler channelHandler = new ChannelHandler();
      // This MLSHandler keeps the ChannelHandler created just above, while the controller receives
      // the instance chosen in the branch below.
      MLSHandler mlsHandler = new MLSHandler(dataSourceContainer, channelHandler);

      dataSourceContainer.addDataSourceHandler(ProjectDataSource.class, new ProjectDataSourceHandler(isDlg));
      dataSourceContainer.addDataSourceHandler(DcuTchDataSource.class, new DcuTchDataSourceHandler());
      dataSourceContainer.addDataSourceHandler(DcuV3DataSource.class, new DcuV3DataSourceHandler());
      dataSourceContainer.addDataSourceHandler(GtmDataSource.class, new GtmDataSourceHandler());
      dataSourceContainer.addDataSourceHandler(ExpressionDataSource.class, new ExpressionDataSourceHandler(mlsHandler, true));
      dataSourceContainer.addDataSourceHandler(DBCDataSource.class, new DBCDataSourceHandler());
      dataSourceContainer.addDataSourceHandler(SU06ADataSource.class, new SU06ADataSourceHandler(mlsHandler));
      dataSourceContainer.addDataSourceHandler(DGH03DataSource.class, new DGH03DataSourceHandler());
      
      DisplayConfigurationHandler displayHandler = null;
      if (isDlg)
      {
        displayHandler = new DlgDisplayConfigurationHandler();
      }
      else
      {
        displayHandler = new DisplayConfigurationHandler();
      }

      ExtendedMeasurementServiceFactory factory = new ExtendedMeasurementServiceFactory(new MeasurementServiceFactory());
      
      IMeasurementConfigurationFileHandler fileHandler = null;
      IMeasurementConfigurationHandler configHandler = null;
      IMeasurementCsvFileHandler csvFileHandler = null;

      
      // The data-log flag chooses the file, configuration and channel handlers together, so a
      // controller never mixes data-log and measurement-file handlers.
      if (isDlg)
      {
        fileHandler = new DlgConfigurationHandlerFactory();
        configHandler = new EsraMeasurementConfigurationHandler("DataLog");
        channelHandler = new DlgChannelHandler();
      }
      else
      {
        fileHandler = new MeasurementConfigFileHandler();
        configHandler = new DefaultMeasurementConfigurationHandler();
        channelHandler = new ChannelHandler();
      }
      // The cast requires both file handler classes to also implement IMeasurementCsvFileHandler;
      // otherwise it throws ClassCastException.
      csvFileHandler = (IMeasurementCsvFileHandler) fileHandler;
      MeasurementConfigurationController mcc = new MeasurementConfigurationController();

      // The last-used configuration is stored as LastMeasurementConfiguration.mmc in the
      // configuration directory, with the refresher registered as "Last Configuration".
      mcc.getLastMeasurementConfigurationStorage()
              .setFileName(WinstContext.getConfigDirectory()
                      + File.separator + "LastMeasurementConfiguration.mmc");
      mcc.getLastMeasurementConfigurationStorage()
              .setRefresher(
                      (ILastConfigRefresher) ActionRegistry.getRefresher("Last Configuration"));

      MediatorAbstractAction addToProject = new AddToProjectAction(measurementContainer);

      // Only the frame database handler is wrapped, so queries created through getDataBaseHandler
      // in writeDatFile run against it.
      List<IDataBaseHandler> dbHandlers = new ArrayList<>();
      dbHandlers.add(new MeasurementFrameDBHandler());
      
      CompoundDBHandler compoundDBHandler = new CompoundDBHandler(dbHandlers);
      FileManager fileManager = new FileManager(measPath);
      fileManager.setLogCollector(new LogFileCollector());
      // Each setter returns the controller, so the whole configuration is applied in one chain and
      // the fully set-up controller is returned.
      return mcc
              .setFileHandler(fileHandler)
              .setFileManager(fileManager)
              .setCsvFileHandler(csvFileHandler)
              .setMeasurementConfigurationHandler(configHandler)
              .setChannelGroupHandler(new EsraChannelGroupHandler())
              .setChannelHandler(channelHandler)
              .setDisplayConfigurationHandler(displayHandler)
              .setDataSourceHandlerContainer(dataSourceContainer)
              .setConnectionHandler(new MeasurementConnectionHandler(true))
              .setDataBaseHandler(compoundDBHandler)
              .setFrameWindowBuilder(new FrameWindowBuilder())
              .setMcChartHandler(new McChartHandler())
              .setMeasurementServiceFactory(factory)
              .setTransactionHandler(new TransactionHandler())
              .setMpcHandler(
                      new MPCHandler(new ESRAResourcePanelViewFactory(), new ESRATabViewFactory(),
                              new ESRAMcpMainViewFactory(addToProject,
                                      new SaveConfigurationWithFormatConversion()))).setServiceHandler(new ServiceHandler())
              .setPrintHandler(new EsraPrintHandler()).setStartMeasurement(new StartMeasurementWithEdlgWarning());
  }
}
