package com.dradara.esra.winst.unitinfo;

import com.dradara.brick.framework.options.IFontObserver;
import com.dradara.util.Settings;
import com.dradara.util.ui.IActionDisplayer;

public interface UnitInfoDisplay extends IFontObserver, IActionDisplayer
{
 void applySettings(Settings settings);

 void restoreSettings(Settings settings);

 /**
  * row is an index into nodeinfo, not a node number. It must be a valid index, or the list's
  * getters throw.
  */
 void refreshBoardSection(NodeInfoList nodeinfo, int row);

 void refreshFirmwareSection(NodeInfoList nodeinfo, int row);

 void refreshApplicationSection(NodeInfoList nodeinfo, int row);

 void refreshHardwareSection(NodeInfoList nodeinfo, int row);
 
 void refreshSystemSection(NodeInfoList nodeinfo, int row);

 void refreshRetrofitSection(NodeInfoList nodeinfo, int row);

 void setProgressBarVisible(boolean visible);

 void setWaiting(boolean visible);

 void removeContents();

 void close();
}
