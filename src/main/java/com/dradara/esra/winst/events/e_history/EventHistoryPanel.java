/*
 * View contract for the event history, built from three tables that each receive their rows and a
 * header array: groups arrive as a list, parameters and properties as maps. Popup actions are
 * registered singly, as arrays, or as groups of arrays, and a progress bar with a status label
 * reports on reading.
 */
package com.dradara.esra.winst.events.e_history;

import com.dradara.util.ui.KBAbstractAction;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A panel that shows event history entries as groups (the events), their parameters (the
 * environment data) and the properties of a parameter (the states of a bit field).
 */
public interface EventHistoryPanel
{
   void setGroupList(List groupList);

   void setParameterMap(Map parameterMap);

   void setGroupHeader(String[] groupHeader);

   void setParameterHeader(String[] parameterHeader);

   void setPropertyMap(Map propertyMap);

   void setPropertyHeader(String[] propertyHeader);

   void addPopupAction(KBAbstractAction action) throws IllegalArgumentException;

   void addPopupActions(KBAbstractAction[] actionArray) throws IllegalArgumentException;

   void addPopupActionGroups(KBAbstractAction[][] actionGroupArray) throws IllegalArgumentException;

   /**
    * Returns a raw Vector; the type of its elements is left to the implementation.
    */
   Vector findPopupMenuItems(KBAbstractAction action) throws IllegalArgumentException;

   KBAbstractAction[] lookupPopupActions(KBAbstractAction[] actions) throws IllegalArgumentException;

   void setProgressPercent(int percent);

   void setStatusLabel(String label);

   void setProgressBarVisible(boolean isVisible);

   /** hides what the panel shows on top, before its window closes */
   void exit();
}
