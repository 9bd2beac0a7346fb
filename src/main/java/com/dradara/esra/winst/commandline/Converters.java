/*
 * Picks a command-line converter from the first argument and runs it before the program's normal
 * start. handleArguments creates the converter, checks the licence through LicenseTypeResolver,
 * then parses the arguments and converts, printing any refusal or failure to standard error. Its
 * return value tells the caller whether the command line was a conversion at all.
 */
package com.dradara.esra.winst.commandline;

import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.WinstContext;

import java.util.HashMap;
import java.util.Locale;

/**
 * Starts a command-line converter: "-convertToKBCAN" writes the KBCAN files (.t1, .I1, .MAP),
 * "-convertToCSV" a CSV file and "-convertToDAT" a DAT file, each from a measurement or data-log
 * file. A converter runs only under a licence that grants it.
 */
public class Converters
  {

  public enum LICENSE_TYPE
    {
    NO_APPROPIATE_LICNESE, KB_LICENSE_GRANTED, OPERATOR_LICENSE_GRANTED
    }

  public static final String KBCAN_OPTION = "-convertToKBCAN";
  public static final String CSV_OPTION = "-convertToCSV";
  public static final String DAT_OPTION = "-convertToDAT";

  /**
   * Runs the converter that args[0] names. Returns false when args name no converter, so the
   * program starts as usual; otherwise true once the conversion is done or refused.
   */
  public static boolean handleArguments(String[] args)
    {
    // A null or empty argument list, or an unknown option, leaves the normal start to the caller.
    CommandLineConverter converter = args == null || args.length == 0 ? null : createConverter(args[0]);
    if (converter == null)
      {
      return false;
      }
    // The licence is checked only after the option names a converter, and a refusal still returns
    // true, so the program does not start as usual.
    if (new LicenseTypeResolver().resolveLicenseType(args[0]) == LICENSE_TYPE.NO_APPROPIATE_LICNESE)
      {
      System.err.println(CommandLineConverter.getString("No_appropriate_license"));
      return true;
      }
    try
      {
      HashMap<String, String> parameters = converter.parseArguments(args);
      // The whole parameter map is also passed as the additional parameters.
      converter.convert(parameters.get("input_file"), parameters.get("output_file"), parameters);
      }
    catch (Exception ex)
      {
      // Invalid arguments from parseArguments land here too; only the message is printed and true
      // is still returned.
      System.err.println(ex.getMessage());
      }
    return true;
    }

  private static CommandLineConverter createConverter(String option)
    {
    // Options match in any letter case, so "-converttocsv" selects the CSV converter.
    if (KBCAN_OPTION.equalsIgnoreCase(option))
      {
      return new ConsoleMeasurementConverter(WinstContext.getVersionLabel());
      }
    if (CSV_OPTION.equalsIgnoreCase(option))
      {
      return new CsvConverter(WinstContext.getVersionLabel());
      }
    if (DAT_OPTION.equalsIgnoreCase(option))
      {
      return new DatFileExporter(WinstContext.getVersionLabel());
      }
    return null;
    }

  /**
   * True for a data-log file (.dlg, .edlg, .xdl in any letter case); any other input is read as a
   * measurement file.
   */
  static boolean isDataLogFile(String path)
    {
    // Locale.ENGLISH keeps lowercasing independent of the default locale, which could otherwise
    // change letters such as I.
    String lower = path.toLowerCase(Locale.ENGLISH);
    return lower.endsWith(ESRAFileTypes.DLG.getExtension().toLowerCase(Locale.ENGLISH))
        || lower.endsWith(ESRAFileTypes.EDLG.getExtension().toLowerCase(Locale.ENGLISH))
        || lower.endsWith(ESRAFileTypes.XDL.getExtension().toLowerCase(Locale.ENGLISH));
    }
  }
