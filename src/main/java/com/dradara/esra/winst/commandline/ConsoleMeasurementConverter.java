package com.dradara.esra.winst.commandline;

import com.dradara.brick.framework.DefaultProcessMonitor;
import com.dradara.dbc.configurationdata.datasource.dbc.DBCDataSource;
import com.dradara.dbc.configurationdata.datasource.dbc.SniffedVariableChannel;
import com.dradara.dbc.handlers.configurationdatahandlers.dbc.DBCDataSourceHandler;
import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuTchDataSource;
import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuV3DataSource;
import com.dradara.dcu.handlers.configurationdatahandlers.dcudatasource.DcuTchDataSourceHandler;
import com.dradara.dcu.handlers.configurationdatahandlers.dcudatasource.DcuV3DataSourceHandler;
import com.dradara.dgh03.configurationdata.datasource.DGH03DataSource;
import com.dradara.dgh03.handlers.configurationdatahandlers.dgh03.DGH03DataSourceHandler;
import com.dradara.encrypted.ApplicationContextProvider;
import com.dradara.encrypted.EsraProperties;
import com.dradara.encrypted.DefaultMeasurementConfigurationHandler;
import com.dradara.esra.AbstractEsraProperties;
import com.dradara.esra.actions.MediatorAbstractAction;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ApplicationChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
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
import com.dradara.esra.service.framemeasurement.service.ISU06AChannel;
import com.dradara.esra.service.framemeasurement.service.mock.IDGH03Channel;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.datalog.DataLogProperties;
import com.dradara.esra.winst.datalog.handler.DataLogFileOpener;
import com.dradara.esra.winst.datalog.handler.OpenDataLogFileResult;
import com.dradara.esra.winst.measurement.ProjectMismatchException;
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
import com.dradara.measurement.configurationdata.datasource.IDSChannel;
import com.dradara.measurement.configurationdata.datasource.ITransformedChannel;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionChannel;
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
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.ProgressAdapter;
import com.dradara.util.ui.chart.IDataProvider;
import com.dradara.util.ui.chart.IDataQuery;
import com.dradara.util.ui.chart.IQueryFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;

/**
 * Converts measurement (MMD) and data log files into I1/T1 files together with a MAP file of the channel names.
 */
class ConsoleMeasurementConverter extends CommandLineConverter {
    
    /**
     * This is the key of the optional map file path in the parameter map. Its value is null when
     * no map file was given.
     */
    public static final String MAP_FILE_KEY = "map_file";
    
    private MeasurementContainer measurementContainer;
    private boolean isDatalog = false;
    private String mapFilePath;
   
    ConsoleMeasurementConverter(String version) {
        super(version);
    }

    @Override
    public HashMap<String, String> parseArguments(String[] args) throws IllegalArgumentException {
        // args[0] is not read here. One to three further arguments are accepted: input, optional
        // output and optional map file.
        if (args.length <= 1 || args.length > 4) {
            
            throw new IllegalArgumentException(KBResourceBundle.getBundle("com/dradara/esra/winst/commandline/ConvertersResourceBundle").getString("Converters_invalid_parameters"));
        }

        HashMap<String, String> parametersMap = new HashMap<String, String>();
        parametersMap.put("input_file", args[1]);

        //Filling parameters to the map
        if (args.length == 2) {
            parametersMap.put("output_file", null);
            parametersMap.put(MAP_FILE_KEY, null);
        } else if (args.length == 3) {
            // With three arguments, the third is taken as the map file if it ends in ".map" in any
            // case, and as the output file otherwise. Example: arguments ending in "in.mmd",
            // "names.MAP" set only the map file.
            if (args[2].toLowerCase().endsWith(".map")) {
                parametersMap.put("output_file", null);
                parametersMap.put(MAP_FILE_KEY, args[2]);
            } else {
                parametersMap.put("output_file", args[2]);
                parametersMap.put(MAP_FILE_KEY, null);
            }
        } else {
            // With four arguments, the fourth must be the map file and the third is always the
            // output file.
            if (args[3].toLowerCase().endsWith(".map")) {
                parametersMap.put("output_file", args[2]);
                parametersMap.put(MAP_FILE_KEY, args[3]);
            } else {
                throw new IllegalArgumentException(KBResourceBundle.getBundle("com/dradara/esra/winst/commandline/ConvertersResourceBundle").getString("Not_supported_map_file_type"));
            }
        }

        //Validation
        validateParameters(parametersMap);

        return parametersMap;
    }

    @Override
    protected String[] getFileExtensions() {
        return new String[]{".t1", ".i1"};
    }

    /**
     * The path must contain a dot. Otherwise lastIndexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException. The last dot anywhere in the path counts, including one in
     * a directory name.
     */
    protected String stripExtension(String p) {
        return p.substring(0, p.lastIndexOf(".")); 
    }                  

