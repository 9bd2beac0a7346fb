/*
 * Keeps one group of signals per channel object and is the route by which values reach the
 * signals. Callers pass a channel to setCurrentValue, setForceValue or setGroupState, and every
 * signal in that channel's group is updated. Signals are made through the control, so each control
 * kind makes its own signal kind, and each new signal goes into its channel's group at once. Group
 * edits run under the factory's lock, while the fan-out copies the members under the lock and
 * updates them outside it.
 */
package com.dradara.util.visualization;

import java.awt.Color;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * Makes the visual signals of channels and passes the values of a channel to all its
 * signals.
 */
public class VisualSignalFactory {

	private static final VisualSignalFactory instance = new VisualSignalFactory();

	/**
	 * Identity map: a channel matches only as the same object, not by equals.
	 */
	private final Map<Object, VisualGroup> groups = new IdentityHashMap<Object, VisualGroup>();

	private VisualSignalFactory() {
	}

	public static VisualSignalFactory get() {
		return instance;
	}

	/**
	 * @param overrideAction the action that forces the channel, may be null
	 * @param forceAllowed whether forcing is allowed at all
	 * @return a new signal of the channel, of the control's kind
	 */
	public synchronized VisualSignal createSignal(Color color, Object channel, String name, boolean forcible,
			VisualControl control, Action overrideAction, boolean forceAllowed) {
		VisualSignal signal = control.createSignal(name, color, forcible, channel, forceAllowed);
		groupOf(channel).getGroupMember().add(signal);
		return signal;
	}

	private VisualGroup groupOf(Object channel) {
		VisualGroup group = groups.get(channel);
		if (group == null) {
			group = new VisualGroup();
			groups.put(channel, group);
		}
		return group;
	}

	/**
	 * A signal moved by group sits under another channel than its own, so the groups are searched
	 * first. The signal's own channel is the fallback when no group holds it.
	 */
	private Object channelOf(VisualSignal signal) {
		for (Map.Entry<Object, VisualGroup> entry : groups.entrySet()) {
			if (entry.getValue().getGroupMember().contains(signal)) {
				return entry.getKey();
			}
		}
		return signal.getChannel();
	}

	/**
	 * @return the group of the signal, null when the signal was removed
	 */
	public synchronized VisualGroup getGroup(VisualSignal signal) {
		VisualGroup group = groups.get(channelOf(signal));
		// The membership check turns a removed signal into null even when its channel still has a
		// group.
		return group != null && group.getGroupMember().contains(signal) ? group : null;
	}

	/**
	 * Puts the second signal into the group of the first one.
	 */
	public synchronized void group(VisualSignal first, VisualSignal second) {
		VisualGroup old = getGroup(second);
		if (old != null) {
			old.getGroupMember().remove(second);
		}
		VisualGroup group = groupOf(first.getChannel());
		if (!group.getGroupMember().contains(second)) {
			group.getGroupMember().add(second);
		}
	}

	public synchronized void remove(VisualSignal signal) {
		Object channel = channelOf(signal);
		VisualGroup group = groups.get(channel);
		if (group != null) {
			group.getGroupMember().remove(signal);
			if (group.getGroupMember().isEmpty()) {
				// An emptied group is dropped, so a later createSignal for that channel starts a
				// new group.
				groups.remove(channel);
			}
		}
	}

	private synchronized VisualSignal[] signalsOf(Object channel) {
		VisualGroup group = groups.get(channel);
		// Returns a copy, so the fan-out loops call into signals without holding the lock while
		// groups change.
		return group == null ? new VisualSignal[0] : group.getGroupMember().toArray(new VisualSignal[0]);
	}

	/**
	 * Gives the value read from the unit to the signals of the channel.
	 */
	public void setCurrentValue(Object channel, double value) {
		for (VisualSignal signal : signalsOf(channel)) {
			signal.setCurrentValue(value);
		}
	}

	/**
	 * Gives the value read from the unit, as text, to the signals of the channel; a text
	 * that is no number is ignored.
	 */
	public void setCurrentValue(Object channel, String value) {
		try {
			// For example, " 12.5 " passes 12.5, while null or text such as "abc" is dropped and
			// no signal changes.
			setCurrentValue(channel, Double.parseDouble(value.trim()));
		} catch (NumberFormatException | NullPointerException e) {
			// no value
		}
	}

	public void setForceValue(Object channel, double value) {
		for (VisualSignal signal : signalsOf(channel)) {
			signal.setForcibleValue(value);
		}
	}

	/**
	 * Makes the signals of the channel active or inactive.
	 */
	public void setGroupState(Object channel, boolean state) {
		for (VisualSignal signal : signalsOf(channel)) {
			signal.setSignalState(state);
		}
	}

	public void setChannelBound(Object channel, double min, double max) {
		for (VisualSignal signal : signalsOf(channel)) {
			signal.getConverter().setBounds(min, max);
		}
	}

	public void setChannelPrecision(Object channel, int precision) {
		for (VisualSignal signal : signalsOf(channel)) {
			signal.getConverter().setPrecision(precision);
		}
	}
}
