/*
 * Combines two tests per event: readability, from the permission bits against the access right,
 * and visibility, from a map per event loaded from and saved to user and machine specific
 * settings. setEventsVisibilityFromSettings must run first, as it stores the event list that the
 * master, node and count queries walk; before that they find nothing and return false, true or 0.
 * shouldBeRead, the IFMNFilter hook, requires both tests to pass.
 */
package com.dradara.esra.service.eventhistory;

import com.dradara.data.Board;
import com.dradara.esra.service.eventmemory.AbsoluteEvent;
import com.dradara.esra.service.eventmemory.EventList;
import com.dradara.esra.service.eventmemory.EventListwithMasters;
import com.dradara.esra.service.eventmemory.IFMNFilter;
import com.dradara.util.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Which events of the project may be read at an access right, and which of them the user wants
 * to see. The visibility of each event is kept in the settings.
 * <p>
 * An event is readable when its read permission has the bit of the access right set. At access
 * right 4 the bits of levels 0, 1 and 4 (mask 19) also pass.
 */
public class FMNFilter implements IFMNFilter {

	private static final String KEY_PREFIX = "EventMemory.visible.";

	private final int accessRight;
	private final Settings settings = new Settings();
	private final Map<AbsoluteEvent, Boolean> visibility = new HashMap<AbsoluteEvent, Boolean>();
	private EventListwithMasters events;
	private boolean readCounter;

	public FMNFilter(int accessRight) {
		this.accessRight = accessRight;
	}

	public boolean isReadable(AbsoluteEvent event) {
		if (event == null || event.getPermission() == null) {
			return false;
		}
		long permission = event.getPermission().getReadPermission();
		// Example: access right 2 tests bit 2 (value 4), so permission 6 passes. At access right
		// 4, permission 1, 2 or 16 also passes, because 19 is 1 + 2 + 16.
		return (permission & (1L << accessRight)) != 0 || (accessRight == 4 && (permission & 19) != 0);
	}

	public boolean isVisible(AbsoluteEvent event) {
		Boolean visible = visibility.get(event);
		// An event with no entry in the map counts as visible, so an event shows until it is
		// hidden.
		return visible == null || visible.booleanValue();
	}

	@Override
	public boolean shouldBeRead(AbsoluteEvent event) {
		return isReadable(event) && isVisible(event);
	}

	@Override
	public boolean readCounters() {
		return readCounter;
	}

	public void setReadCounter(boolean readCounter) {
		this.readCounter = readCounter;
	}

	public void setEventVisibility(Map<AbsoluteEvent, Boolean> eventVisibility) {
		if (eventVisibility != null) {
			// Merges rather than replaces; events not in the argument keep their previous
			// visibility.
			visibility.putAll(eventVisibility);
		}
	}

	public void setEventsVisibilityFromSettings(EventListwithMasters events) {
		this.events = events;
		// The map is rebuilt from scratch, so entries set earlier through setEventVisibility for
		// events outside the new list are dropped.
		visibility.clear();
		for (EventList list : events.getAllMasterLists()) {
			for (AbsoluteEvent event : list.getEventList()) {
				// A missing setting defaults to "true"; by Boolean.valueOf, any stored text other
				// than "true", ignoring case, reads as hidden.
				visibility.put(event, Boolean.valueOf(settings.getUserAndMachineSpecificValue(key(event), "true")));
			}
		}
	}

	public void saveEventsVisibilityToSettings() {
		for (Map.Entry<AbsoluteEvent, Boolean> entry : visibility.entrySet()) {
			// Writes every entry in the map, including unchanged ones, as "true" or "false".
			settings.setUserAndMachineSpecificValue(key(entry.getKey()), entry.getValue().toString());
		}
	}

	private static String key(AbsoluteEvent event) {
		// Example: event 17 at absolute node 3 gives "EventMemory.visible.3.17", so the same id on
		// different nodes is stored separately.
		return KEY_PREFIX + event.getAbsoluteNodeNumber() + "." + event.getID();
	}

	/**
	 * A master is read when at least one of its events is readable and visible.
	 */
	public boolean getMasterVisibility(Board master) {
		// The list is null when none was loaded or the master has none; either way the master is
		// not read.
		EventList list = events == null ? null : events.getEList(master);
		if (list != null) {
			for (AbsoluteEvent event : list.getEventList()) {
				if (shouldBeRead(event)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when no event of the board in the master's list is both readable and visible.
	 */
	public boolean isAllFiltered(Board board, Board master) {
		EventList list = events == null ? null : events.getEList(master);
		if (list != null) {
			for (AbsoluteEvent event : list.getEventList()) {
				// Boards are compared by identity, so an equal but distinct Board object never
				// matches.
				if (event.getBoard() == board && shouldBeRead(event)) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean isEventDefinedForNode(Board board) {
		if (events != null) {
			for (EventList list : events.getAllMasterLists()) {
				for (AbsoluteEvent event : list.getEventList()) {
					// Only readability counts here, so hidden events still make a node count as
					// defined.
					if (event.getBoard() == board && isReadable(event)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** number of readable events */
	public int getEventCount() {
		int count = 0;
		if (events != null) {
			for (EventList list : events.getAllMasterLists()) {
				for (AbsoluteEvent event : list.getEventList()) {
					if (isReadable(event)) {
						count++;
					}
				}
			}
		}
		return count;
	}

	/** number of readable events that are hidden */
	public int getFilteredEventCount() {
		int count = 0;
		if (events != null) {
			for (EventList list : events.getAllMasterLists()) {
				for (AbsoluteEvent event : list.getEventList()) {
					// Example: with 10 readable events of which 3 are hidden, getEventCount gives
					// 10 and this gives 3.
					if (isReadable(event) && !isVisible(event)) {
						count++;
					}
				}
			}
		}
		return count;
	}
}
