/*
 * Converts a measurement configuration file or a data log file to CSV from the command line.
 * parseArguments maps the positional arguments to input_file, output_file and -fill entries.
 * convert builds its own properties, container and controller, opens the input with the matching
 * opener, and writes the CSV in plain or fill format. createController wires every handler the
 * controller needs, choosing the data-log or measurement variants by the same isDlg flag used in
 * convert. The two nested classes are do-nothing implementations of a transfer view and a progress
 * listener.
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
import com.dradara.encrypted.EsraProperties;
import com.dradara.encrypted.DefaultMeasurementConfigurationHandler;
import com.dradara.esra.AbstractEsraProperties;
import com.dradara.esra.actions.MediatorAbstractAction;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.handlers.DlgChannelHandler;
import com.dradara.esra.handlers.DlgDisplayConfigurationHandler;
import com.dradara.esra.handlers.EsraChannelGroupHandler;
import com.dradara.esra.handlers.configurationdatahandlers.DlgConfigurationHandlerFactory;
import com.dradara.esra.handlers.configurationdatahandlers.EsraMeasurementConfigurationHandler;
import com.dradara.esra.handlers.configurationdatahandlers.projectdatasource.ProjectDataSourceHandler;
import com.dradara.esra.handlers.mpc.ESRAMcpMainViewFactory;
import com.dradara.esra.handlers.mpc.ESRAResourcePanelViewFactory;
import com.dradara.esra.handlers.mpc.ESRATabViewFactory;
import com.dradara.esra.service.framemeasurement.MeasurementServiceFactory;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.data.transfer.ITransferView;
import com.dradara.esra.winst.datalog.DataLogProperties;
import com.dradara.esra.winst.datalog.handler.DataLogFileOpener;
import com.dradara.esra.winst.datalog.handler.OpenDataLogFileResult;
import com.dradara.esra.winst.measurement.ProjectMismatchException;
import com.dradara.esra.winst.measurement.actions.ActionRegistry;
import com.dradara.esra.winst.measurement.actions.AddToProjectAction;
import com.dradara.esra.winst.measurement.actions.SaveConfigurationWithFormatConversion;
import com.dradara.esra.winst.measurement.actions.StartMeasurementWithEdlgWarning;
import com.dradara.esra.winst.measurement.connection.MeasurementConnectionHandler;
import com.dradara.esra.winst.measurement.handler.LogFileCollector;
import com.dradara.esra.winst.measurement.handler.FrameWindowBuilder;
import com.dradara.esra.winst.measurement.handler.McChartHandler;
import com.dradara.esra.winst.measurement.handler.MeasurementConfigFileHandler;
import com.dradara.esra.winst.measurement.handler.OpenMeasurementFile;
import com.dradara.gtm.configurationdata.datasource.GtmDataSource;
import com.dradara.gtm.handlers.configurationdatahandlers.gtm.GtmDataSourceHandler;
import com.dradara.measurement.configurationdata.datasource.DataSourceHandlerContainer;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionDataSource;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.TransactionHandler;
import com.dradara.measurement.handlers.chart.pdf.EsraPrintHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.CSVFileType;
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
import com.dradara.su06a.configurationdata.datasource.su06a.SU06ADataSource;
import com.dradara.su06a.handlers.configurationdatahandlers.su06a.SU06ADataSourceHandler;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.IProgressListener;
import com.dradara.util.progress.ProgressAdapter;
import com.dradara.util.progress.ProgressPhase;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JDialog;

/**
 * The fill flag is a static field, so it holds the value from the most recent convert call across
 * all instances.
 */
