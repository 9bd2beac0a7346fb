/*
 * Defines the shared argument handling for command-line converters. parseArguments puts the input
 * and optional output path into a map, which validateParameters checks against the file system and
 * the extensions of getFileExtensions. A subclass's convert then gets the paths and can call
 * resolveOutputFile to derive a missing output name.
 */
package com.dradara.esra.winst.commandline;

import com.dradara.util.KBResourceBundle;

import java.io.File;
import java.util.HashMap;

/**
 * Base of the command-line converters: reads "option input [output]", checks the files and
 * converts the input into the converter's output format.
 */
abstract class CommandLineConverter
  {

  protected final String version;

  CommandLineConverter(String version)
    {
    this.version = version;
    }

  /**
   * The extensions of the files the converter writes.
   */
  protected abstract String[] getFileExtensions();

  public abstract void convert(String inputFile, String outputFile, HashMap<String, String> additionalParameters) throws Exception;

  /**
   * args[0] is the option, args[1] the input file and the optional args[2] the output file.
   */
  public HashMap<String, String> parseArguments(String[] args) throws IllegalArgumentException
    {
    // Two or three arguments are accepted; args[0], the option, is not checked here.
    if (args.length < 2 || args.length > 3)
      {
      throw new IllegalArgumentException(getString("Converters_invalid_parameters"));
      }
    HashMap<String, String> parameters = new HashMap<String, String>();
    parameters.put("input_file", args[1]);
    // A missing output is stored as null so that convert can derive one with resolveOutputFile.
    parameters.put("output_file", args.length == 3 ? args[2] : null);
    validateParameters(parameters);
    return parameters;
    }

  /**
   * The input file must exist, and a given output file must have one of the converter's
   * extensions (in any letter case).
   */
  protected void validateParameters(HashMap<String, String> parameters) throws IllegalArgumentException
    {
    String input = parameters.get("input_file");
    // The input must be an existing regular file; a folder is refused.
    if (input == null || !new File(input).isFile())
      {
      throw new IllegalArgumentException(getString("Converters_invalid_parameters"));
      }
    String output = parameters.get("output_file");
    if (output != null)
      {
      for (String extension : getFileExtensions())
        {
        // Case is ignored on both sides, so "RUN.CSV" matches ".csv"; the first matching extension
        // accepts the file.
        if (output.toLowerCase().endsWith(extension.toLowerCase()))
          {
          return;
          }
        }
      throw new IllegalArgumentException(getString("Converters_invalid_parameters"));
      }
    }

  /**
   * The given output file, or the input file with its extension replaced by the given one.
   * Example: "C:\data\run1.mmd" and ".csv" give "C:\data\run1.csv".
   */
  protected String resolveOutputFile(String inputFile, String outputFile, String extension)
    {
    if (outputFile != null)
      {
      return outputFile;
      }
    int dot = inputFile.lastIndexOf('.');
    // Both separators are considered so Windows and Unix paths work.
    int separator = Math.max(inputFile.lastIndexOf('\\'), inputFile.lastIndexOf('/'));
    // A dot counts only after the last separator: "C:\data.v2\run" and ".csv" give
    // "C:\data.v2\run.csv", not "C:\data.csv".
    return (dot > separator ? inputFile.substring(0, dot) : inputFile) + extension;
    }

  static String getString(String key)
    {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/commandline/ConvertersResourceBundle").getString(key);
    }
  }