    @Override
    public void convert(
            String inputFile,
            String outputFile,
            HashMap<String, String> additionalParameters) throws Exception {

        try {
            // The output base is a path without extension, and the three files get ".MAP", ".t1"
            // and ".I1" appended. When resolveOutputFile returns null, the base comes from the
            // input path. Example: "C:\data\run1.mmd" gives "C:\data\run1".
            outputFile = resolveOutputFile(inputFile, outputFile, ".kbcan");

            if (outputFile == null) {
                outputFile = stripExtension(inputFile);
            }
            else {
                outputFile = stripExtension(outputFile);
            }

            mapFilePath = additionalParameters.get(MAP_FILE_KEY);
            isDatalog = Converters.isDataLogFile(inputFile);
            MeasurementProperties measurementProperties = isDatalog ? new DataLogProperties(WinstContext.getEEC(), true, false) : new EsraProperties(EsraProperties.getDefaultConfiguration());
            measurementContainer = new MeasurementContainer(ApplicationContextProvider.getApplicationContext());
            ((AbstractEsraProperties) measurementProperties).addMeasurementContainer(measurementContainer);
            measurementContainer.setProperties(measurementProperties);
            MeasurementConfigurationController mcc = createConfigurationController(measurementContainer, ((AbstractEsraProperties) measurementProperties).getMeasPath(), isDatalog);
            ((AbstractEsraProperties) measurementProperties).setMcc(mcc);

            if (inputFile.toLowerCase(Locale.ENGLISH).endsWith(ESRAFileTypes.MMD.getExtension().toLowerCase())) {
                OpenMeasurementFile openMeasurementFile = new OpenMeasurementFile();
                // new JDialog() needs a non-headless AWT environment. Otherwise Swing throws
                // HeadlessException.
                if (openMeasurementFile.openFromFile(new ProgressAdapter(), measurementProperties, mcc, measurementContainer, inputFile, false, false, new JDialog()) == OpenMeasurementFile.RETURN_VALUES.UPDATE_NOT_POSSIBLE) {
                    // The error was shown by the opener; nothing was read to convert.
                    return;
                }
            } else {
                // It is DataLog File.
                DataLogFileOpener odlf = new DataLogFileOpener();
                if (odlf.openDataLogFile(measurementContainer, new ProgressAdapter(), inputFile, false, false, new JDialog()).getReturnValue() == OpenDataLogFileResult.RETURN_VALUES.UPDATE_NOT_POSSIBLE) {
                    // The error was shown by the opener; nothing was read to convert.
                    return;
                }
                // For data logs only, the expression data source handler is updated against the
                // channel change container of the loaded configuration after the file has been
                // read.
                mcc.getDataSourceHandlerContainer().getDataSourceHandler(ExpressionDataSource.class)
                        .getDataSourceConfigurationHandler().perfomUpdate(
                                measurementContainer, 
                                mcc, 
                                measurementContainer.getMcd().getChannelChangeContainer()
                        );
            }
            
            // Collect measured channels from MCC
            List<MeasuredChannel> measuredChannels = new ArrayList<>();

            // Get the short names of the channels to be written to the I1/T1 file.
            DisplayMLSHelper helper = new DisplayMLSHelper();
            List<IDisplayableChannel> allDisplayableChannels
                    = measurementContainer.getProperties().getMcc().getDisplayConfigurationHandler()
                            .collectDisplayableChannels(measurementContainer, 
                                    measurementContainer.getMcd(),
                                    measurementContainer.getProperties().getMcc());
            // Short names must be created before getShortName is called below.
            helper.createShortNames(allDisplayableChannels, 
                    new MLSHandler(measurementContainer.getProperties().getMcc().getDataSourceHandlerContainer(),
                    measurementContainer.getProperties().getMcc().getChannelHandler())
            );

            // Data logs use collectMeasuredChannels, while measurement files use
            // getAllMeasuredChannels.
            measuredChannels.addAll(
                    isDatalog ? (mcc.getChannelHandler().collectMeasuredChannels(measurementContainer.getMcd())): 
                    (mcc.getChannelHandler().getAllMeasuredChannels(measurementContainer.getMcd())));

            // Gather short names for measurement channels.
            Map<MeasuredChannel, String> origChannelNames = new HashMap<MeasuredChannel, String>();
            // This must run after measuredChannels is filled, because a DSChannelWrapper is
            // matched by channel id against that list. Only the first matching measured channel
            // gets the name. Displayable channels with no match are left out of the map.
            allDisplayableChannels.stream().forEach((IDisplayableChannel itemAt) -> {
                if (itemAt instanceof MeasuredChannelWrapper) {
                    origChannelNames.put(((MeasuredChannelWrapper) itemAt).getMeasuredChannel(), helper.getShortName(itemAt));
                } else if (itemAt instanceof DSChannelWrapper) {
                    for (MeasuredChannel measCh : measuredChannels) {
                        if (measCh.getChannel().getId() == ((DSChannelWrapper) itemAt).getChannel().getId()) {
                            origChannelNames.put(measCh, helper.getShortName(itemAt));
                            break;
                        }
                    }
                }
            }
            );

            // Rename the channels using a map file, if present otherwise the origChannelNames is used.
            Map<MeasuredChannel, String> channelNames;
            if (mapFilePath != null) {
                channelNames = applyRenameMap(origChannelNames, mapFilePath);
            }
            else {
                channelNames = origChannelNames;
            }

            //Collecting the fastest sample time of all collected channels
            int minCycleTime = 100;
            // lastTime bounds both the data query and the resampling loop.
            long lastTime = measurementContainer.getMeasurements().getMeasurementStatistics().getLastTS();
            for (MeasuredChannel mCh : measuredChannels) {
                IDSChannel ch = mCh.getChannel();
                if (ch instanceof ISU06AChannel) {
                    minCycleTime = Math.min(((SU06ADataSource) ch.getDataSource()).getSampleTime(),
                            minCycleTime);
                } else if (ch instanceof IDGH03Channel) {
                    minCycleTime = Math.min(((DGH03DataSource) ch.getDataSource()).getSampleTime().getSampleTime(), 
                            minCycleTime);
                } else if (ch instanceof ApplicationChannel) {
                    minCycleTime = Math.min(((ApplicationChannel) ch).getCycleTime().getSampleTime(), minCycleTime);
                } else if (ch instanceof ProjectChannel) {
                    minCycleTime = Math.min(20, minCycleTime);
                }
                // Is it necessary to introduce for DCU-TCH/V3?
            }

            // Write the map file
            writeMapFile(outputFile, measuredChannels, origChannelNames, channelNames);
            // Write the header file (T1)
            writeHeaderFile(outputFile, measuredChannels, channelNames, minCycleTime);
            // Write the data file (I1)
            writeDataFile(outputFile, measuredChannels, minCycleTime, lastTime);

        } catch (IOException | ProjectMismatchException e) {
            throw e;
        }
    }

