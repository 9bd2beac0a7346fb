/*
 * The constructor is the only code here: it fills projectList from the input file, one String per
 * line. After that, the fields hold the shared cursor and per-application bookkeeping of the
 * converting subclasses. Nothing is written to OutFileName by this class.
 */
package com.dradara.openproject.projectconverter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Converter of DOS project files of version 1.48. It holds the lines of the input file in
 * projectList; the Convert methods of the subclasses rewrite them in file order, advancing
 * projectRow.
 */
public class ProjectConverterFor148 {

  /** Name of the project file read. */
  protected String InFileName;
  /** Name of the converted file. */
  protected String OutFileName;
  /** The lines of the project file, rewritten in place. */
  protected ArrayList projectList = new ArrayList();
  /** The line the next Convert method starts at. */
  protected int projectRow = 0;
  /** The first line of the application section. */
  protected int projectRowAppl = 0;
  /** The line where each application's paragraph starts, for at most 30 applications. */
  protected int[] numberOfParagraphPosition = new int[30];
  /** The number of applications of the project. */
  protected int numberOfAppl = 0;
  /** The line being looked at. */
  protected String tempString = "";
  /** False once an application without a HEX file name is met. */
  protected boolean hexFileDefined = true;
  /** True when the project file already holds its HEX files. */
  protected boolean withHEX = false;
  /** Whether the last HEX file to append was found. */
  protected boolean findHexFile = false;

  public ProjectConverterFor148(String infilename, String outfilename) {
    InFileName = infilename;
    OutFileName = outfilename;
    BufferedReader reader = null;
    try {
      // FileReader decodes with the platform's default charset, so the line text depends on the
      // machine running the conversion.
      reader = new BufferedReader(new FileReader(infilename));
      String line;
      while ((line = reader.readLine()) != null) {
        projectList.add(line);
      }
    } catch (IOException e) {
      projectList.clear();
    } finally {
      try {
        // A failure while closing is swallowed, and the lines already read stay in the list.
        if (reader != null) {
          reader.close();
        }
      } catch (IOException e) {
      }
    }
  }
}
