/*
 * Keeps one NodeInfo record per board node in a Vector and offers two kinds of access. Each setter
 * takes a node number and writes one field into that node's record, creating the record on first
 * use. Each getter takes a row index into the list instead. Rows keep the order in which node
 * numbers were first seen, so callers turn a node number into its row with indexOfNode before
 * reading. Four getters reformat stored date text through DateConverter and fall back to the
 * stored text when it does not parse. removeAllElements empties the list before a fresh read.
 */
package com.dradara.esra.winst.unitinfo;

import com.dradara.data.BoardState;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.service.retrofit.RetrofitCheckResult;
import com.dradara.util.DateConverter;

import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

public class NodeInfoList
{
 /**
  * Raw Vector of NodeInfo; the getters cast each element, so only NodeInfo objects may be stored,
  * and getOrCreateNode is the only method here that adds one.
  */
 private Vector rows = new Vector();

 /**
  * Like every setter below, this finds or appends the record for nodeNumber, so setting any field
  * of an unknown node adds a new row at the end.
  */
 public void setChecked(int nodeNumber, boolean newStatusFlag)
 {
  getOrCreateNode(nodeNumber).checked = newStatusFlag;
 }

 public void setName(int nodeNumber,String newName)
 {
  getOrCreateNode(nodeNumber).name = newName;
 }

 public void setBoardState(int nodeNumber,BoardState state)
 {
  getOrCreateNode(nodeNumber).boardState = state;
 }

 public void setArticle(int nodeNumber,String newArticle)
 {
  getOrCreateNode(nodeNumber).article = newArticle;
 }

 public void setApplicationArticle(int nodeNumber,String newApplicationArticle)
 {
  getOrCreateNode(nodeNumber).applicationArticle = newApplicationArticle;
 }

 public void setApplicationName(int nodeNumber,String newApplicationName)
 {
  getOrCreateNode(nodeNumber).applicationName = newApplicationName;
 }

 public void setApplicationVersion(int nodeNumber,String newApplicationVersion)
 {
  getOrCreateNode(nodeNumber).applicationVersion = newApplicationVersion;
 }

 public void setApplicationDateText(int nodeNumber,String newApplicationDate)
 {
  getOrCreateNode(nodeNumber).applicationDateText = newApplicationDate;
 }

 public void setApplicationDate(int nodeNumber,Date newApplicationDate)
 {
  getOrCreateNode(nodeNumber).applicationDate = newApplicationDate;
 }

 public void setPositionInfo(int nodeNumber,PositionInfoDataContainer positionInfo)
 {
  getOrCreateNode(nodeNumber).positionInfo = positionInfo;
 }

 public void setApplicationId(int nodeNumber,String newAppID)
 {
  getOrCreateNode(nodeNumber).applicationId = newAppID;
 }

 public void setRevision(int nodeNumber,String newRevision)
 {
  getOrCreateNode(nodeNumber).revision = newRevision;
 }

 public void setFirmwareArticle(int nodeNumber,String newFirmwareArticle)
 {
  getOrCreateNode(nodeNumber).firmwareArticle = newFirmwareArticle;
 }

 public void setFirmwareName(int nodeNumber,String newFirmwareName)
 {
  getOrCreateNode(nodeNumber).firmwareName = newFirmwareName;
 }

 public void setFirmwareVersion(int nodeNumber,String newFirmwareVersion)
 {
  getOrCreateNode(nodeNumber).firmwareVersion = newFirmwareVersion;
 }

 public void setFirmwareDateText(int nodeNumber,String newFirmwareDate)
 {
  getOrCreateNode(nodeNumber).firmwareDateText = newFirmwareDate;
 }

 public void setFirmwareDate(int nodeNumber,Date newFirmwareDate)
 {
  getOrCreateNode(nodeNumber).firmwareDate = newFirmwareDate;
 }

 public void setFirmwareId(int nodeNumber,String newFirmwareID)
 {
  getOrCreateNode(nodeNumber).firmwareId = newFirmwareID;
 }

 public void setHardwareRevision(int nodeNumber,String newHardwareRevision)
 {
  getOrCreateNode(nodeNumber).hardwareRevision = newHardwareRevision;
 }
 
 public void setSubsystemType(int nodeNumber,String subsystemType)
 {
   getOrCreateNode(nodeNumber).subsystemType = subsystemType;
 }
 
 public void setCanSegment(int nodeNumber,String canSegment)
 {
    getOrCreateNode(nodeNumber).canSegment = canSegment;
 }
 
 public void setCar(int nodeNumber,String car)
 {
     getOrCreateNode(nodeNumber).car = car;
 }
 
