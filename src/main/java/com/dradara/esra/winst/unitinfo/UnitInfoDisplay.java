package com.dradara.esra.winst.unitinfo;

import com.dradara.brick.framework.options.IFontObserver;
import com.dradara.util.Settings;
import com.dradara.util.ui.IActionDisplayer;
import com.dradara.util.ui.KBAbstractAction;

public interface UnitInfoDisplay extends IFontObserver, IActionDisplayer
{
 void addActions(KBAbstractAction[] actionArray) throws IllegalArgumentException;

 void addActionGroups(KBAbstractAction[][] actionGroupArray) throws IllegalArgumentException;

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
