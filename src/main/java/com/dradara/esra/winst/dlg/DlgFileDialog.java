/*
 * Extends the standard dialog for measurement files so that it records each filter's description
 * as the filter is added, and can turn the chosen filter index back into that description.
 * initialize points the dialog at the folder last used for measurement files.
 */
package com.dradara.esra.winst.dlg;

import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.util.standarddialog.StandardDialog;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * The file dialog of the data log files. It shares its last folder with the measurement files and
 * tells which of its filters the user chose.
 */
public class DlgFileDialog extends STStandardDialog
{
  /**
   * Parallel to the filters of the dialog: the entry at an index describes the filter at that
   * index, as long as filters are added only through addFilter.
   */
  private final List<String> filterDescriptions = new ArrayList<String>();

  /**
   * @param parent the owner of the dialog
   * @param open true for an open dialog, false for a save dialog
   */
  public DlgFileDialog(Component parent, boolean open)
  {
    super(parent, open, STStandardDialog.Function.MEASUREMENT);
  }

  /**
   * Lets the dialog start in the folder last used for measurement and data log files.
   */
  public void initialize()
  {
    setInitialPath(StandardDialog.getLastPathStorage().getPath(STStandardDialog.Function.MEASUREMENT.getName()));
  }

  @Override
  public void addFilter(String description, String[] extensions)
  {
    // Recorded before the dialog takes the filter, so that both lists keep the same order.
    filterDescriptions.add(description);
    super.addFilter(description, extensions);
  }

  /**
   * @return the description of the filter the user chose, or the empty string if none was chosen
   */
  public String getSelectedFilter()
  {
    int index = getFilterIndex();
    // An index outside the recorded filters, such as -1 when nothing was chosen, gives the empty
    // string.
    return ((index >= 0) && (index < filterDescriptions.size())) ? filterDescriptions.get(index) : "";
  }
}