    /**
     * Writes the *.t1 file to the output path.
     * @param outputFilePath the output path
     * @param selectedChannels the channels selected for conversion
     * @param channelNames a map between the channels and their short names
     * @param minCycleTime the fastest cycle time
     * @throws IOException 
     */
    private void writeHeaderFile(
            String outputFilePath, 
            List<MeasuredChannel> selectedChannels, 
            Map<MeasuredChannel, String> channelNames, 
            long minCycleTime) throws IOException {
        
        // The T1 sections are written in this fixed order, and every line ends with CRLF. The file
        // ends with "HEADEREND" without a line break.
        try (FileWriter writer = new FileWriter(new File(outputFilePath + ".t1"))) {
            writeHeader(writer, minCycleTime);
            writeChannelNames(writer, selectedChannels, channelNames);
            writer.write("NAMEEND" + "\r\n");
            writer.write("File-Ofs : 0" + "\r\n");
            writeFrequency(writer, minCycleTime);
            writer.write("X-Offset : 0.00000E+00" + "\r\n");
            writer.write("X-Unit   : s" + "\r\n");
            writer.write("Y-Unit   : " + "\r\n");
            writeRange(writer, measurementContainer.getMeasurements().getMeasurementStatistics().getLastTS());
            writeChannelList(writer, selectedChannels);
            writer.write("User-Fac    User-Ofs    Display-Fac Display-Ofs Input-Fac   Input-Ofs   Color" + "\r\n");
            writeChannelScaling(writer, selectedChannels);
            writer.write("HEADEREND");
        }
    }

