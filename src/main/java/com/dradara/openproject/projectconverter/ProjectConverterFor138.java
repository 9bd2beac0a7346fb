/*
 * Rewrites a project file held as text lines in the inherited projectList, in place, one section
 * at a time, using the inherited projectRow as a cursor that each method moves up to the next
 * section header. Box and board headers get new values and padding, process-data lines are
 * retagged and padded, HSP sections are inserted before [IDENTIFICATION], and identification
 * entries plus HEX file contents are written. ConvertBoardSection fills numberOfBoardEvent and
 * numberOfBoard, which ConvertHSPSections reads, so boards must be converted first;
 * ConvertProcessDataSections calls ConvertHSPSections at its end.
 */
package com.dradara.openproject.projectconverter;

import com.dradara.openproject.ProjectConversionExeption;
import com.dradara.util.IntMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Relies on the line list, cursor, input file name, application count, paragraph positions and HEX
 * flags inherited from ProjectConverterFor148.
 */
public class ProjectConverterFor138 extends ProjectConverterFor148 {
  public ProjectConverterFor138(String infilename, String outfilename) {
    super(infilename, outfilename);
  }
  /**
   * List index of each board's first event line, 30 slots; a 31st board with events throws
   * ArrayIndexOutOfBoundsException. These rows lie before [APPLICATION], above where
   * ConvertHSPSections inserts, so they stay valid during its inserts.
   */
  public int [] numberOfBoardEvent=new int[30];
  /**
   * Counts only boards whose block has event lines, which is also the number of filled slots
   * above.
   */
  public int numberOfBoard = 0;
  
