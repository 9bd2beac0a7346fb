/*
 * Plain holder of a channel's signals; the factory edits the returned vector directly, so it is
 * the group's live list.
 */
package com.dradara.util.visualization;

import java.util.Vector;

/**
 * The signals of one channel, shown in several controls; they are forced together.
 */
public class VisualGroup {

	private final Vector<VisualSignal> members = new Vector<VisualSignal>();

	public Vector<VisualSignal> getGroupMember() {
		return members;
	}
}
