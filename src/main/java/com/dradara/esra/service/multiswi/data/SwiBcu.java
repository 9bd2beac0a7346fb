/*
 * Holds one unit and the boards compared for it, and rolls their results up into a single state
 * for the unit. loadProjectBoards fills the list from the project, and callers add or remove
 * boards as the unit reports them. getState then reads each board's problem type. Without a
 * connection, the boards are not looked at.
 */
package com.dradara.esra.service.multiswi.data;

import com.dradara.data.Board;
import com.dradara.esra.data.Bcu;

import java.util.ArrayList;
import java.util.List;

/**
 * A unit (BCU) and its boards, as the project defines them and the unit reports them.
 */
public class SwiBcu implements SwiComponent {

	/** The overall outcome of comparing the unit with the project */
	public enum BCU_STATE {
		NOT_ANALYZED, NOT_CONNECTED, MAJOR_PROBLEMS, MINOR_PROBLEMS, OK
	}

	/**
	 * The unit itself. The name is set on it directly, so a rename is seen everywhere the same Bcu
	 * is used.
	 */
	private final Bcu bcu;
	private final boolean selected;
	/**
	 * Returned as is by getSwiBoards, so callers change this very list.
	 */
	private final List<SwiBoard> swiBoards = new ArrayList<SwiBoard>();

	/**
	 * @param selected whether the unit is chosen for an update
	 */
	public SwiBcu(Bcu bcu, boolean selected) {
		this.bcu = bcu;
		this.selected = selected;
	}

	public Bcu getBcu() {
		return bcu;
	}

	public void setName(String name) {
		bcu.setName(name);
	}

	/**
	 * Replaces the boards by those the project defines, none compared yet.
	 */
	public void loadProjectBoards() {
		// Cleared first, so a second call does not duplicate boards. With no project, the list
		// stays empty and getState gives OK once connected.
		swiBoards.clear();
		if (bcu.getProject() != null) {
			for (Board board : bcu.getProject().getBoards()) {
				swiBoards.add(new SwiBoard(board));
			}
		}
	}

	public List<SwiBoard> getSwiBoards() {
		return swiBoards;
	}

	public void addSwiBoard(SwiBoard board) {
		swiBoards.add(board);
	}

	public void removeSwiBoard(SwiBoard board) {
		swiBoards.remove(board);
	}

	/**
	 * Without a connection the unit is not connected. A board not compared yet makes the unit not
	 * analysed; a board that cannot be updated by a software upload is a major problem, a
	 * different application version a minor one.
	 */
	public BCU_STATE getState() {
		if (bcu.getConnection() == null) {
			return BCU_STATE.NOT_CONNECTED;
		}
		// The states rank MAJOR_PROBLEMS over NOT_ANALYZED over MINOR_PROBLEMS over OK, and a
		// board can only raise it. For problem types [1, 4] the result is MINOR_PROBLEMS then
		// NOT_ANALYZED, and [4, 1] stays NOT_ANALYZED.
		BCU_STATE state = BCU_STATE.OK;
		for (SwiBoard board : swiBoards) {
			switch (board.getProblemType()) {
			// Types that leave the state as it is, among them 0 (up to date) and 12 (not an
			// application board).
			case 0:
			case 10:
			case 12:
			case 18:
				break;
			case 1:
			case 2:
			case 3:
			case 16:
			case 17:
			case 21:
				// A minor problem does not lower a NOT_ANALYZED already found.
				if (state == BCU_STATE.OK) {
					state = BCU_STATE.MINOR_PROBLEMS;
				}
				break;
			case 4:
			case 14:
				if (state != BCU_STATE.MAJOR_PROBLEMS) {
					state = BCU_STATE.NOT_ANALYZED;
				}
				break;
			// Any type not listed, such as 6, 7, 8 or 9, ends the loop at once, so later boards
			// are not looked at.
			default:
				return BCU_STATE.MAJOR_PROBLEMS;
			}
		}
		return state;
	}

	@Override
	public String toString() {
		return bcu.getName();
	}
}