 public void setConsist(int nodeNumber,String consist)
 {
     getOrCreateNode(nodeNumber).consist = consist;
 }
 
 public void setTrain(int nodeNumber,String train)
 {
     getOrCreateNode(nodeNumber).train = train;
 }
 
 public void setProject(int nodeNumber,String project)
 {
     getOrCreateNode(nodeNumber).project = project;
 }
 
 public void setTrainNumber(int nodeNumber,String trainNumber)
 {
     getOrCreateNode(nodeNumber).trainNumber = trainNumber;
 }
 
 public void setProjectNumber(int nodeNumber,String projectNumber)
 {
     getOrCreateNode(nodeNumber).projectNumber = projectNumber;
 }
 
 public void setPositionInfoNodeNumber(int nodeNumber,String posInfoNodeNumber)
 {
     getOrCreateNode(nodeNumber).positionInfoNodeNumber = posInfoNodeNumber;
 }
 
 public void setSerialNumber(int nodeNumber, String serial)
 {
     getOrCreateNode(nodeNumber).serialNumber = serial;
 }

 public void setRetrofitCheckResult(int nodeNumber, RetrofitCheckResult retrofitCheckResult)
 {
   getOrCreateNode(nodeNumber).retrofitCheckResult = retrofitCheckResult;
 }

 public void setHwRevConflictCheckResult(int nodeNumber, HwRevConflictCheckResult hwRevConflictCheckResult)
 {
   getOrCreateNode(nodeNumber).hwRevConflictCheckResult = hwRevConflictCheckResult;
 }

 /**
  * Getters from here on take a row index, not a node number; an index outside 0 to size-1 makes
  * elementAt throw ArrayIndexOutOfBoundsException.
  */
 public boolean isChecked(int row) { return ((NodeInfo)rows.elementAt(row)).checked; }

 public String getName(int row)
 {
  return ((NodeInfo)rows.elementAt(row)).name;
 }

 public int getNodeNumber(int row)
 {
  return ((NodeInfo)rows.elementAt(row)).nodeNumber;
 }

 public BoardState getBoardState(int row)
 {
  return ((NodeInfo)rows.elementAt(row)).boardState;
 }

 public String getArticle(int row)
 {
  return ((NodeInfo)rows.elementAt(row)).article;
 }

 public String getApplicationArticle(int row)
 {
  return ((NodeInfo)rows.elementAt(row)).applicationArticle;
 }

 public String getApplicationName(int row)
 {
  return ((NodeInfo)rows.elementAt(row)).applicationName;
 }

 public String getApplicationVersion(int row)
 {
  return ((NodeInfo)rows.elementAt(row)).applicationVersion;
 }

 /**
  * Converts the stored ESRA date text to the UI date format; if DateConverter throws
  * ParseException, the stored text is returned unchanged.
  */
 public String getApplicationDateText(int row)
 {
  String esraDate = ((NodeInfo)rows.elementAt(row)).applicationDateText;
  String retDate = esraDate;
  try
  {
    retDate = DateConverter.ESRADateFormat2uiDateFormat(esraDate);
  }
  catch(ParseException pe)
  {
    // set return value to original if parsing fails
    retDate = esraDate;
  }
  return retDate;
 }

 public Date getApplicationDate(int row)
 {
  return ((NodeInfo)rows.elementAt(row)).applicationDate;
 }

 public Date getFirmwareDate(int row)
 {
  return ((NodeInfo)rows.elementAt(row)).firmwareDate;
 }

 /**
  * Treats the last eight characters of the stored id as an ESRA date and replaces only them with
  * the UI form. For a 12-character id, the first 4 characters are kept and the converted date is
  * appended. On ParseException the whole id is returned as stored.
  */
 public String getApplicationId(int row)
 {
  String fullStr = ((NodeInfo)rows.elementAt(row)).applicationId;
  // A null id, or one shorter than eight characters, throws here, since only ParseException is
  // caught below.
  String esraDate = fullStr.substring(fullStr.length()- 8);

  try
  {
    String uiDate = DateConverter.ESRADateFormat2uiDateFormat(esraDate);
    return fullStr.substring(0, fullStr.length() - 8) + uiDate;
  }
  catch(ParseException pe)
  {
    //return original if parsing fails
    return fullStr;
  }
 }

 public String getRevision(int row)
 {
  return ((NodeInfo)rows.elementAt(row)).revision;
 }

 public PositionInfoDataContainer getPositionInfo(int row)
 {
  return ((NodeInfo)rows.elementAt(row)).positionInfo;
 }

 public String getFirmwareArticle(int row)
 {
  return ((NodeInfo)rows.elementAt(row)).firmwareArticle;
 }

