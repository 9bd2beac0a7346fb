/*
 * Builds a tabbed options dialog each time the action fires, from the property handlers registered
 * with Option. Each page is initialised before its panel is taken, and both buttons dispose the
 * dialog and then close every page. OK applies settings and warning changes; Cancel only discards
 * the warning changes.
 */
package com.dradara.esra.winst.options;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPropertyHandler;
import com.dradara.brick.framework.IPropertyWarningHandler;
import com.dradara.brick.framework.options.Option;
import com.dradara.util.KBResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tools menu entry that opens the options: one tab for each page that the plug-ins registered
 * with Option. OK applies every page, Cancel drops the changes.
 */
public class OptionsCreateAction extends CreateAction
{
  public OptionsCreateAction()
  {
    // The first argument is the localised Tools name joined with ".DefaultCreateActionGroup"; no
    // icon is given.
    super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Tools") + ".DefaultCreateActionGroup", null);
    // The menu text is the "Options..." string, distinct from the dialog title.
    putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/options/OptionsResourceBundle").getString("Options..."));
  }

  @Override
  public void create()
  {
    // Taken once, so both button handlers act on exactly the pages shown as tabs.
    final List<IPropertyHandler> pages = Option.getPropertyHandlers();
    final JDialog dialog = FrameWork.getInstance().createDialog(true);
    dialog.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/options/OptionsResourceBundle").getString("Options"));
    JTabbedPane tabs = new JTabbedPane();
    for (IPropertyHandler page : pages)
    {
      // Each page is initialised before its panel is requested, in registration order, which is
      // also the tab order.
      page.initialize();
      tabs.addTab(page.getTitle(), page.getPanel(null));
    }
    JButton ok = new JButton(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK"));
    ok.addActionListener(e -> {
      // The dialog is disposed first, then each page is applied and closed in turn.
      dialog.dispose();
      for (IPropertyHandler page : pages)
      {
        // Every page applies its settings; warning handlers then also apply their pending changes,
        // before the page is closed.
        page.applySettings();
        if (page instanceof IPropertyWarningHandler)
        {
          ((IPropertyWarningHandler) page).applyChanges();
        }
        page.close();
      }
    });
    JButton cancel = new JButton(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel"));
    cancel.addActionListener(e -> {
      dialog.dispose();
      for (IPropertyHandler page : pages)
      {
        // Cancel never calls applySettings; only warning handlers have changes to discard before
        // closing.
        if (page instanceof IPropertyWarningHandler)
        {
          ((IPropertyWarningHandler) page).discardChanges();
        }
        page.close();
      }
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);
    dialog.getContentPane().add(tabs, BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.pack();
    // Centred over the main frame window rather than the screen.
    dialog.setLocationRelativeTo(FrameWork.getInstance().getFrameWindow());
    dialog.setVisible(true);
  }

  /**
   * Returns the same localised "Options" text as the dialog title, not the menu's "Options..."
   * text.
   */
  public String getName()
  {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/options/OptionsResourceBundle").getString("Options");
  }
}