class CsvConverter extends CommandLineConverter
  {

  /**
   * This atribute contains whether '-fill' option was used
   */
  private static boolean fillRequested      = false;
  /**
   * '-fill' selects the CSV_F_CM output format
   */
  public static final String FILL_OPTION = "-fill";  

  CsvConverter(String buildVersion)
    {
    super(buildVersion);
    }

  @Override
  protected String[] getFileExtensions()
    {
    // Only the .csv extension is reported for this converter.
    return new String[]{".csv"};
    }

  @Override
  public HashMap<String, String> parseArguments(String[] args) throws IllegalArgumentException
    {
    // args[0] is not read here and args[1] is always the input, so the accepted lengths are 2 to
    // 4. Example: {x, in.mmc, -fill} has length 3, so output_file is null and -fill is stored.
    if((args.length > 1) && (args.length <= 4))
      {
      HashMap<String, String> inputArguments = new HashMap<String, String>();
      inputArguments.put("input_file", args[1]);
      // Every accepted path puts all three keys, with null for absent values, so convert can test
      // -fill with a plain get.
      if(args.length == 2)
        {
        inputArguments.put("output_file", null);
        inputArguments.put(FILL_OPTION, null);        
        }
      else if(args.length == 3)
        {
        // With three arguments, a case-insensitive match of the option makes it the fill flag; any
        // other third argument is taken as the output file name.
        if (args[2].equalsIgnoreCase(FILL_OPTION))
          {
          inputArguments.put("output_file", null);
          inputArguments.put(FILL_OPTION, args[2]);
          }
        else
          {
          inputArguments.put("output_file", args[2]);                 
          inputArguments.put(FILL_OPTION, null);
          }
        }
      else if(args[3].equalsIgnoreCase(FILL_OPTION))
        {
        // Four arguments: the third is the output file and the fourth must be the fill option. Any
        // other fourth argument is rejected with the map-file-type message.
        inputArguments.put("output_file", args[2]);            
        inputArguments.put(FILL_OPTION, args[3]);        
        }      
      else
        {
        String exception = KBResourceBundle.getBundle("com/dradara/esra/winst/commandline/ConvertersResourceBundle").getString("Not_supported_map_file_type");
        throw new IllegalArgumentException(exception);
        }
      // The inherited validateParameters runs only on the accepted lengths, before the map is
      // returned.
      validateParameters(inputArguments);
      return inputArguments;
      }
    else
      {
      // Fewer than two or more than four arguments end here with the invalid-parameters message.
      String exception = KBResourceBundle.getBundle("com/dradara/esra/winst/commandline/ConvertersResourceBundle").getString("Converters_invalid_parameters");
      throw new IllegalArgumentException(exception);
      }
    }

  @Override
  public void convert(String input, String output, HashMap<String, String> inputArguments) throws Exception
    {
    // The target path comes from resolveOutputFile, which receives the input, the optional output
    // and the .csv extension.
    output = resolveOutputFile(input, output, ".csv");
    // The value of the option is not inspected; any non-null entry selects the fill format.
    fillRequested = inputArguments.get(FILL_OPTION) != null; 
    File outputCSVFile = new File(output);
    // An existing output is deleted before the input is read, so an input that fails to open
    // leaves no output file behind.
    if(outputCSVFile.exists())
      {
      outputCSVFile.delete();
      }
    // The no-op listener is used only for writing; the openers below each get a ProgressAdapter
    // instead.
    IProgressListener pl = new NullProgressListener();
    // isDlg drives every later choice: the properties type, the controller variants built in
    // createController, and the opener.
    boolean isDlg = Converters.isDataLogFile(input);
    // Data logs use DataLogProperties built with the EEC from WinstContext; every other input uses
    // EsraProperties with its defaults.
    MeasurementProperties properties = isDlg ? new DataLogProperties(WinstContext.getEEC(), true, false) : new EsraProperties(EsraProperties.getDefaults());
    // The properties and the container reference each other: the container is added to the
    // properties, and the properties are set on the container, before the controller is built from
    // the measurement path.
    MeasurementContainer mc = new MeasurementContainer(ApplicationContextProvider.getContext());
    ((AbstractEsraProperties) properties).addMeasurementContainer(mc);
    mc.setProperties(properties);
    MeasurementConfigurationController mcc = createController(mc, ((AbstractEsraProperties) properties).getMeasPath(), isDlg);
    ((AbstractEsraProperties) properties).setMcc(mcc);
    if(!isDlg)
      {
      // The opener is subclassed so that, before the base check runs, WinstContext's service mode
      // follows the loaded data sources: DCU if any DcuV3 or DcuTch source exists, otherwise ESRA.
      // An UPDATE_NOT_POSSIBLE result stops the conversion.
      if (new OpenMeasurementFile()
      {
      @Override
      public OpenMeasurementFile.RETURN_VALUES checkAndUpdate(IProgressListener pl, MeasurementProperties mProperties, MeasurementConfigurationController mcc, MeasurementContainer mc, boolean updateAllowed, boolean confirmationNeeded, Window parent) throws ProjectMismatchException
        {
        //sets ServiceMode to be appropriate for imported file
        if(mc.getMcd().getDataSources(DcuV3DataSource.class).isEmpty() && mc.getMcd().getDataSources(DcuTchDataSource.class).isEmpty())
          {
          WinstContext.setServiceMode(ServiceMode.ESRA);
          }
        else
          {
          WinstContext.setServiceMode(ServiceMode.DCU);
          }
        // The base check still runs after the mode is set, and its result is what openFromFile
        // acts on.
        return super.checkAndUpdate(pl, mProperties, mcc, mc, updateAllowed, confirmationNeeded, parent);
        }
      }.openFromFile(new ProgressAdapter(), properties, mcc, mc, input, false, false, new JDialog()) == OpenMeasurementFile.RETURN_VALUES.UPDATE_NOT_POSSIBLE)
        {
        // The error was shown by the opener; nothing was read to convert.
        return;
        }
      }
    else
      {
      // Data logs are opened with DataLogFileOpener, and UPDATE_NOT_POSSIBLE ends the conversion
      // without writing anything.
      if (new DataLogFileOpener().openDataLogFile(mc,new ProgressAdapter(),input,false,false,new JDialog()).getReturnValue() == OpenDataLogFileResult.RETURN_VALUES.UPDATE_NOT_POSSIBLE)
        {
        // The error was shown by the opener; nothing was read to convert.
        return;
        }
      // update the expression configuration after loading the data log
      mcc.getDataSourceHandlerContainer().getDataSourceHandler(ExpressionDataSource.class).getDataSourceConfigurationHandler().perfomUpdate(mc, mcc, mc.getMcd().getChannelChangeContainer());
      
      }
    // The format depends only on the fill flag and not on the kind of input. Example: "-fill"
    // gives CSV_F_CM, no option gives CSV_CM.
    CSVFileType type = fillRequested ? CSVFileType.CSV_F_CM : CSVFileType.CSV_CM;
    // Writing goes through the controller's CSV handler, which createController set to the same
    // object as its file handler, with the no-op listener.
    mcc.getCsvFileHandler().writeCsv(mc,type,new File(output),pl,null);
    }

  /**
   * Builds a controller that does not depend on the running project window. A fresh container
   * registers one handler per supported data source type. The file, configuration and channel
   * handlers are then chosen by isDlg.
   */
  private MeasurementConfigurationController createController(MeasurementContainer mc, String measPath, boolean isDlg)
    {
    DataSourceHandlerContainer dshc = new DataSourceHandlerContainer();
    ChannelHandler ch = null;
    // ch is still null when MLSHandler is constructed; the channel handler assigned further down
    // reaches the controller but is not handed to this MLSHandler.
    MLSHandler mlsHandler = new MLSHandler(dshc, ch);
    dshc.addDataSourceHandler(ProjectDataSource.class, new ProjectDataSourceHandler(isDlg));
    dshc.addDataSourceHandler(DcuTchDataSource.class, new DcuTchDataSourceHandler());
    dshc.addDataSourceHandler(DcuV3DataSource.class, new DcuV3DataSourceHandler());
    dshc.addDataSourceHandler(GtmDataSource.class, new GtmDataSourceHandler());
    // The expression and SU06A handlers share this one MLSHandler.
    dshc.addDataSourceHandler(ExpressionDataSource.class, new ExpressionDataSourceHandler(mlsHandler, true));
    dshc.addDataSourceHandler(DBCDataSource.class,  new DBCDataSourceHandler());
    dshc.addDataSourceHandler(SU06ADataSource.class,  new SU06ADataSourceHandler(mlsHandler));
    dshc.addDataSourceHandler(DGH03DataSource.class,  new DGH03DataSourceHandler());
    // Data logs get the DLG display handler; other inputs get the base
    // DisplayConfigurationHandler.
    DisplayConfigurationHandler dh = isDlg ? new DlgDisplayConfigurationHandler() : new DisplayConfigurationHandler();

    ExtendedMeasurementServiceFactory factory = new ExtendedMeasurementServiceFactory(new MeasurementServiceFactory());

    IMeasurementConfigurationFileHandler fileHandler = null;
    IMeasurementConfigurationHandler configHandler = null;
    IMeasurementCsvFileHandler csvFileHandler = null;
    if(isDlg)
      {
      fileHandler = new DlgConfigurationHandlerFactory();
      configHandler = new EsraMeasurementConfigurationHandler("DataLog");
      ch = new DlgChannelHandler();
      }
    else
      {
      fileHandler = new MeasurementConfigFileHandler();
      configHandler = new DefaultMeasurementConfigurationHandler();
      ch = new ChannelHandler();
      }
    // The cast requires both file-handler choices to also implement IMeasurementCsvFileHandler; a
    // type that does not would throw ClassCastException here.
    csvFileHandler = (IMeasurementCsvFileHandler)fileHandler;

    MeasurementConfigurationController mcc = new MeasurementConfigurationController();
    // The last-configuration file is placed in WinstContext's configuration directory, for example
    // <dir>/LastMeasurementConfiguration.mmc.
    mcc.getLastMeasurementConfigurationStorage().setFileName(WinstContext.getConfigurationDirectory()+ File.separator + "LastMeasurementConfiguration.mmc");
    // The action registered under "Last Configuration" must implement ILastConfigRefresher, or
    // this cast fails.
    mcc.getLastMeasurementConfigurationStorage().setRefresher((ILastConfigRefresher)ActionRegistry.getAction("Last Configuration"));

    MediatorAbstractAction addToProject = new AddToProjectAction(mc);
    List<IDataBaseHandler> dbHandlers = new ArrayList<IDataBaseHandler>();
    // The compound handler wraps a single handler, the frame database handler.
    dbHandlers.add(new MeasurementFrameDBHandler());
    CompoundDBHandler compoundDBHandler = new CompoundDBHandler(dbHandlers);
    FileManager fileManager = new FileManager(measPath);
    fileManager.setLogCollector(new LogFileCollector());
    // Each setter returns the controller, so this chain returns the fully wired mcc.
    return mcc
     .setFileHandler(fileHandler)
     .setFileManager(fileManager)
     .setCsvFileHandler(csvFileHandler)
     .setMeasurementConfigurationHandler(configHandler)
     .setChannelGroupHandler(new EsraChannelGroupHandler())
     .setChannelHandler(ch)
     .setDisplayConfigurationHandler(dh)
     .setDataSourceHandlerContainer(dshc)
     .setConnectionHandler(new MeasurementConnectionHandler(true))
     .setDataBaseHandler(compoundDBHandler)
     .setFrameWindowBuilder(new FrameWindowBuilder())
     .setMcChartHandler(new McChartHandler())
     .setMeasurementServiceFactory(factory)
     .setTransactionHandler(new TransactionHandler())
     .setMpcHandler(new MPCHandler(new ESRAResourcePanelViewFactory(), new ESRATabViewFactory(), new ESRAMcpMainViewFactory(addToProject, new SaveConfigurationWithFormatConversion())))
     .setServiceHandler(new ServiceHandler())
     .setPrintHandler(new EsraPrintHandler())
     .setStartMeasurement(new StartMeasurementWithEdlgWarning());
    }


  /**
   * A transfer view whose calls have no effect; getState always reports 0.
   */
  public static class NullTransferView implements ITransferView
    {
    public void startProgress()
      {
      //nothing
      }

    public void setProgressBarValue(int si)
      {
      //nothing
      }

    public void setStatusText(String ss)
      {
      //nothing
      }

    public void stopProgress()
      {
      //nothing
      }

    public int getState()
      {
      return 0;
      }
    }

  /**
   * The listener handed to writeCsv in convert. isCanceled always returns false, so the writer is
   * never asked to cancel.
   */
  private static class NullProgressListener implements IProgressListener
    {

    public void startProgress()
      {
      //nothing
      }

    public void startProgress(Thread t, boolean b)
      {
      //nothing
      }

    public void setProgressPhases(List<ProgressPhase> phases)
      {
      //nothing
      }

    public void setPercent(int phase, int percent)
      {
      //nothing
      }

    public void setPercent(int phase, int from, int to, long millis)
      {
      //nothing
      }

    public void finishProgress()
      {
      //nothing
      }

    public boolean isCanceled()
      {
      return false;
      }

    }
  }