 public String getFirmwareName(int row)
 {
  return ((NodeInfo)rows.elementAt(row)).firmwareName;
 }

 public String getFirmwareVersion(int row)
 {
  return ((NodeInfo)rows.elementAt(row)).firmwareVersion;
 }

 /**
  * Same conversion and fallback as getApplicationDateText, applied to the firmware date text.
  */
 public String getFirmwareDateText(int row)
 {
  String esraDate = ((NodeInfo)rows.elementAt(row)).firmwareDateText;
  String retDate = esraDate;
  try
  {
    retDate = DateConverter.ESRADateFormat2uiDateFormat(esraDate);
  }
  catch(ParseException pe)
  {
    // set return value to original if parsing fails
    retDate = esraDate;
  }
  return retDate;
 }

 /**
  * Same split as getApplicationId: the last eight characters are converted as a date, the prefix
  * is kept, and the stored id is returned if parsing fails. It needs a non-null id of at least
  * eight characters.
  */
 public String getFirmwareId(int row)
 {
  String fullStr = ((NodeInfo)rows.elementAt(row)).firmwareId;
  String esraDate = fullStr.substring(fullStr.length() - 8);

  try
  {
    String uiDate = DateConverter.ESRADateFormat2uiDateFormat(esraDate);
    return fullStr.substring(0, fullStr.length() - 8) + uiDate;
  }
  catch(ParseException pe)
  {
    // set return value to original if parsing fails
    return fullStr;
  }
 }

 public String getHardwareRevision(int row)
 {
  return ((NodeInfo)rows.elementAt(row)).hardwareRevision;
 }
 
 public String getSubsystemType(int row)
 {
   return ((NodeInfo)rows.elementAt(row)).subsystemType;
 }
 
 public String getCanSegment(int row)
 {
   return ((NodeInfo)rows.elementAt(row)).canSegment;
 }
 
 public String getCar(int row)
 {
     return ((NodeInfo)rows.elementAt(row)).car;
 }
 
 public String getConsist(int row)
 {
     return ((NodeInfo)rows.elementAt(row)).consist;
 }
 
 public String getTrain(int row)
 {
     return ((NodeInfo)rows.elementAt(row)).train;
 }
 
 public String getProject(int row)
 {
     return ((NodeInfo)rows.elementAt(row)).project;
 }
 
 public String getTrainNumber(int row)
 {
     return ((NodeInfo)rows.elementAt(row)).trainNumber;
 }
 
 public String getProjectNumber(int row)
 {
     return ((NodeInfo)rows.elementAt(row)).projectNumber;
 }
 
 public String getPositionInfoNodeNumber(int row)
 {
     return ((NodeInfo)rows.elementAt(row)).positionInfoNodeNumber;
 }
 
 public String getSerialNumber(int row)
 {
     return ((NodeInfo)rows.elementAt(row)).serialNumber;
 }

 public RetrofitCheckResult getRetrofitCheckResult(int row)
 {
   return ((NodeInfo)rows.elementAt(row)).retrofitCheckResult;
 }

 public HwRevConflictCheckResult getHwRevConflictCheckResult(int row)
 {
   return ((NodeInfo)rows.elementAt(row)).hwRevConflictCheckResult;
 }

 /**
  * Linear scan that returns the row of the first record with this node number, or -1 if there is
  * none; since records are only added through getOrCreateNode, at most one row matches.
  */
 public int indexOfNode(int nodeNumber)
 {
  int retval = -1;
  for (int i = 0; i < rows.size(); i++)
  {
   if (((NodeInfo)rows.elementAt(i)).nodeNumber == nodeNumber)
   {
    retval = i;
    break;
   }
  }
  return retval;
 }

 /**
  * Drops every record, so the next setter call for any node starts a new row 0 with all its other
  * fields unset.
  */
 public void removeAllElements()
 {
  if (rows != null)
   rows.removeAllElements();
 }

 /**
  * Returns the existing record for nodeNumber, or appends a new one holding only that number; all
  * setters go through here, which keeps node numbers unique in the list.
  */
 public NodeInfo getOrCreateNode(int nodeNumber)
 {
  NodeInfo node = null;
  // node is reset to null after each mismatch, so after the loop it is non-null only if a match
  // caused the break.
  for (int i = 0; i < rows.size(); i++)
  {
   node = (NodeInfo)rows.elementAt(i);
   if (node.nodeNumber == nodeNumber)
   {
    break;
   }
   node = null;
  }
  if (node == null)
  {
   // A new record starts with every field at its default (null, false or 0) except nodeNumber.
   node = new NodeInfo();
   node.nodeNumber = nodeNumber;
   rows.addElement(node);
  }
  return node;
 }

}
