/*
 * Shows an error dialog over the main frame window, with title and message looked up in two
 * resource bundles on each call. The message names no file.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.brick.framework.FrameWork;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;

/**
 * Tells the user that a measurement or log file can not be opened.
 */
public class FileCannotBeOpened
{
  public static void showMessage()
  {
    KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
        KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("File_cannot_be_opened."),
        FrameWork.getInstance().getFrameWindow());
  }
}
