/*
 * Keeps a static table from string keys to actions, so that code in different windows can look up,
 * enable or refresh an action it does not hold. Registering replaces any earlier action under the
 * key, and looking up an unknown key returns null. setActionEnabled skips a missing key, and
 * refreshActions skips actions that are not a CreateAction.
 */
package com.dradara.esra.winst.dlg;

import com.dradara.brick.framework.CreateAction;
import com.dradara.util.ui.KBAbstractAction;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The actions of the data log and measurement windows by key, so that one action can reach,
 * enable and refresh another.
 */
public class ActionRegistry
{
  public static final String DATA_LOG_BROWSER_ACTION = "Data Log Browser";
  public static final String EXIT_ACTION = "Data Log Exit";
  public static final String SAVE_CONFIGURATION = "Save Configuration";
  /** The save action that the exit action offers for an unsaved configuration. */
  public static final String SAVE_ACTION = SAVE_CONFIGURATION;
  public static final String SAVE_LOG = "Save Log";
  public static final String OPEN_LOG_KEY = "Open Log";
  public static final String SPECIAL_ACTION_KEY = "Special Action";

  /**
   * A Hashtable, so each call is synchronized and neither a null key nor a null action can be
   * stored: put throws NullPointerException for them.
   */
  private static final Hashtable<String, KBAbstractAction> actions = new Hashtable<String, KBAbstractAction>();

  /**
   * Registers the action under the key. An action registered earlier under the key is replaced.
   */
  public static void registerAction(String key, KBAbstractAction action)
  {
    actions.put(key, action);
  }

  /**
   * Same as registerAction.
   */
  public static void register(String key, KBAbstractAction action)
  {
    registerAction(key, action);
  }

  public static void unregisterAction(String key)
  {
    actions.remove(key);
  }

  /**
   * @return the action registered under the key, or null
   */
  public static KBAbstractAction getAction(String key)
  {
    return actions.get(key);
  }

  /**
   * Enables or disables the action registered under the key, if there is one.
   */
  public static void setActionEnabled(String key, boolean enabled)
  {
    KBAbstractAction action = actions.get(key);
    if (action != null)
    {
      action.setEnabled(enabled);
    }
  }

  /**
   * Lets every registered menu action work out its enabled state again.
   */
  public static void refreshActions()
  {
    // Iterates over a copy of the actions, so that a refresh that registers or removes actions
    // does not disturb the loop.
    for (KBAbstractAction action : new ArrayList<KBAbstractAction>(actions.values()))
    {
      if (action instanceof CreateAction)
      {
        ((CreateAction)action).refresh();
      }
    }
  }

  /**
   * Same as refreshActions.
   */
  public static void updateActionStates()
  {
    refreshActions();
  }
}
