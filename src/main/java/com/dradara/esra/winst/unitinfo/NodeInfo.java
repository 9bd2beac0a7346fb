package com.dradara.esra.winst.unitinfo;

import com.dradara.data.BoardState;
import com.dradara.data.IData;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.service.retrofit.RetrofitCheckResult;

import java.util.Date;

/**
 * Class is a container to hold the information obtained for one specific ESRA board.
 *
 */
class NodeInfo implements IData
{
  /**
   * Fields are written only through NodeInfoList setters. nodeNumber is the lookup key and is set
   * once on creation. The *DateText and *Id fields hold raw text that the list's getters convert
   * for display.
   */
  boolean checked;
  String name;
  int nodeNumber;
  BoardState boardState;

  String article;
  String applicationArticle;
  String applicationName;
  String applicationVersion;
  String applicationDateText;
  Date applicationDate;
  String applicationId;
  String revision;
  String firmwareArticle;
  String firmwareName;
  String firmwareDateText;
  String firmwareVersion;
  Date firmwareDate;
  String firmwareId;

  String hardwareRevision;

  String  subsystemType;
  String car;

  // position info
  String canSegment;
  String consist;
  String train;
  String project;
  String trainNumber;
  String projectNumber;
  String positionInfoNodeNumber;
  String serialNumber;
  PositionInfoDataContainer positionInfo;

  // retrofit list item check result
  RetrofitCheckResult retrofitCheckResult;

  // board HW revision conflict check result
  HwRevConflictCheckResult hwRevConflictCheckResult;
}
