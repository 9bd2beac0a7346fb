/*
 * Receives HSPEvent entries whole, in further lists or one at a time, and can be emptied; refresh
 * is a call of its own, apart from these.
 */
package com.dradara.esra.winst.events.e_history;

import com.dradara.esra.service.eventhistory.HSPEvent;

import java.util.List;

/**
 * Takes the event history entries as they are read.
 */
public interface EventListConsumer
{
   void setEventList(List<HSPEvent> eventList);

   void clearEventList();

   void addEventList(List<HSPEvent> eventList);

   void addEvent(HSPEvent event);

   /** shows the entries anew */
   void refresh();
}