  /**
   * Runs from projectRow and stops with projectRow on the [BOARD] line. Each line containing "="
   * becomes its key plus "=3". row counts the lines between headers, so each box block is padded
   * up to three body lines when the next header is reached.
   */
  public ArrayList ConvertBoxSection() {
    int row = 0;
    int k =0;
    int y=0;
    int numberOfBox=0;
    String boardName= new String();

    tempString = (String) projectList.get(projectRow);
    while (tempString.indexOf("[BOARD]") == -1) {
        if (tempString.indexOf("=") != -1){
            boardName=tempString.substring(0,tempString.indexOf("=")+1);
            boardName=boardName+"3";
            projectList.set(projectRow,boardName);
            // The first header has no earlier block to pad, so it is only counted.
            if(numberOfBox==0) numberOfBox++;
            else{
              if(row==3){}
              else{
                // Example: the previous box has one body line, so row is 1; "" is inserted and row
                // becomes 2, which also passes the next test and inserts "1", giving three body
                // lines. Inserting at projectRow puts the lines above the rewritten header, and
                // each projectRow++ keeps the cursor on it.
                if(row == 1){
                  projectList.add(projectRow,"");
                  projectRow++;
                  row++;
                }
                if(row == 2){
                  projectList.add(projectRow,"1");
                  projectRow++;
                }
              }
            }
            row=0;
        }
        else row++;
        projectRow++;
        tempString = (String) projectList.get(projectRow);
    }
    // The last block's count also includes one extra line before [BOARD], so complete means 4
    // here; inserting at projectRow-1 keeps that extra line last. Row 2 gets "" and "1", row 3
    // only "1", other counts are left alone.
    if(row==4){}
    else{
      if(row==2){
        projectList.add(projectRow-1,"");
        projectRow++;
        row++;
      }
      if(row==3){
        projectList.add(projectRow-1,"1");
        projectRow++;
      }
    }
    return projectList;
  }
  /**
   * Runs from projectRow to the [APPLICATION] line and rewrites each board header as its key
   * followed by the number of lines in its block. A header is rewritten only when the next header
   * is found and its count is known; boardNameOld and boardNameIndex carry that pending header.
   */
  public ArrayList ConvertBoardSection() {
    int row = 0;//row es el contador de filas
    int copy = 0;//copy es el contador de entradas con "="
    int boardNameIndex=-1;
    String boardNameOld= new String();
    String boardNameNew= new String();

    tempString = (String) projectList.get(projectRow);
    while (tempString.indexOf("[APPLICATION]") == -1) {
        if (tempString.indexOf("=") != -1){
          // Drops the first two characters, wherever "BC" occurs, and prefixes "BCL": "BC12=x"
          // becomes "BCL12=x".
          if(tempString.indexOf("BC") != -1&&tempString.indexOf("BCL") == -1){
              tempString = tempString.substring(2);
              tempString= "BCL"+tempString;
              projectList.set(projectRow,tempString);
          }
      	  // Sets the third line after the header to a fixed value before the scan reaches it, so
      	  // the row count is not affected.
      	  if(tempString.indexOf("CB02A") != -1||tempString.indexOf("CB07A") != -1||tempString.indexOf("CB08A") != -1 || tempString.indexOf("CB09A") != -1) projectList.set(projectRow+3,"28");
      	  if(tempString.indexOf("CB05A") != -1) projectList.set(projectRow+3,"29");
            if(copy==0){
              boardNameOld=tempString.substring(0,tempString.indexOf("=")+1);
              boardNameIndex=projectRow;
              copy++;
            }
            else{
            // A block with more than three body lines has events from the fourth on, at header
            // index plus 4. Example: a header at index 50 with five lines below gives row 5 at the
            // next header, so numberOfBoard becomes 1, numberOfBoardEvent[0] is 54 and index 50
            // becomes "KEY=5".
            if (row>3){
                numberOfBoard++;
                numberOfBoardEvent[numberOfBoard-1]=boardNameIndex+4;
              }
              boardNameNew=boardNameOld+row;
              boardNameOld=tempString.substring(0,tempString.indexOf("=")+1);
              projectList.set(boardNameIndex,boardNameNew);
              boardNameIndex=projectRow;
              copy++;
            }
            row=0;
           }
        else row++;
        projectRow++;
        tempString = (String) projectList.get(projectRow);
    }
    // The final count includes the line before [APPLICATION], so one is subtracted and the event
    // test uses 4. With no header seen, boardNameIndex is still -1 and set throws
    // IndexOutOfBoundsException.
    boardNameNew=boardNameOld+(row-1);
    projectList.set(boardNameIndex,boardNameNew);
    if (row>4){
        numberOfBoard++;
        numberOfBoardEvent[numberOfBoard-1]=boardNameIndex+4;
    }
    return projectList;
  }
  /**
   * Runs to [PROCESSDATAGROUP], grouping consecutive comma lines by their first field. If every
   * line in a group has 3 in the third field and the second fields sum to at most 21, that third
   * field becomes 4 on each of its lines. A group is checked when the first field changes or a
   * line without a comma appears. Every line in range is then padded, and the method moves on to
   * [IDENTIFICATION] and calls ConvertHSPSections.
   */
  public ArrayList ConvertProcessDataSections() {
    int nameLength = 0;
    boolean firstProcessData=true;
    int processDataSizeSumme=0;
    boolean accessAtributeIsThree=true;
    String processDataSize="";
    // List indexes of the current group's lines, keyed from 0; keys restart at 0 for each group,
    // so only the first saveTheAccessAtributePosition entries count.
    IntMap processDataInList = new IntMap(true);
    int saveTheAccessAtributePosition=0;
    String applOldOrderNumber="";
    tempString = (String) projectList.get(projectRow);
    //Check ob ein ProcessDataSegment vorliegt, wenn ja: Abfrage ob Access auf 3 steht und Size <=21 ist
    while (tempString.indexOf("[PROCESSDATAGROUP]") == -1) {
  	  if(tempString.indexOf(",")!=-1){
          // Fields in order: order number, size, access value. Each comma line needs at least
          // three commas and numeric second and third fields, otherwise substring or parseInt
          // throws.
          String applNewOrderNumber=tempString.substring(0,tempString.indexOf(",")); 
          String accessAtribute=tempString.substring(tempString.indexOf(",")+1);
          processDataSize=accessAtribute.substring(0,accessAtribute.indexOf(","));
          accessAtribute=accessAtribute.substring(accessAtribute.indexOf(",")+1);
          accessAtribute=accessAtribute.substring(0,accessAtribute.indexOf(","));
          if(firstProcessData){
              applOldOrderNumber = tempString.substring(0,tempString.indexOf(","));
              if(Integer.parseInt(accessAtribute)==3){
                processDataInList.put(saveTheAccessAtributePosition,projectRow);
                saveTheAccessAtributePosition++;
                processDataSizeSumme = Integer.parseInt(processDataSize);
              }
              else accessAtributeIsThree=false;
              firstProcessData=false;
          }
          else{
              if(applOldOrderNumber.compareTo(applNewOrderNumber)==0){
                if(Integer.parseInt(accessAtribute)==3){
                	processDataInList.put(saveTheAccessAtributePosition,projectRow);
                	processDataSizeSumme = processDataSizeSumme + Integer.parseInt(processDataSize);
                	saveTheAccessAtributePosition++;
                }
                else accessAtributeIsThree=false;
              }
              else{
                applOldOrderNumber=applNewOrderNumber;
                // Example: "7,10,3,…" and "7,11,3,…" sum to 21 with access 3, so when an order-8
                // line arrives they become "7,10,4,…" and "7,11,4,…"; a sum of 22 would leave them
                // as they are.
                if(processDataSizeSumme <=21 && accessAtributeIsThree) {
                  for(int k=0;k<saveTheAccessAtributePosition;k++){
                      String helpProcessData=(String) projectList.get(processDataInList.get(k));
                      String newProcessData=helpProcessData.substring(0,helpProcessData.indexOf(",")+1);
                      helpProcessData=helpProcessData.substring(helpProcessData.indexOf(",")+1);
                      // Rebuilds the line as first field, second field, "4", then the text after
                      // the third field.
                      newProcessData=newProcessData+helpProcessData.substring(0,helpProcessData.indexOf(",")+1)+"4,";
                      helpProcessData=helpProcessData.substring(helpProcessData.indexOf(",")+1);
                      helpProcessData=helpProcessData.substring(helpProcessData.indexOf(",")+1);
                      newProcessData=newProcessData+helpProcessData;
                      projectList.set(processDataInList.get(k),newProcessData);
                  }
                }
                processDataSizeSumme=0;
                saveTheAccessAtributePosition=0;
                // The current line opens the new group.
                if(Integer.parseInt(accessAtribute)==3){
                  accessAtributeIsThree=true;
                  processDataInList.put(saveTheAccessAtributePosition,projectRow);
                  processDataSizeSumme = processDataSizeSumme + Integer.parseInt(processDataSize);
                  saveTheAccessAtributePosition++;
                }
                else accessAtributeIsThree=false;
              }
          }
      }
      else{
        // A line without a comma, such as a blank one, checks the current group the same way but
        // leaves the counters as they are.
        if(processDataSizeSumme <=21 && accessAtributeIsThree) {
          for(int k=0;k<saveTheAccessAtributePosition;k++){
              String helpProcessData=(String) projectList.get(processDataInList.get(k));
              String newProcessData=helpProcessData.substring(0,helpProcessData.indexOf(",")+1);
              helpProcessData=helpProcessData.substring(helpProcessData.indexOf(",")+1);
              newProcessData=newProcessData+helpProcessData.substring(0,helpProcessData.indexOf(",")+1)+"4,";
              helpProcessData=helpProcessData.substring(helpProcessData.indexOf(",")+1);
              helpProcessData=helpProcessData.substring(helpProcessData.indexOf(",")+1);
              newProcessData=newProcessData+helpProcessData;
              projectList.set(processDataInList.get(k),newProcessData);
            }
        }
      }
       
      // The name is the text after the seventh comma; with fewer commas, indexOf gives -1 and
      // substring(0) keeps the text, so the name is whatever follows the last comma.
      String name = new String(tempString);
    	for (int i = 0; i < 7; i++) {
    	  name = name.substring(name.indexOf(",") + 1);
    	}
      nameLength = name.length();
      // Pads until the name reaches 30 characters, then adds ",1,"; a name "Temp" gets 26 spaces,
      // a name of 30 or more gets none.
      for (int j = 0; j < 30-nameLength; j++) {
        tempString= tempString + " ";
    	}
      projectList.set(projectRow,tempString + ",1,");
      projectRow++;
      tempString = (String) projectList.get(projectRow);
    }
    // The line before [PROCESSDATAGROUP] was padded like the rest; it is reset to empty.
    projectList.set(projectRow-1,"");
   	// Leaves projectRow on [IDENTIFICATION], where ConvertHSPSections inserts.
   	while(tempString.indexOf("[IDENTIFICATION]") == -1){
   		projectRow++;
 		tempString = (String) projectList.get(projectRow);
    }

    ConvertHSPSections();
    return projectList;
    }
  //Anlegen der Sektionen, die vorher nicht vorhanden waren
  public ArrayList ConvertHSPSections() {
    int numberOfEvent = 0;
    int numberOfApplicatioError=0;
    int eventSectionIndex=0;
    int hspcgtRow = 0;
    projectList.add(projectRow,"[HSPBASICS]");
    projectRow++;
    projectList.add(projectRow,"Formats=2");
    projectRow++;
    projectList.add(projectRow,"1");
    projectRow++;
    projectList.add(projectRow,"1");
    projectRow++;
    projectList.add(projectRow,"ImplArray=" + numberOfAppl);
    projectRow++;
    // One "0" line per application, numberOfAppl in all.
    for(int i=1;i<=numberOfAppl;i++){
      projectList.add(projectRow,"0");
      projectRow++;
    }
    projectList.add(projectRow,"");
    projectRow++;
    projectList.add(projectRow,"[HSPEV]");
    projectRow++;
    projectList.add(projectRow,"EvNum=0");
    projectRow++;
    projectList.add(projectRow,"");
    projectRow++;
    projectList.add(projectRow,"[HSPEVG]");
    projectRow++;
    projectList.add(projectRow,"EvgNum=0");
    projectRow++;
    projectList.add(projectRow,"");
    projectRow++;
    projectList.add(projectRow,"[HSPCGT]");
    projectRow++;
    projectList.add(projectRow,"CgtBoardNum=" + numberOfBoard);
    projectRow++;
    projectList.add(projectRow,"CgtAppNum=" + numberOfAppl);
    projectRow ++;
    // Needs ConvertBoardSection to have run on this instance; otherwise numberOfBoard is 0 and no
    // board blocks are written.
    for(int i=0;i<numberOfBoard;i++){
        tempString = (String) projectList.get(numberOfBoardEvent[i]);
        if(i==0){
          eventSectionIndex=projectRow;
        }
        else{
          // Steps over the CgtXNum line that was inserted for the previous board without advancing
          // projectRow.
          projectRow++;
          eventSectionIndex=projectRow;
        }
        // Each event line, up to the next header or [APPLICATION], becomes five lines: CgtItems=4,
        // the text, 1 if it starts with "*" else 0, "----" and 0. hspcgtRow is the offset from the
        // first event row.
        while(tempString.indexOf("=") == -1&&tempString.indexOf("[APPLICATION]") == -1){
          numberOfEvent++;
          projectList.add(projectRow,"CgtItems=4");
          projectRow++;
          projectList.add(projectRow,tempString);
          projectRow++;
          if(!tempString.startsWith("*")){
            projectList.add(projectRow,"0");
            projectRow++;
          }
          else{
           projectList.add(projectRow,"1");
           projectRow++; 
          }
          projectList.add(projectRow,"----");
          projectRow++;
          projectList.add(projectRow,"0");
          projectRow++;
          hspcgtRow ++;
        	tempString = (String) projectList.get(numberOfBoardEvent[i]+hspcgtRow);
        }
        // The last board also reads the line before [APPLICATION], so the count drops by one and
        // that line's five inserted lines are removed. The blank goes to projectRow + 1 because
        // the CgtXNum insert shifted the lines by one.
        if(tempString.indexOf("[APPLICATION]") != -1){
          projectList.add(eventSectionIndex,"CgtXNum=" + (numberOfEvent-1));
          for(int x=0;x<5;x++){
              projectRow--;
              projectList.remove(projectRow);
          }
          projectList.add(projectRow +1,"");
          hspcgtRow =0;
        }
        else{
          // Example: three event lines give "CgtXNum=3" followed by 15 inserted lines.
          projectList.add(eventSectionIndex,"CgtXNum=" + numberOfEvent);
          numberOfEvent = 0;
          hspcgtRow =0;
        }
      }
      for(int i=0;i<numberOfAppl;i++){        
          tempString = (String) projectList.get(numberOfParagraphPosition[i]);
          // Steps over the previous CgtXNum line; if this application yields no lines, the
          // decrement below undoes the step.
          projectRow++;
          eventSectionIndex=projectRow;
          // Reads the application's lines up to one starting with ";", converting each like a
          // board event.
          while(!tempString.startsWith(";")){
            numberOfApplicatioError++;
            projectList.add(projectRow,"CgtItems=4");
            projectRow++;
            projectList.add(projectRow,tempString);
            projectRow++;
            if(!tempString.startsWith("*")){
              projectList.add(projectRow,"0");
              projectRow++;
            }
            else{
             projectList.add(projectRow,"1");
             projectRow++; 
            }
            projectList.add(projectRow,"----");
            projectRow++;
            projectList.add(projectRow,"0");
            projectRow++;
            hspcgtRow ++;
          	tempString = (String) projectList.get(numberOfParagraphPosition[i]+hspcgtRow);
          }
          if(numberOfApplicatioError != 0) projectList.add(eventSectionIndex,"CgtXNum=" + numberOfApplicatioError);
          else projectRow--;
          numberOfApplicatioError =0;
          hspcgtRow =0;
      }
          
      tempString = (String) projectList.get(projectRow);
      // Adds a blank line after the last [HSPCGT] entry, one row further down to allow for the
      // last CgtXNum insert.
      projectList.add(projectRow+1, "");

    return projectList;
  }
  
