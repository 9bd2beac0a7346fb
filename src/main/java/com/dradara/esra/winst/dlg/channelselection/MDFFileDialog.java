/*
 * A standard file dialog whose only addition is changeQuickViewText. That method overwrites the
 * inherited quickViewText field, so it has to be called before the dialog reads that field.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.esra.winst.ui.STStandardDialog;

import java.awt.Component;

/**
 * The file dialog of the measurement files. Its quick view text can be set before it is shown,
 * so that a saved file gets it as its comment.
 */
public class MDFFileDialog extends STStandardDialog
{
  public MDFFileDialog(Component parent, boolean open, STStandardDialog.Function function)
  {
    super(parent, open, function);
  }

  public void changeQuickViewText(String text)
  {
    quickViewText = text;
  }
}