    /**
     * Writes the header part of the *.t1 file.
     * @param writer the FileWriter associated to the *.t1 file
     * @param cycleTime the length of the measurement cycle in ms
     * @throws IOException 
     */
    private void writeHeader(FileWriter writer, long cycleTime) throws IOException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd hh:mm:ss");
        String header = "HEADERFILE V1.0\r\n\r\n\r\n" +
            simpleDateFormat.format(
            new Date(measurementContainer.getMeasurements().getStartTime())) + 
            " " + ((measurementContainer.getMeasurements().getStopTime() - measurementContainer.getMeasurements().getStartTime()) / 1000L)+ "s " + (1000.0 / cycleTime) + "Hz\r\n" +
            "NAMEBEGIN\r\n";
        writer.write(header);
    }

    /**
     * Writes he frequency of measurement into the *.t1 file.
     * @param writer the FileWriter associated to the *.t1 file
     * @param cycleTime the length of the measurement cycle in ms
     * @throws IOException 
     */
    private void writeFrequency(FileWriter writer, long cycleTime) throws IOException {
        DecimalFormat decimalFormat = new DecimalFormat("0.00000E00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        // Only the decimal separator is forced to '.'. The other symbols come from the default
        // locale.
        symbols.setDecimalSeparator('.');
        decimalFormat.setPositivePrefix("+");
        decimalFormat.setDecimalFormatSymbols(symbols);
        // Example: a cycle time of 20 ms gives 1000.0 / 20 = 50 Hz, written as "5.00000E01". The
        // positive prefix set above is stripped again, and the exponent carries no "+" here,
        // unlike in formatScaled.
        String freq = decimalFormat.format(1000.0 / cycleTime);
        if (freq.startsWith("+") && freq.length() > 1) {
            freq = freq.substring(1);
        }
        writer.write("Frequence: " + freq + "\r\n");
    }

    /**
     * Writes the range (last trigger timestamp) of the measurement into the *.t1 file.
     * @param writer the FileWriter associated to the *.t1-file
     * @param maxTime the endtime of the measurement in ms
     * @throws IOException 
     */
    private void writeRange(FileWriter writer, long maxTime) throws IOException {
        DecimalFormat decimalFormat = new DecimalFormat("0.00000E00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        symbols.setDecimalSeparator('.');
        decimalFormat.setPositivePrefix("+");
        decimalFormat.setDecimalFormatSymbols(symbols);
        writer.write("Range    : 0.00000E+00 0.00000E+00 ");
        // Integer division keeps whole seconds only. Example: 12345 ms gives 12, written as
        // "1.20000E01".
        String range = decimalFormat.format(maxTime / 1000L);
        if (range.startsWith("+") && range.length() > 1) {
            range = range.substring(1);
        }
        writer.write(range);
        writer.write(" 1.00000E+02\r\n");
    }

    /**
     * Writes a list of the selected channels into the *.t1 file
     * @param writer the FileWriter associated to the *.t1-file
     * @param channels the list of channels to be written
     * @throws IOException 
     */
    private void writeChannelList(FileWriter writer, List<MeasuredChannel> channels) throws IOException {
        // At most 15 channels are listed, however many are written. Each number is preceded by a
        // padding space. Example for three channels: "ChanList :  3  1  2  3 ".
        int max = Math.min(15, channels.size());
        String line = "ChanList : " + ((max > 9) ? "" : " ") + max + " ";
        for (int i = 0; i < max; i++) {
            line = line + ((i > 9) ? "" : " ") + (i + 1) + " ";
        }
        writer.write(line + "\r\n");
    }

    /**
     * Writes the *.MAP file into the specified directory.
     * @param outputFilePath defines the dirctory to save
     * @param selectedChannels the list f selected channels to be written to the map file
     * @param origChannelNames a map between the channels and their orig short names
     * @param channelNames a map between the channels and their short names (after the rename)
     * @throws IOException 
     */
    private void writeMapFile(
            String outputFilePath, 
            List<MeasuredChannel> selectedChannels, 
            Map<MeasuredChannel, String> origChannelNames, 
            Map<MeasuredChannel, String> channelNames
           
    ) throws IOException {

        try (FileWriter writer = new FileWriter(new File(outputFilePath + ".MAP"))) {
            writeMapEntries(writer, selectedChannels, origChannelNames, channelNames);
        }
    }

    /**
     * Writes the full name of the short names into the *.MAP file.
     * @param writer the FileWrite associated to the *.MAP file
     * @param channels the list of selected channels to be written
     * @param origChannelNames a map between the channels and their orig short names
     * @param channelNames a map between the channels and their short names (after the rename)
     * @throws IOException 
     */
    private void writeMapEntries(FileWriter writer, List<MeasuredChannel> channels, Map<MeasuredChannel, String> origChannelNames, Map<MeasuredChannel, String> channelNames) throws IOException {
        for (MeasuredChannel measCh : channels) {
            String shortChannelName = origChannelNames.get(measCh);
            String newChannelName = channelNames.get(measCh);
            // Names longer than 12 characters are shortened to 12: the first 9, an underscore and
            // the last 2. Example: "BrakePressure1" becomes "BrakePres_e1". writeChannelNames
            // applies the same rule, so the MAP file and the T1 file agree. Every channel in the
            // list needs an entry in channelNames.
            if (newChannelName.length() > 12) {
                newChannelName = newChannelName.substring(0, 9) + "_" + newChannelName.substring(newChannelName.length() - 2);
            }
            // Each line has the form "short<TAB>>><TAB>new". applyRenameMap reads this form back
            // after trimming, so a written MAP file can be passed in as a rename map.
            writer.write(shortChannelName + "\t" + ">>" + "\t" + newChannelName + "\r\n");
        }
    }

    /**
     * Writes the channel names into the *.t1 file
     * @param writer the FileWriter associated to the *.t1 file
     * @param channels a list of selected channels to be written
     * @param channelNames a map between the channels and their short names (after the rename)
     * @throws IOException 
     */
    private void writeChannelNames(FileWriter writer, List<MeasuredChannel> channels, Map<MeasuredChannel, String> channelNames) throws IOException {
        for (MeasuredChannel measCh : channels) {
            DSChannel channel = (DSChannel) measCh.getChannel();
            StringBuffer line = new StringBuffer("");
            String newChannelName = channelNames.get(measCh);
            if (newChannelName.length() > 12) {
                newChannelName = newChannelName.substring(0, 9) + "_" + newChannelName.substring(newChannelName.length() - 2);
            }
            line.append(newChannelName);
            line.append("                             ");
            // The columns are fixed. The name is padded and cut to 15 characters, followed by "2"
            // and four spaces, then the unit padded and cut to 10. Example: "Speed" with unit
            // "km/h" gives "Speed          2    km/h      ". A missing unit yields 10 spaces.
            line = new StringBuffer(line.toString().substring(0, 15) + "2    ");
            String unit = ((channel.getUnit() != null) ? channel.getUnit() : "") + "             ";
            line.append(unit.substring(0, 10));
            writer.write(line + "\r\n");
        }
    }

    /**
     * Writes the scaling parameters for the selected channels into the *.t1 file
     * @param writer the FileWriter associated to the *.t1 file
     * @param channels a list of selected channels to be written
     * @throws IOException 
     */
    private void writeChannelScaling(FileWriter writer, List<MeasuredChannel> channels) throws IOException {
        String color = "";
        String offset = " 0.00000E+00";
        String factor = " 1.00000E-00";
        double displayFactor, displayOffset;
        // displayFactor and displayOffset are reset for each channel so no scaling carries over
        // from the previous one.
        for (int i = 0; i < channels.size(); i++) {
            displayFactor = 1;
            displayOffset = 0;
            //Offset added to signed raw values before they are stored in the *.i1 file.
            long storageOffset = 0;
            //--------------------------------------
            //Getting the scaling from the channel 
            DSChannel channel = (DSChannel) channels.get(i).getChannel();
            // The channel's own factor and offset are copied into the header and then reset to 1
            // and 0 on the channel object itself, so later users of the same channel see the
            // neutral scaling. Trigger channels keep factor 1 and offset 0 in the header.
            if (!(channel instanceof DlgTriggerChannel)) {
                if (channel instanceof ITransformedChannel) {
                    displayFactor = ((ITransformedChannel) channel).getFactor();
                    displayOffset = ((ITransformedChannel) channel).getOffset();
                    ((ITransformedChannel) channel).setFactor(1d);
                    ((ITransformedChannel) channel).setOffset(0d);
                }
            }
            // This must stay in step with the offsets in writeDataFile: ApplicationChannel SINT8
            // uses 128, SINT16 uses 32768, ExpressionChannel uses 32768, and everything else uses
            // 0.
            if (channel instanceof ApplicationChannel) {
                switch (((ApplicationChannel) channel).getType()) {
                    case SINT8:
                        storageOffset = (long) 128;
                        break;
                    case SINT16:
                        storageOffset = (long) 32768;
                        break;
                    default:
                        break;
                }
            } else {
                // Signed sniffed values are not shifted in the data file. Only the display offset
                // changes, by half the value range. Example: an 8-bit signed variable gets 2^7 =
                // 128.
                if (channel instanceof SniffedVariableChannel) {
                    //Signed sniffed values get an offset of half their value range
                    if (((SniffedVariableChannel) channel).isSigned()) {
                        displayOffset = Math.pow(2, ((SniffedVariableChannel) channel).getSizeBit() - 1);
                    }
                } else {
                    if (channel instanceof ExpressionChannel) {
                        storageOffset = 32768;
                    }
                }
            }
            // ---------------------------------------------------------
            // User factor, formatted as x.xxxxxE+nn
            factor = formatScaled(displayFactor);

            // User offset, corrected by the storage offset
            offset = formatScaled(displayOffset - storageOffset * displayFactor);

            writer.write(factor + offset + " 1.00000E+00 0.00000E+00 1.00000E+00 0.00000E+00 ");

            // Last entry is the color
            color = "   " + Long.toString(i % 16);
            color = color.substring(color.length() - 2);
            writer.write(color + "\r\n");
        }
    }

    /**
     * Used for formatting the implicit scaling Factor/Offset format in channel 
     * scaling section of a diadem file header.
     * @param value the factor or offset to format
     * @return the value with a leading sign character
     */
    private static String formatScaled(double value) {
        String prefix = " ";
        // The sign is written separately so the mantissa is always unsigned and every value has
        // the same width. Zero and positive values get a space, negative ones get "-".
        if (value < 0f) {
            value = -value;
            prefix = "-";
        }
        // Locale.ENGLISH fixes the decimal point as '.' whatever the default locale.
        DecimalFormat df = new DecimalFormat("0.00000E00", new DecimalFormatSymbols(Locale.ENGLISH));
        String offset = df.format(value);
        // DecimalFormat writes a negative exponent as "E-03" but a positive one as "E03", so "E+"
        // is inserted only where no minus is present. Examples: 0.001 gives " 1.00000E-03", 50
        // gives " 5.00000E+01", 0 gives " 0.00000E+00".
        if (!offset.contains("E-")) {
            offset = offset.replace("E", "E+");
        }
        return prefix + offset;
    }
    
    /**
     * This is Euclid's algorithm. Example: gcd(20, 50) = 10, and gcd(a, 0) = a.
     */
    private static int gcd(int a, int b) {
        return ((b == 0) ? a : gcd(b, a % b));
    }

    /**
     * Writes the i1 file into the specified path
     * @param outputFilePath the output path
     * @param selectedChannels the list of the selected channels to be written
     * @param minCycleTime the fastest cycletime
     * @param lastMeasuredTime the final timestamp of the measurement
     * @throws IOException 
     */
    private void writeDataFile(
            String outputFilePath, 
            List<MeasuredChannel> selectedChannels, 
            long minCycleTime, 
            long lastMeasuredTime) throws IOException {

        //Prepare query for getting data 
        List<Integer> idList = new ArrayList<Integer>();
        Map<Integer, ChannelSlot> idToMCI = new HashMap<Integer, ChannelSlot>();
        // Channel k occupies bytes 2k and 2k+1 of each record, in list order, so the I1 columns
        // follow the order of names in the T1 file. Example: three channels give 6-byte records
        // with slots at 0, 2 and 4.
        int bp = 0;
        for (MeasuredChannel mCh : selectedChannels) {
            idList.add(mCh.getId());
            IDSChannel channel = mCh.getChannel();
            long offset = 0;
            // These offsets must match the storageOffset that writeChannelScaling picks for the
            // same channel type. Otherwise the header's offset no longer cancels the shift applied
            // to the stored data.
            if (channel instanceof ApplicationChannel) {
                switch (((ApplicationChannel) channel).getType()) {
                    case SINT8:
                        offset = (long) 128;
                        break;
                    case SINT16:
                        offset = (long) 32768;
                        break;
                    default:
                        break;
                }
            } else {
                if (channel instanceof ExpressionChannel) {
                    offset = 32768;
                }
            }
            idToMCI.put(mCh.getId(), new ChannelSlot(bp, mCh, offset));
            bp += 2; //two bytes per channel, low byte first
        }
        int dataBlockLength = selectedChannels.size() * 2;

        // data Buffer for output
        byte[] buffer = new byte[dataBlockLength];

        //=====================================
        // Initialize with first values from measurement
        //=====================================
        IQueryFactory queryFactory = measurementContainer.getProperties().getMcc().
                getDataBaseHandler().
                createQueryFactory(measurementContainer);
        //First loop through all measurements to get the values of the variables 
        // while they do not have a value written
        Set<Integer> initSet = new HashSet<Integer>(idList);
        IDataQuery query = queryFactory.createDataQuery(0, lastMeasuredTime, idList);
        Iterator<IDataProvider> iter = query.createIterator();
        while (iter.hasNext() && !initSet.isEmpty()) {
            IDataProvider dp = iter.next();
            fillBufferOnce(dp, buffer, idToMCI, initSet);
        }

        try (FileOutputStream writer = new FileOutputStream(new File(outputFilePath + ".I1"))) {
            //=====================================
            // create fresh query 
            //=====================================
            query = queryFactory.createDataQuery(0, lastMeasuredTime, idList);
            iter = query.createIterator();
            IDataProvider dp = iter.next();

            //=====================================
            // now write file according to inner measurement logic
            //=====================================
            long t = 0; // Time controlled by the timestamps
            // This is sample-and-hold resampling. At each step t = 0, minCycleTime, 2 *
            // minCycleTime, ... up to lastMeasuredTime, the providers with timestamps up to t
            // update the buffer, and then one record is written. Example: lastMeasuredTime 1000
            // and minCycleTime 20 give 51 records. minCycleTime must be positive, or t never
            // advances.
            while (dp != null && t <= lastMeasuredTime) {
                //write the most recent data that is "older" than wanted timestamp
                //according to the measurement logic
                while (iter.hasNext() && dp.getTimeStamp() <= t) {
                    fillBuffer(dp, buffer, idToMCI);
                    dp = iter.next();
                }
                //write the buffer 
                writer.write(buffer);
                //increment time
                t += minCycleTime;
            }
        }
    }

    /**
     * Writes a buffer for the list of I1 file
     * @param dp the IDataProvider to be written into the buffer
     * @param buffer the buffer to be filled with data
     * @param idToMCI the mapping between a unique channel and data channel pair 
     */
    private void fillBuffer(IDataProvider dp, byte[] buffer, Map<Integer, ChannelSlot> idToMCI) {
        // Provider ids are expected to be among idList, which built the query. An id without a
        // slot would fail on the lookup.
        for (int id : dp.getIds()) {
            ChannelSlot mci = idToMCI.get(id);
            // The storage offset moves signed raw values into the unsigned 16-bit range, and then
            // only the low two bytes are kept. Example: SINT16 raw -1 becomes 32767, stored as
            // 0xFF then 0x7F. SINT8 raw -5 becomes 123, stored as 0x7B then 0x00.
            long value = dp.getRawLongValue(id) + mci.offset;
            buffer[mci.bytePos] = (byte) (value & 0xFF);
            buffer[mci.bytePos + 1] = (byte) ((value >> 8) & 0xFF); //data writing in little endian format
        }
    }

    /**
     * Takes the first values where available into buffer and removes the ids from initSet
     * @param dp the IDataProvider to be written into the buffer
     * @param buffer the buffer to be filled with data
     * @param idToMCI the mapping between a unique channel and data channel pair 
     * @param initSet the ids that still need a first value
     */
    private void fillBufferOnce(IDataProvider dp, byte[] buffer, Map<Integer, ChannelSlot> idToMCI, Set<Integer> initSet) {
        // Only the first value of each id is taken. The id is then removed from initSet, so later
        // providers leave its slot alone.
        for (int id : dp.getIds()) {
            if (initSet.contains(id)) {
                ChannelSlot mci = idToMCI.get(id);
                long value = dp.getRawLongValue(id) + mci.offset;
                buffer[mci.bytePos] = (byte) (value & 0xFF);
                buffer[mci.bytePos + 1] = (byte) ((value >> 8) & 0xFF); //data writing in little endian format
                initSet.remove(id);
            }
        }
    }

    /**
     * Applies a rename map to channel names.
     * @param channelNames the channels and their current names
     * @param mapFilePath the path of the map file
     */
    private Map<MeasuredChannel, String> applyRenameMap(
            Map<MeasuredChannel, String> channelNames, 
            String mapFilePath) {
        
        Map<String, String> nameUpdater = new HashMap<>();
        Map<MeasuredChannel, String> result = new HashMap<>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(mapFilePath));
            String line = reader.readLine();
            while (line != null) {
                String[] parts = line.split(">>");
                // Only lines containing exactly one ">>" are used. A line ending right after ">>"
                // is skipped, because split drops trailing empty strings. A later line for the
                // same name replaces an earlier one.
                if (parts.length == 2) {
                    nameUpdater.put(parts[0].trim(), parts[1].trim());
                }
                line = reader.readLine();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (Map.Entry<MeasuredChannel, String> entry : channelNames.entrySet()) {
            // The lookup is by the exact current short name, case included; only the map file side
            // is trimmed.
            String mapped = nameUpdater.get(entry.getValue());
            if (mapped == null)
                result.put(entry.getKey(), entry.getValue());
            else
                result.put(entry.getKey(), mapped);
        }
        return result;
    }

    /**
     * Storage container for a measured channel.
     */
    private static class ChannelSlot {
        
        int bytePos;
        MeasuredChannel channel;
        long offset;

        public ChannelSlot(int bytePos, MeasuredChannel ch, long offset) {
            super();
            this.bytePos = bytePos;
            this.channel = ch;
            this.offset = offset;
        }

    }

    /**
     * A process monitor whose callbacks do nothing. Both constructors ignore their arguments.
     */
    public class NoOpProcessMonitor extends DefaultProcessMonitor {

        public NoOpProcessMonitor() {
        }

        public NoOpProcessMonitor(String startString, String endString) {
        }

        @Override
        public void step(int stepCount) {
            // nothing
        }

        @Override
        public void setStepCount(int count) {
            // nothing
        }

        @Override
        public void finish() {
            // nothing
        }
    }

    /**
     * Builds a controller for offline conversion. isDglRecording selects the data log file,
     * configuration, channel and display handlers instead of the measurement ones.
     */
    private MeasurementConfigurationController createConfigurationController(
            MeasurementContainer measurementContainer,
            String measDirectory,
            boolean isDglRecording) {
        
        DataSourceHandlerContainer dataSourceHandlerContainer = new DataSourceHandlerContainer();

        ChannelHandler channelHandler = null;
        
        MLSHandler mlsHandler = new MLSHandler(dataSourceHandlerContainer, channelHandler);

        dataSourceHandlerContainer.addDataSourceHandler(ProjectDataSource.class, new ProjectDataSourceHandler(isDglRecording));
        dataSourceHandlerContainer.addDataSourceHandler(DcuTchDataSource.class, new DcuTchDataSourceHandler());
        dataSourceHandlerContainer.addDataSourceHandler(DcuV3DataSource.class, new DcuV3DataSourceHandler());
        dataSourceHandlerContainer.addDataSourceHandler(GtmDataSource.class, new GtmDataSourceHandler());
        dataSourceHandlerContainer.addDataSourceHandler(ExpressionDataSource.class, new ExpressionDataSourceHandler(mlsHandler, true));
        dataSourceHandlerContainer.addDataSourceHandler(DBCDataSource.class, new DBCDataSourceHandler());
        dataSourceHandlerContainer.addDataSourceHandler(SU06ADataSource.class, new SU06ADataSourceHandler(mlsHandler));
        dataSourceHandlerContainer.addDataSourceHandler(DGH03DataSource.class, new DGH03DataSourceHandler());

        DisplayConfigurationHandler displayConfigurationHandler = isDglRecording ? 
                new DlgDisplayConfigurationHandler() : new DisplayConfigurationHandler();

        
        ExtendedMeasurementServiceFactory extendedMeasurementServiceFactory = new ExtendedMeasurementServiceFactory(new MeasurementServiceFactory());

        IMeasurementConfigurationFileHandler fileHandler = null;
        IMeasurementConfigurationHandler mcHandler = null;
        IMeasurementCsvFileHandler csvFileHandler = null;

        if (isDglRecording) {
            fileHandler = new DlgConfigurationHandlerFactory();
            mcHandler = new EsraMeasurementConfigurationHandler("DataLog");
            channelHandler = new DlgChannelHandler();
        } else {
            fileHandler = new MeasurementConfigFileHandler();
            mcHandler = new DefaultMeasurementConfigurationHandler();
            channelHandler = new ChannelHandler();
        }
        // Both file handler classes chosen above also serve as the CSV handler. Each must
        // implement IMeasurementCsvFileHandler, or this cast throws ClassCastException.
        csvFileHandler = (IMeasurementCsvFileHandler) fileHandler;

        MeasurementConfigurationController measurementConfigurationController
                = new MeasurementConfigurationController();

        measurementConfigurationController.getLastMeasurementConfigurationStorage().setFileName(
                WinstContext.getConfigurationDirectory() + File.separator + "LastMeasurementConfiguration.mmc");

        // The action registered as "Last Configuration" must implement ILastConfigRefresher for
        // this cast to succeed.
        measurementConfigurationController.getLastMeasurementConfigurationStorage()
                .setRefresher((ILastConfigRefresher) ActionRegistry.getAction("Last Configuration"));

        MediatorAbstractAction addToProject = new AddToProjectAction(measurementContainer);

        List<IDataBaseHandler> dbHandlerList = new ArrayList<>();
        dbHandlerList.add(new MeasurementFrameDBHandler());

        CompoundDBHandler compoundDataBaseHandler = new CompoundDBHandler(dbHandlerList);
        FileManager fm = new FileManager(measDirectory);
        fm.setLogCollector(new LogFileCollector());
        
        return measurementConfigurationController
                .setFileHandler(fileHandler)
                .setFileManager(fm)
                .setCsvFileHandler(csvFileHandler)
                .setMeasurementConfigurationHandler(mcHandler)
                .setChannelGroupHandler(new EsraChannelGroupHandler())
                .setChannelHandler(channelHandler)
                .setDisplayConfigurationHandler(displayConfigurationHandler)
                .setDataSourceHandlerContainer(dataSourceHandlerContainer)
                .setConnectionHandler(new MeasurementConnectionHandler(true))
                .setDataBaseHandler(compoundDataBaseHandler)
                .setFrameWindowBuilder(new FrameWindowBuilder())
                .setMcChartHandler(new McChartHandler())
                .setMeasurementServiceFactory(extendedMeasurementServiceFactory)
                .setTransactionHandler(new TransactionHandler())
                .setMpcHandler(new MPCHandler(
                        new ESRAResourcePanelViewFactory(), 
                        new ESRATabViewFactory(), 
                        new ESRAMcpMainViewFactory(addToProject, new SaveConfigurationWithFormatConversion())
                ))
                .setServiceHandler(new ServiceHandler())
                .setPrintHandler(new EsraPrintHandler())
                .setStartMeasurement(new StartMeasurementWithEdlgWarning());
    }
}