  /**
   * Reads the application section after the inherited projectRowAppl up to [CHANNEL] and takes
   * each application's function name from the line after its fifth ";" line. Each name gets
   * HexFileName, HexFileVer and HexLocation entries in the identification lines at projectRow. The
   * HEX files are then appended to the end of the list.
   */
  public ArrayList ConvertIdentificationAndHEXSections() throws ProjectConversionExeption {
    int projectAppl = projectRowAppl; 
    int rowApplParagraphs = 0;
    int i = 0;
    int indexFileNameRow=0;
    boolean baselineVersion=false;
    String hexLocalizationPath="";
    String[] fileName=new String[30];
    String[] locationOfHEXFile = new String[30];
    String HEXFileVersion="";
 
    tempString = (String) projectList.get(projectAppl);
    while(tempString.indexOf("[CHANNEL]")==-1){//Suche bis die Sektion Channel gefunden wird um, die für ProUSB-Text notwendigen Dateinamen zu erstellen
      projectAppl++;
      tempString = (String) projectList.get(projectAppl);//tempString enthält eine Zeile der Applikationssektion
      if(tempString.indexOf("=")!=-1){//Wenn in tempString ein "=" ist
        // A key of at most 10 characters before "=" marks an application start and resets the
        // paragraph count.
        if(tempString.substring(0,tempString.indexOf("=")).length() <= 10){//und das vor dem "=" höchstens 10 Zeichen sind, handelt es sich um einen Applikationsanfang und der Absatzzähler wird zurückgesetzt
          rowApplParagraphs =0;
        }
      }
      if(tempString.startsWith(";")){//Wenn mit einem ";" eine Zeile beginnt beginnt STN Sektion. 
        rowApplParagraphs++;//Erst beim fünften Absatz folgt der Funktionsname
        if(rowApplParagraphs == 5){
          projectAppl++;//Zeile des Funktionsnamen
          // fileName and locationOfHEXFile hold 30 entries; a 31st application throws
          // ArrayIndexOutOfBoundsException.
          fileName[i] = (String) projectList.get(projectAppl);
          projectAppl++;//Zeile der VersionsnummernZeile
            // An empty name clears hexFileDefined, which keeps the read loop below from running.
            if(fileName[i].compareTo("")==0) hexFileDefined = false; 
            else fileName[i] = fileName[i] + ".HEX";
          // Runs once: inserts two lines, sets the next line's value to 1, then overwrites the two
          // after it with SysSTN and SysVer=1.0. SysSTN is the version-line text before "/", so
          // "123/4" gives "SysSTN=123", and no "/" gives an empty value.
          if(i == 0){
            projectList.add(projectRow,"CustomerDwld=1");
            projectRow++;
            projectList.add(projectRow,"HexFilesIntegrated=1");
            projectRow++;
            tempString = (String) projectList.get(projectRow);
            projectList.set(projectRow,tempString.substring(0,tempString.indexOf("=") +1)+1);
            projectRow++;
            tempString = (String) projectList.get(projectAppl);
            String STNNumber="";
            if(tempString.indexOf("/") == -1) STNNumber="";
            else STNNumber=tempString.substring(0,tempString.indexOf("/"));
            projectList.set(projectRow,"SysSTN=" + STNNumber);
            projectRow++;
            projectList.set(projectRow,"SysVer=1.0");
            projectRow++;
            indexFileNameRow=projectRow;
            tempString = (String) projectList.get(projectRow);
          }
          // After SysVer the code expects numberOfAppl name lines, then as many version lines,
          // then as many location lines, and overwrites them in place. With two applications:
          // names at +0 and +1, versions at +2 and +3, locations at +4 and +5.
          projectList.set(indexFileNameRow+i,"HexFileName0" + (i+1) + "=" + fileName[i]);
          projectRow++;
          //Ermittlung ob der Eintrag HexFileVer vorhanden ist
          HEXFileVersion=(String)projectList.get(indexFileNameRow+i+numberOfAppl);
          // An existing HexFileVer entry is kept; otherwise an empty one is written.
          if(HEXFileVersion.indexOf("HexFileVer")== -1) projectList.set(indexFileNameRow+i+numberOfAppl,"HexFileVer0" + (i+1) + "=");
          projectRow++;
          //Auslesen der PFad Position der Hex Datei
          String inFileBase=InFileName;
          int dotIndex=InFileName.lastIndexOf(".");
          // The extension is cut only if the last dot follows the last "\" or "/". Example:
          // "C:\proj\plant.prj" with "ABC.HEX" gives "C:\proj\plant\ABC.HEX".
          if(dotIndex > Math.max(InFileName.lastIndexOf("\\"),InFileName.lastIndexOf("/"))) inFileBase=InFileName.substring(0,dotIndex);
          locationOfHEXFile[i]=inFileBase+"\\" + fileName[i];
          hexLocalizationPath=(String)projectList.get(indexFileNameRow+(2*numberOfAppl)+i);
          // A stored location containing ".HEX" is kept and read only if that file exists;
          // otherwise the default path is written and read.
          if(hexLocalizationPath.indexOf(".HEX")!=-1){
            hexLocalizationPath=hexLocalizationPath.substring(hexLocalizationPath.indexOf("=")+1);
            File hexFile = new File(hexLocalizationPath);
            if(hexFile.exists()) locationOfHEXFile[i]=hexLocalizationPath;
            else projectList.set(indexFileNameRow+(2*numberOfAppl)+i,"HexLocation0" + (i+1)+ "=" + locationOfHEXFile[i]);
          }
          else projectList.set(indexFileNameRow+(2*numberOfAppl)+i,"HexLocation0" + (i+1)+ "=" + locationOfHEXFile[i]);

          projectRow++;
          i++;
        }
      }
    }
    // Runs while hexFileDefined is true and the inherited withHEX is false. Each file is appended
    // after a blank line, under its name and number, such as "[ABC.HEX1]".
    for(int j=0;j<i && hexFileDefined && !withHEX;j++){//Es werden so viele HEX Dateien geöffnet wie zu erwarten waren
        BufferedReader rf = null; //Variable um Datei zu öffnen und den Inhalt zum output zu kopieren
        try{
          rf = new BufferedReader(new FileReader(locationOfHEXFile[j]));
        	projectList.add("");
          projectList.add("[" + fileName[j] + (j+1) + "]");
          String line="";
          //wird in jeder Zeile der Datei ausgeführt
          while((line = rf.readLine()) != null)
              projectList.add(line);
          // Set after each file is read to the end; an IOException while reading leaves it as it
          // was, keeps the lines already added and goes on to the next file.
          findHexFile=true;
        } catch (FileNotFoundException e) {
          // A missing file ends the method at once: later files are skipped, while content already
          // appended stays.
          findHexFile=false;
          return projectList;
        } catch (IOException e) {
        } finally {
        	// Closes the reader whether or not reading succeeded; a failed close is ignored.
        	try {
				if (rf != null)
					rf.close();
			} catch (IOException e) {
			}
		}
    }
    return projectList;
  }
}
