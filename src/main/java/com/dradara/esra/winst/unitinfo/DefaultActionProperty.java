/*
 * Default ActionProperty: the group path is the localized Service text with a fixed group suffix,
 * and the name and category come from resource keys.
 */
package com.dradara.esra.winst.unitinfo;

import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;

/**
 * The unit information action of WinST: in the default group of the Service menu.
 */
public class DefaultActionProperty implements ActionProperty
{
  @Override
  public String getPath()
  {
    // The localized Service text is part of the path, so the path differs from one language to
    // another.
    return WinstContext.getResourceBundle().getString("Service") + ".DefaultCreateActionGroup";
  }

  @Override
  public String getName()
  {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Unit_Information");
  }

  @Override
  public String getActionCategory()
  {
    // A fresh bundle lookup on each call, so the text follows the bundle at the time of the call.
    return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Unit_Information.Category");
  }
}
