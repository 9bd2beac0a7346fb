/*
 * Declares what a unit information window must support: taking actions or action groups, saving
 * and restoring its settings, redrawing one section at a time for a single node from a
 * NodeInfoList, showing progress or a waiting state, clearing its contents and closing. Font and
 * action display callbacks come from the two extended interfaces.
 */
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
  * nodeNumber is the node of the board whose entry in nodeinfo is shown.
  */
 void refreshBoardSection(NodeInfoList nodeinfo, int nodeNumber);

 void refreshFirmwareSection(NodeInfoList nodeinfo, int nodeNumber);

 void refreshApplicationSection(NodeInfoList nodeinfo, int nodeNumber);

 void refreshHardwareSection(NodeInfoList nodeinfo, int nodeNumber);
 
 void refreshSystemSection(NodeInfoList nodeinfo, int nodeNumber);

 void refreshRetrofitSection(NodeInfoList nodeinfo, int nodeNumber);

 void setProgressBarVisible(boolean visible);

 void setWaiting(boolean visible);

 void removeContents();

 void close();
}
