/*
 * Shows one checkbox that decides whether project information is shown automatically when a
 * project is opened. The value is stored under SHOW_PROJECT_INFO_KEY in user-and-machine-specific
 * settings. attachListener reloads the checkbox from those settings, with
 * DEFAULT_SHOW_PROJECT_INFO as the fallback, and adds the dialog's key listener; saveSettings
 * writes it back. Registration with UITransmitter keeps the font in step with the row height.
 */
package com.dradara.esra.winst.options;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.IRowHeightObserver;
import com.dradara.util.ui.UITransmitter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Properties panel containing an option "Show Project Info on open", used in the
 * Properties dialog.
 */
public class ProjectInformationPropertiesPanel extends JPanel implements IRowHeightObserver
{
  /**
   * Key of the Show Project Info option.
   */
  public static final String SHOW_PROJECT_INFO_KEY = "Show_project_info";

  /**
   * The default Show Project Info option value.
   */
  public static final boolean DEFAULT_SHOW_PROJECT_INFO = true;

  /**
   * Each panel has its own Settings object, used both to load and to save the option.
   */
  private Settings config = new Settings();
  private JCheckBox showProjectInfoCheckBox;

  /**
   * initComponents runs first because attachListener reads and labels the checkbox it creates.
   */
  public ProjectInformationPropertiesPanel(KeyListener listener)
  {
      initComponents();
      attachListener(listener);
      UITransmitter.get().addListener(this);
  }

  public void attachListener(KeyListener listener)
  {
      // Repeated calls add the listener again, so the same listener gets each key event once per
      // call; a null listener is ignored by AWT.
      this.addKeyListener(listener);
      showProjectInfoCheckBox.addKeyListener(listener);

      // Reloading here replaces any unsaved checkbox state with the stored value, with
      // DEFAULT_SHOW_PROJECT_INFO passed as the fallback.
      showProjectInfoCheckBox.setSelected(config.getUserAndMachineSpecificValue(SHOW_PROJECT_INFO_KEY,
                                                                                DEFAULT_SHOW_PROJECT_INFO));
      showProjectInfoCheckBox.setText(KBResourceBundle
                                      .getBundle("com/dradara/esra/winst/options/OptionsResourceBundle")
                                      .getString(
                                        "Automatically_show_Project_Information_when_opening_a_project."));
  }

  public void saveSettings()
  {
      config.setUserAndMachineSpecificValue(SHOW_PROJECT_INFO_KEY,
                                            showProjectInfoCheckBox.isSelected());
  }

  /**
   * Returns whether the "Show Project Info" option is enabled (to make the info
   * panel popup when loading a project).
   *
   * @return <code>true</code> if the info panel should be shown
   */
  public boolean isShowProjectInfo()
  {
      // Reflects the checkbox as shown, which may differ from the stored setting until
      // saveSettings runs.
      return showProjectInfoCheckBox.isSelected();
  }

  public void setRowHeight(int rowHeight)
  {
      // The font size is the row height minus 4; for example, a row height of 18 gives 14 points.
      showProjectInfoCheckBox.setFont(
          showProjectInfoCheckBox.getFont().deriveFont((float)(rowHeight - 4)));
  }

  private void initComponents()
  {
      showProjectInfoCheckBox = new JCheckBox();

      setLayout(new GridBagLayout());

      showProjectInfoCheckBox.setText(KBResourceBundle
                                      .getBundle("com/dradara/esra/winst/options/OptionsResourceBundle")
                                      .getString(
                                        "Automatically_show_Project_Information_when_opening_a_project."));
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.VERTICAL;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 1.0;
      add(showProjectInfoCheckBox, gridBagConstraints);
  }
}
