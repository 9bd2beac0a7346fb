/*
 * Interface giving the menu group, label and category under which the unit information action is
 * registered.
 */
package com.dradara.esra.winst.unitinfo;

/**
 * Where the unit information action is placed in the menus and what it is called.
 */
public interface ActionProperty
{
  /** the action group the action belongs to */
  String getPath();

  String getName();

  /** the category of the actions of the unit information view */
  String getActionCategory();
}
