/*
 * Shows a properties panel in a modal dialog with no owner, offering OK and Cancel, and reports
 * whether the user's values were accepted. The caller sets the panel and then calls showDialog,
 * which blocks until the dialog is hidden. OK leaves the hiding to the panel's accept, while
 * Cancel hides the dialog at once.
 */
package com.dradara.esra.winst.dlg.ui;

import com.dradara.util.KBResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A modal dialog that shows a properties panel with OK and Cancel buttons.
 */
public class PropertiesDialog extends JDialog
{
  private PropertiesPanel contentPanel;
  private boolean accepted = false;

  public PropertiesDialog()
  {
    // No owner and modal, so setVisible(true) in showDialog blocks until the dialog is hidden.
    super((Frame)null, true);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(new JButton(new AbstractAction(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK"))
    {
      public void actionPerformed(ActionEvent e)
      {
        // The panel hides the dialog itself once its values are valid.
        accepted = (contentPanel != null) && contentPanel.accept();
      }
    }));
    buttons.add(new JButton(new AbstractAction(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel"))
    {
      public void actionPerformed(ActionEvent e)
      {
        // Cleared so that a cancel after a refused OK still reports false.
        accepted = false;
        setVisible(false);
      }
    }));
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(buttons, BorderLayout.SOUTH);
  }

  /**
   * Sets the panel shown in the dialog. The panel must be a component.
   */
  public void setContentPanel(PropertiesPanel panel)
  {
    // The old panel is removed first, since both panels would otherwise sit at CENTER.
    if (contentPanel != null)
    {
      getContentPane().remove((Component)contentPanel);
    }
    contentPanel = panel;
    getContentPane().add((Component)panel, BorderLayout.CENTER);
  }

  /**
   * Shows the dialog and waits until it is closed.
   *
   * @return true if the user confirmed and the panel accepted its values
   */
  public boolean showDialog()
  {
    // Reset so a result from an earlier showing does not carry over; closing with the window's
    // close button also gives false.
    accepted = false;
    pack();
    setLocationRelativeTo(null);
    setVisible(true);
    return accepted;
  }
}
