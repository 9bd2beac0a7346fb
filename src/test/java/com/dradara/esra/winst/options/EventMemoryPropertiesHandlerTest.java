/*
 * Checks that constructing EventMemoryPropertiesHandler registers it among Option's property
 * handlers, and that setting the opposite strict-check value on its panel and applying it changes
 * StrictCheckConfig. The application context and the strict-check value are shared, so both are
 * saved first and restored in finally.
 */
package com.dradara.esra.winst.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dradara.brick.framework.IPropertyHandler;
import com.dradara.brick.framework.options.Option;
import com.dradara.esra.winst.ApplicationContext;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.events.e_memory.StrictCheckConfig;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;

import org.junit.Test;

/**
 * The event memory page registers with the options; applying it (OK) stores its choice.
 */
public class EventMemoryPropertiesHandlerTest {

  @Test
  public void theEventMemoryPageIsAmongTheOptionsAndApplyingItStoresTheStrictCheck() {
    IApplicationContext previousContext = WinstContext.getContext();
    WinstContext.setContext(new ApplicationContext());
    boolean before = StrictCheckConfig.isStrictCheckNeeded();
    try {
      // The new object is discarded; the test relies on the constructor registering the page with
      // Option.
      new EventMemoryPropertiesHandler();
      IPropertyHandler page = null;
      for (IPropertyHandler handler : Option.getPropertyHandlers()) {
        if (handler instanceof EventMemoryPropertiesHandler) {
          page = handler;
        }
      }
      assertNotNull(page);

      // Flipping the current value makes sure applySettings has a change to store, whatever the
      // setting was before.
      checkBoxOf(page.getPanel(null)).setSelected(!before);
      page.applySettings();

      assertEquals(!before, StrictCheckConfig.isStrictCheckNeeded());
    } finally {
      StrictCheckConfig.setStrictCheckNeeded(before);
      WinstContext.setContext(previousContext);
    }
  }

  /**
   * Searches the panel depth-first and returns the first check box, or null if there is none; a
   * nested container found to hold one is searched a second time to return it.
   */
  private static JCheckBox checkBoxOf(Container panel) {
    for (Component component : panel.getComponents()) {
      if (component instanceof JCheckBox) {
        return (JCheckBox) component;
      }
      if (component instanceof Container && checkBoxOf((Container) component) != null) {
        return checkBoxOf((Container) component);
      }
    }
    return null;
  }
}
