/*
 * Supplies the Measurement page of the Properties dialog under category 2 and registers itself
 * with Option on construction. One static panel backs both the page and the static helpers, so
 * other code can query or change the warning options without a handler instance.
 */
package com.dradara.esra.winst.options;

import com.dradara.brick.framework.IPropertyHandler;
import com.dradara.brick.framework.options.Option;
import com.dradara.util.KBResourceBundle;

import java.awt.event.KeyListener;

import javax.swing.JPanel;

/**
 * Property handler for the Measurement panel, used in the Properties dialog.
 */
public class MeasurementPropertiesHandler implements IPropertyHandler
{
  private static MeasurementPropertiesPanel measurementPanel = new MeasurementPropertiesPanel(null);

  public MeasurementPropertiesHandler()
  {
    Option.registerHandler(this);
  }

  public void initialize()
  {
  }

  public String getComponentName()
  {
    return KBResourceBundle
           .getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
           .getString("Measurement");
  }

  public int getCategory()
  {
    return 2;
  }

  public JPanel getPanel(KeyListener listener)
  {
    // Reloads the three options from the stored settings and attaches the dialog's key listener,
    // discarding any unsaved checkbox state.
    measurementPanel.attachListener(listener);

    return measurementPanel;
  }

  public String getTitle()
  {
    return getComponentName();
  }

  public void refreshContent()
  {
  }

  public void applySettings()
  {
    if (null != measurementPanel)
    {
      measurementPanel.saveSettings();
    }
  }

  /**
   * These getters read the panel's checkboxes, which may hold values shown in the dialog but not
   * yet saved by applySettings.
   */
  public static boolean isWarnBeforeOverwrite()
  {
    return measurementPanel.isWarnBeforeOverwrite();
  }
  
  public static boolean isAutoProjectSync()
  {
      return measurementPanel.isAutoProjectSync();
  }

  /**
   * The setters save all three options immediately, not only the one changed.
   */
  public static void setWarnBeforeOverwrite(boolean value)
  {
    measurementPanel.setWarnBeforeOverwrite(value);
  }

  public static boolean isWarnNotBelonging()
  {
    return measurementPanel.isWarnNotBelonging();
  }

  public static void setWarnNotBelonging(boolean value)
  {
    measurementPanel.setWarnNotBelonging(value);
  }

  public String toString()
  {
    return getComponentName();
  }

  public void close()
  {
  }
}
