/*
 * Supplies the Event Memory page of the Properties dialog under category 3 and registers itself
 * with Option on construction. The page is one shared panel, reloaded from the current
 * strict-check setting each time it is requested, and applySettings stores its checkbox state.
 */
package com.dradara.esra.winst.options;

import com.dradara.brick.framework.IPropertyHandler;
import com.dradara.brick.framework.options.Option;
import com.dradara.util.KBResourceBundle;

import java.awt.event.KeyListener;

import javax.swing.JPanel;

/**
 * Property handler for the Event Memory panel, used in the Properties dialog.
 */
public class EventMemoryPropertiesHandler implements IPropertyHandler
{
  /**
   * Built with a null key listener, which AWT ignores; getPanel attaches the dialog's listener
   * later.
   */
  private static EventMemoryPropertiesPanel eventMemoryPanel = new EventMemoryPropertiesPanel(null);

  public EventMemoryPropertiesHandler()
  {
    Option.registerHandler(this);
  }

  public void initialize()
  {
  }

  public String getComponentName()
  {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
           .getString("Event_Memory");
  }

  public int getCategory()
  {
    return 3;
  }

  public JPanel getPanel(KeyListener listener)
  {
    eventMemoryPanel.attachListener(listener);

    return eventMemoryPanel;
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
    if (null != eventMemoryPanel)
    {
      eventMemoryPanel.saveSettings();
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
