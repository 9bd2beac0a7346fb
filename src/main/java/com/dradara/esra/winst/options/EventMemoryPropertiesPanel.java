/*
 * Shows one checkbox for the strict event memory option and registers with UITransmitter so its
 * font tracks the row height. attachListener hooks up the dialog's key listener and also reloads
 * the checkbox from StrictCheckConfig, so reopening the dialog discards unsaved clicks.
 * saveSettings writes the checkbox back.
 */
package com.dradara.esra.winst.options;

import com.dradara.esra.winst.events.e_memory.StrictCheckConfig;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.IRowHeightObserver;
import com.dradara.util.ui.UITransmitter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Properties panel containing an option "Strict Event Memory", used in the
 * Properties dialog.
 */
public class EventMemoryPropertiesPanel extends JPanel implements IRowHeightObserver
{
  /**
   * Key of the strict event memory option.
   */
  public static final String STRICT_EVENT_MEMORY_KEY = "Strict_event_memory";

  private JCheckBox strictCheckBox;

  /**
   * initComponents must run first because attachListener uses the checkbox it creates.
   */
  public EventMemoryPropertiesPanel(KeyListener listener)
  {
    initComponents();
    attachListener(listener);
    UITransmitter.get().addListener(this);
  }

  /**
   * Each call adds the listener again to the panel and the checkbox, so repeated calls with the
   * same listener deliver each key event once per call.
   */
  public void attachListener(KeyListener listener)
  {
    this.addKeyListener(listener);
    strictCheckBox.addKeyListener(listener);

    strictCheckBox.setSelected(StrictCheckConfig.isStrictCheckNeeded());
    strictCheckBox.setText(KBResourceBundle
                           .getBundle("com/dradara/esra/winst/options/OptionsResourceBundle")
                           .getString(STRICT_EVENT_MEMORY_KEY));
  }

  /**
   * Saves the config on exit.
   */
  public void saveSettings()
  {
    StrictCheckConfig.setStrictCheckNeeded(strictCheckBox.isSelected());
  }

  /**
   * Returns whether the properties panel option Strict Event Memory is checked.
   *
   * @return <code>true</code> if the properties panel option Strict Event
   *         Memory is checked
   */
  public boolean isStrictEventMemory()
  {
    return strictCheckBox.isSelected();
  }

  public void setRowHeight(int rowHeight)
  {
    // The font size is the row height minus 4 points; for example, a row height of 20 gives a
    // 16-point font.
    strictCheckBox.setFont(strictCheckBox.getFont().deriveFont((float)(rowHeight - 4)));
  }

  private void initComponents()
  {
    strictCheckBox = new JCheckBox();

    // Clearing the size hints lets the GridBagLayout size the panel from its contents.
    setMaximumSize(null);
    setMinimumSize(null);
    setPreferredSize(null);
    setLayout(new GridBagLayout());

    strictCheckBox.setText(KBResourceBundle
                           .getBundle("com/dradara/esra/winst/options/OptionsResourceBundle")
                           .getString("Strict_event_memory"));
    strictCheckBox.setMaximumSize(null);
    strictCheckBox.setMinimumSize(null);
    strictCheckBox.setPreferredSize(null);
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    // The checkbox fills its cell and, with weightx 1.0, takes all extra width, anchored top-left
    // with 5-pixel insets.
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(strictCheckBox, gridBagConstraints);
  }
}
