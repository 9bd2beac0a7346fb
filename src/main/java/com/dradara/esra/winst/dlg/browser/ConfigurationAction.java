/*
 * Asks the user for the column separator of the text export and stores it in DlgExportOptions. The
 * input dialog starts with the current separator, and only a non-empty answer replaces it.
 */
package com.dradara.esra.winst.dlg.browser;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.dlg.DlgExportOptions;
import com.dradara.util.KBResourceBundle;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Lets the user set the options of the enhanced text export of data logs.
 */
public class ConfigurationAction extends AbstractAction
{
  public ConfigurationAction()
  {
    super(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Export_options..."));
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Without selection values, showInputDialog shows a text field, so the returned Object is the
    // typed String, or null when the dialog is cancelled.
    String separator = (String)JOptionPane.showInputDialog(FrameWork.getInstance().getFrameWindow(),
        KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Column_separator:"),
        KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Export_options..."),
        JOptionPane.QUESTION_MESSAGE, null, null, DlgExportOptions.getSeparator());
    // A cancelled or empty input keeps the separator.
    if ((separator != null) && (separator.length() > 0))
    {
      DlgExportOptions.setSeparator(separator);
    }
  }
}
