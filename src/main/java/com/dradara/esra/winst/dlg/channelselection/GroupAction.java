/*
 * Wraps an array of actions. actionPerformed hands the event to the first enabled action in array
 * order and does nothing when none is enabled. The array is kept and returned by reference, not
 * copied.
 */
package com.dradara.esra.winst.dlg.channelselection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that stands for a group of actions, shown as one button with a drop-down of the
 * grouped actions. Performing the group performs its first enabled action.
 */
public class GroupAction extends AbstractAction
{
  private final AbstractAction[] actions;

  public GroupAction(AbstractAction[] actions)
  {
    this.actions = actions;
  }

  public AbstractAction[] getActions()
  {
    return actions;
  }

  public void actionPerformed(ActionEvent e)
  {
    for (AbstractAction action : actions)
    {
      if (action.isEnabled())
      {
        action.actionPerformed(e);
        return;
      }
    }
  }
}
