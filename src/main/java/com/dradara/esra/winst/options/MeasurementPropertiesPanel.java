/*
 * Shows three measurement checkboxes stacked in a GridBagLayout: warn before discarding data (row
 * 0), warn when the measured file does not belong to the open project (rows 1 to 2), and automatic
 * project sync (row 3). attachListener loads each one from user-and-machine-specific settings and
 * adds the dialog's key listener; saveSettings writes all three back under the same keys. Each
 * setter changes one checkbox and then saves all three, so any unsaved change to the others is
 * persisted too. The panel registers with UITransmitter to follow row-height changes.
 */
package com.dradara.esra.winst.options;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.IRowHeightObserver;
import com.dradara.util.ui.UITransmitter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Properties panel containing the measurement options, used in
 * the Properties dialog.
 */
public class MeasurementPropertiesPanel extends JPanel implements IRowHeightObserver
{
  public static final boolean DEFAULT_WARN_BEFORE_OVERWRITE = true;

  /**
   * Equal to the literal key that attachListener and saveSettings use for this option.
   */
  public static final String WARN_NOT_BELONGING_KEY = "warn_me_If_the_measured_file_does_not_belong_to_the_currently_opened_project";

  public static final boolean DEFAULT_WARN_NOT_BELONGING = true;

  public static final boolean DEFAULT_AUTO_PROJECT_SYNC = false;
  private Settings settings = new Settings(false);
  private JCheckBox autoProjectSync;
  private JCheckBox warnBeforeOverwritingMeasurementCheckBox;
  private JCheckBox warnMeMeasuredFilenotBelongToProjectjCheckBox1;

  /**
   * initComponents must run before attachListener, which reads and fills the checkboxes it
   * creates.
   */
  public MeasurementPropertiesPanel(KeyListener listener)
  {
    initComponents();
    attachListener(listener);
    UITransmitter.get().addListener(this);
  }

  /**
   * Loads the stored options and attaches the key listener.
   *
   * @param listener key listener of the Properties dialog
   */
  public void attachListener(KeyListener listener)
  {
    // The three lookups pass true, DEFAULT_WARN_NOT_BELONGING and false as their fallback values.
    KBResourceBundle boundle = KBResourceBundle
                               .getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle");
    warnBeforeOverwritingMeasurementCheckBox.setSelected(settings.getUserAndMachineSpecificValue(
      "Warn_me_before_discarding_measurement_data", true));
    warnBeforeOverwritingMeasurementCheckBox.setText(boundle
        .getString("Warn_me_before_discarding_measurement_data"));
    // Because the listener is added again on each call, a listener passed twice receives each key
    // event twice; a null listener is ignored by AWT.
    warnBeforeOverwritingMeasurementCheckBox.addKeyListener(listener);
    warnMeMeasuredFilenotBelongToProjectjCheckBox1.setSelected(settings
        .getUserAndMachineSpecificValue("warn_me_If_the_measured_file_does_not_belong_to_the_currently_opened_project",
                                        DEFAULT_WARN_NOT_BELONGING));
    warnMeMeasuredFilenotBelongToProjectjCheckBox1.setText(boundle
        .getString("warn_me_If_the_measured_file_does_not_belong_to_the_currently_opened_project"));
    warnMeMeasuredFilenotBelongToProjectjCheckBox1.addKeyListener(listener);

    // Unlike the other two, the sync checkbox keeps the text set in initComponents and does not
    // get its label again here.
    autoProjectSync.setSelected(settings.getUserAndMachineSpecificValue("ProjectDataSource.Auto_sync", false));
    autoProjectSync.addKeyListener(listener);
    this.addKeyListener(listener);
  }

