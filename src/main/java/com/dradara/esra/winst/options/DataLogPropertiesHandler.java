/*
 * Registers itself with Option when constructed and supplies the Data Log page of the Properties
 * dialog under category 2, titled from the options resource bundle. Each time the page is
 * requested, the shared panel is reconfigured with the dialog's key listener and the current safe
 * CAN warning flag. Applying settings writes the panel's flag back to DataLogSafeWarningHandler.
 */
package com.dradara.esra.winst.options;

import com.dradara.brick.framework.IPropertyHandler;
import com.dradara.brick.framework.options.Option;
import com.dradara.esra.ui.DataLogSafeWarningHandler;
import com.dradara.util.KBResourceBundle;

import java.awt.event.KeyListener;

import javax.swing.JPanel;

/**
 * Property handler for the Data Log panel, used in the Properties dialog.
 */
public class DataLogPropertiesHandler implements IPropertyHandler
{
  /**
   * Static, so every handler instance hands out the same panel.
   */
  private static final DataLogPropertiesPanel dataLogPanel = new DataLogPropertiesPanel();

  public DataLogPropertiesHandler()
  {
    Option.registerHandler(this);
  }

  public void initialize()
  {
  }

  public String getComponentName()
  {
    return KBResourceBundle
           .getBundle("com/dradara/esra/winst/options/OptionsResourceBundle")
           .getString("Data_Log");
  }

  public int getCategory()
  {
    return 2;
  }

  public JPanel getPanel(KeyListener listener)
  {
    dataLogPanel.configure(listener, DataLogSafeWarningHandler.isSafeCANWarningNecessary());
    return dataLogPanel;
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
    if (null != dataLogPanel)
    {
      DataLogSafeWarningHandler
      .setSafeCANWarningNecessary(dataLogPanel.isSafeCANWarningNecessary());
    }
  }

  public String toString()
  {
    return getComponentName();
  }

  public void close()
  {
  }
}
