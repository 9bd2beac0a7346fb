/*
 * Supplies the display data for the process data item: a localized category, an action-group path
 * built from the localized "Service" text, a localized name, and two image resource paths returned
 * by getDescription and getTooltip rather than text. Each value is looked up again on every call.
 */
package com.dradara.esra.winst.signal.processdata;

import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.signal.ItemInfo;
import com.dradara.util.KBResourceBundle;

public class ProcessDataActionInfo implements ItemInfo {
  @Override
  public String getActionCategory() {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Process_Data.Category");
  }

  @Override
  public String getPath() {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Service") + ".DefaultCreateActionGroup";
  }

  @Override
  public String getName() {
    return WinstContext.getBundle().getString("Process_Data");
  }

  @Override
  public String getDescription() {
    return "/com/dradara/brick/graphics/toolbarButtons/ProcessData16_0.gif";
  }

  @Override
  public String getTooltip() {
    return "/com/dradara/brick/graphics/toolbarButtons/ProcessData16_1.gif";
  }
}