  /**
   * Saves the config on exit.
   */
  public void saveSettings()
  {
    // All three keys are written on every call, whichever checkbox changed.
    settings.setUserAndMachineSpecificValue("Warn_me_before_discarding_measurement_data",
                                            warnBeforeOverwritingMeasurementCheckBox.isSelected());
    settings
    .setUserAndMachineSpecificValue("warn_me_If_the_measured_file_does_not_belong_to_the_currently_opened_project",
                                    warnMeMeasuredFilenotBelongToProjectjCheckBox1.isSelected());
    settings.setUserAndMachineSpecificValue("ProjectDataSource.Auto_sync", autoProjectSync.isSelected());
  }

  /**
   * Returns whether the {@link #warnBeforeOverwritingMeasurementCheckBox} is
   * set.
   *
   * @return User preference
   */
  public boolean isWarnBeforeOverwrite()
  {
    return warnBeforeOverwritingMeasurementCheckBox.isSelected();
  }
  
  public boolean isAutoProjectSync()
  {
      return autoProjectSync.isSelected();
  }

  /**
   * Set the option in the measurement panel
   *
   * @param value User preference
   */

  public void setWarnBeforeOverwrite(boolean value)
  {
    // Saving right away makes the new value persist even if the Properties dialog is never
    // applied.
    warnBeforeOverwritingMeasurementCheckBox.setSelected(value);
    saveSettings();
  }

  /**
   * Returns whether the {@link #warnMeMeasuredFilenotBelongToProjectjCheckBox1}
   * is set.
   *
   * @return User preference
   */
  public boolean isWarnNotBelonging()
  {
    return warnMeMeasuredFilenotBelongToProjectjCheckBox1.isSelected();
  }

  /**
   * Sets the option in the measurement panel
   *
   * @param value User preference
   */
  public void setWarnNotBelonging(boolean value)
  {
    warnMeMeasuredFilenotBelongToProjectjCheckBox1.setSelected(value);
    saveSettings();
  }

  /**
   * Only the overwrite checkbox's font is resized, to the row height minus 4; for example, a row
   * height of 20 gives 16 points.
   */
  public void setRowHeight(int rowHeight)
  {
    warnBeforeOverwritingMeasurementCheckBox.setFont(warnBeforeOverwritingMeasurementCheckBox
        .getFont().deriveFont((float)(rowHeight - 4)));
  }

  private void initComponents()
  {
    warnBeforeOverwritingMeasurementCheckBox = new JCheckBox();
    warnMeMeasuredFilenotBelongToProjectjCheckBox1 = new JCheckBox();
    autoProjectSync = new JCheckBox();

    setLayout(new GridBagLayout());

    warnBeforeOverwritingMeasurementCheckBox
    .setText(KBResourceBundle
             .getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
             .getString("Warn_me_before_discarding_measurement_data"));
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    // The first checkbox fills only vertically and takes extra width through weightx 1.0, anchored
    // top-left in row 0.
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(warnBeforeOverwritingMeasurementCheckBox, gridBagConstraints);

    warnMeMeasuredFilenotBelongToProjectjCheckBox1
    .setText(KBResourceBundle
             .getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
             .getString("warn_me_If_the_measured_file_does_not_belong_to_the_currently_opened_project"));
    warnMeMeasuredFilenotBelongToProjectjCheckBox1
    .addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        onWarnNotBelongingAction(evt);
      }
    });
    // Placed in column 0 spanning rows 1 and 2, with no top inset so it sits close under the first
    // checkbox.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridheight = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    add(warnMeMeasuredFilenotBelongToProjectjCheckBox1, gridBagConstraints);

    // Uses plain ResourceBundle rather than KBResourceBundle for the sync label, with the same
    // bundle path.
    ResourceBundle bundle = ResourceBundle
                            .getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle");
    autoProjectSync.setText(bundle.getString("Auto_project_sync"));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    // Row 3 follows the two rows the previous checkbox spans; the 15-pixel bottom inset leaves
    // space below the last option.
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 5, 15, 5);
    add(autoProjectSync, gridBagConstraints);
  }

  private void onWarnNotBelongingAction(ActionEvent evt)
  {
  }
}
